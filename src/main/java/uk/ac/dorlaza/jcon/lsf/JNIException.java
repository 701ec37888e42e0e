/*
 * Checked exception carrying an optional message and no other state.
 */
package uk.ac.dorlaza.jcon.lsf;

public class JNIException extends Exception
{
    public JNIException()
    {
    }
    
    public JNIException(String message)
    {
        super(message);
    }
}
