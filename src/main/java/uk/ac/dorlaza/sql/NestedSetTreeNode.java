package uk.ac.dorlaza.sql;

/**
 * Interface for an object representing a nested sets representation of a hierarchy.
 *
 */
public interface NestedSetTreeNode
{
    /** Get the lower key. */
    public int getLow();

    /** Get the upper key. */
    public int getHigh();
}
