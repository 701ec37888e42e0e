package uk.ac.dorlaza.sql;

/**
 * Interface for a nested set representation with set methods.
 *
 */
public interface MutableNestedSetTreeNode extends NestedSetTreeNode
{
    /**
     * The low key should be set below the high key for the node to be valid.
     */
    public void setLow(int low);

    public void setHigh(int high);
}
