/*
 * Declares an empty package-private class with no fields or methods.
 */
package uk.ac.dorlaza.jcon.xml.jaxb;

class BatchJobDOClosure
{

}
