package uk.ac.dorlaza.util;

/**
 * An interface that can be used to denote a class representing a Prototype.
 * The Prototype paradigm is discussed in Gamma et. al. <I>Design Patterns</I>.
 */
public interface Prototype
  extends Cloneable
{
  /**
   * Creates a new instance of the Prototype.
   * @return a clone of this object.
   * @exception CloneNotSupportedException
   */
  Object clone()
    throws CloneNotSupportedException;
}
