package uk.ac.dorlaza.jcon.xml;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import uk.ac.dorlaza.jcon.job.BatchJob;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.util.PostorderEnumeration;
import uk.ac.dorlaza.jcon.util.PreorderEnumeration;
import uk.ac.dorlaza.jcon.xml.jaxb.BatchJobDO;
import uk.ac.dorlaza.jcon.xml.jaxb.CompletionTime;
import uk.ac.dorlaza.jcon.xml.jaxb.ExecutableDO;
import uk.ac.dorlaza.jcon.xml.jaxb.StartTime;
import uk.ac.dorlaza.jcon.xml.jaxb.StatusDO;

/** Implementation of the uk.ac.dorlaza.jcon.job.BatchJob interface
 *  built on the JAXB-generated BatchJobDO.
 *
 */
public class BatchJobMarshallableImpl extends BatchJobDO implements BatchJob
{

    // These fields hold the tree links, user object and traversal bounds

    private MutableTreeNode parent;
    /**
     * Held only in memory; the marshalled content lives in the JAXB superclass, so this field
     * reaches a stream only through writeObject below.
     */
    private transient Object userObject;
    private int low;
    private int high;

    /**
     * Transient, so listeners are never serialized; after deserialization this is null until
     * getPropertyChangeSupport recreates it.
     */
    private transient PropertyChangeSupport changeSupport;


    // Constructors

    /** Construction is performed using a no-args constructor. */
    public BatchJobMarshallableImpl()
    {
    }

    // overrides

    public void setOperator(String operator) {
        // A null operator throws NullPointerException here rather than IllegalArgumentException.
        // Matching is case-sensitive, so "and" is rejected.
        if (!(operator.equals(OPERATOR_AND) ||
                operator.equals(OPERATOR_OR))) {
            throw new IllegalArgumentException("Invalid operator '" + operator
                    + "' passed to method. Valid options are: '"
                    + OPERATOR_AND + "', '"
                    + OPERATOR_OR + "'");
        }
        super.setOperator(operator);
    }


    // interface Job


    public uk.ac.dorlaza.jcon.job.Executable getExecutable() {
        return (uk.ac.dorlaza.jcon.job.Executable)this.getExecutableDO();
    }

    /**
     * Only JAXB-generated ExecutableDO subclasses are accepted, because the superclass stores and
     * marshals an ExecutableDO.
     */
    public void setExecutable(uk.ac.dorlaza.jcon.job.Executable executable) {
        if (!(executable instanceof ExecutableDO)) {
            throw new IllegalArgumentException("Potential marshalling error. "
                    + "Only JAXB-generated implementations may be used");
        }
        this.setExecutableDO((ExecutableDO) executable);
    }

    public Status getStatus() {
        return (Status)this.getStatusDO();
    }

    /**
     * Only StatusDO instances are accepted, for the same marshalling reason as setExecutable; null
     * fails the instanceof test and is rejected.
     */
    public void setStatus(Status status) {
        if (!(status instanceof StatusDO)) {
            throw new IllegalArgumentException("Potential marshalling error. "
                    + "Only JAXB-generated implementations may be used");
        }
        this.setStatusDO((StatusDO)status);
    }

    public void setMaxRetryCount(int maxRetryCount) {
        // The accepted range is 0 to 4 inclusive; 5 or -1 throws before the superclass value
        // changes.
        if (!(maxRetryCount >= 0 &&
                maxRetryCount <= MAX_MAX_RETRY_COUNT)) {
            throw new IllegalArgumentException("Invalid maxRetryCount '"
                    + maxRetryCount
                    + "' passed to method. Valid range is "
                    + "0 >= priority <= " + MAX_MAX_RETRY_COUNT);
        }
        super.setMaxRetryCount(maxRetryCount);
    }

    public Timestamp getStartTime() {
        StartTime st = this.getStartTimeDO();
        // An absent StartTime element reads as null rather than throwing.
        return (st != null) ? st.getContent() : null;
    }

    /**
     * The existing StartTime wrapper is reused when present, so only its content changes; a null
     * startTime still leaves a wrapper holding null.
     */
    public void setStartTime(Timestamp startTime) {
        StartTime st = this.getStartTimeDO();
        if (st == null) {
            st = new StartTime();
        }
        st.setContent(startTime);
        this.setStartTimeDO(st);
    }

    public Timestamp getCompletionTime() {
        CompletionTime ct = this.getCompletionTimeDO();
        return (ct != null) ? ct.getContent() : null;
    }

    /**
     * This follows the same reuse-or-create rule as setStartTime, applied to the CompletionTime
     * wrapper.
     */
    public void setCompletionTime(Timestamp completionTime) {
        CompletionTime ct = this.getCompletionTimeDO();
        if (ct == null) {
            ct = new CompletionTime();
        }
        ct.setContent(completionTime);
        this.setCompletionTimeDO(ct);
    }


    // interface TreeNode

    /** Returns an enumeration of all of the children of this Job. This
     *  Enumeration is not modifiable through any of its own methods,
     *  but it can change in reflection of the adding or removing
     *  of members of the underlying List of children.
     *
     * @return Enumeration containing elements of type Job.
     */
    public Enumeration children()
    {
        final List children = this.getChildren();

        // The iterator is live over the children list, so changing the list during enumeration can
        // make nextElement throw ConcurrentModificationException.
        return new IteratorAdapter(children.iterator());
    }

    /** Returns true, since all Jobs may have children, though
     *  they may be leaf nodes if they don't have any.
     */
    public boolean getAllowsChildren()
    {
        return true;
    }

    /** Returns the child at a given index.
     *
     * @param childIndex the index of the child
     */
    public TreeNode getChildAt(int childIndex)
    {
        // An empty child list gets an explicit ArrayIndexOutOfBoundsException.
        List children = this.getChildren();
        // For a non-empty list, a bad index still reaches List.get, which throws
        // IndexOutOfBoundsException rather than this array variant.
        if (children.size() == 0) {
            throw new ArrayIndexOutOfBoundsException("Job has no children");
        }

        return (MutableTreeNode)children.get(childIndex);
    }

    /** Returns the number of children.
     */
    public int getChildCount()
    {
        return this.getChildren().size();
    }

    /** Returns the index of the specified child in this Job's children.
     *  If the specified node is not a child of this Job, -1 is returned.
     *
     * @param job the leaf that is sought
     * @exception IllegalArgumentException if node is null
     */
    public int getIndex(TreeNode job)
    {
        if (job == null) {
            throw new IllegalArgumentException("Job argument was null");
        }
        // The cast to Job throws ClassCastException for a TreeNode that is not a Job, before any
        // parent check runs.
        if (!this.isOurChild((Job)job)) {
            return -1;
        }
        return this.getChildren().indexOf(job);
    }

    /** Returns this Job's parent Job.
     */
    public TreeNode getParent()
    {
        return parent;
    }

    /** Mutator used by the insert, remove and removeFromParent
     *  methods so they can maintain the Job parent links correctly.
     */
    public void setParent(MutableTreeNode parent)
    {
        this.parent = parent;
    }

    /** Returns true if this Job has no children.
     */
    public boolean isLeaf()
    {
        return this.getChildCount() == 0;
    }


    // interface Job

    // Modifications


    /** Appends a child to the end of this Job's children. Note that
     *  if the node is already a child of another Job, it will be
     *  automatically removed from that Job on the call to insert.
     *
     * @param newChild the new child Job to add to this Job's children
     * @throws IllegalArgumentException if param is already a child of this job.
     */
    public void add(Job newChild)
    {
        // Only the direct parent is checked here; a duplicate under another parent is moved by
        // insert instead.
        if (newChild.getParent() == this) {
            throw new IllegalArgumentException("Failed to added child Job as it is already a child of this Job");
        }
        insert( newChild, this.getChildCount() );
    }

    /** Adds a child to this Job's children. Note that it
     *  will be  automatically removed from any previous parent on the call
     *  to insert.
     *
     * @param newChild the new child Job to add to this Job's children
     * @param childIndex the index of where in this Job's children to add it
     * @throws IllegalArgumentException if param is null
     */
    public void insert(MutableTreeNode newChild, int childIndex)
    {
        // This check runs first, so a null child is rejected here with the marshalling message and
        // the null check below is never reached.
        if (!(newChild instanceof BatchJobMarshallableImpl)) {
            throw new IllegalArgumentException("Potential marshalling error. "
                    + "Only JAXB-generated implementations may be used");
        }

        if (newChild == null) {
            throw new IllegalArgumentException("Failed to add child Job as it was null");
        }
        // This walks up from this node; if newChild is found, adding it would create a cycle.
        // Adding a node to itself also fails, since the walk starts at this node itself.
        if (isOurAncestor(newChild)) {
            // We don't really care whether the Job is an immediate parent
            // or the root, this is how we'll handle all cyclicity.
            throw new IllegalArgumentException("Failed to add child Job as it is an ancestor");
        }

        MutableTreeNode oldParent = (MutableTreeNode)newChild.getParent();

        // A bad index throws before anything changes; a child of this node is counted out of the
        // size, as it is removed before the add.
        if (childIndex < 0 || childIndex > this.getChildCount() - ((oldParent == this) ? 1 : 0)) {
            throw new IndexOutOfBoundsException("Index: " + childIndex);
        }

        if (oldParent != null) {
            // The child is detached before relinking, so it never appears in two child lists. If
            // the old parent is this node, the index shifts down by one before the add.
            oldParent.remove(newChild);
        }
        newChild.setParent(this);

        // The index was checked above, so this add cannot throw.
        this.getChildren().add(childIndex, newChild);
    }

    /** Removes the child at a given index from this Job's children.
     *
     * @param childIndex the index of where in this Job's children to remove the indexed child
     * @exception ArrayIndexOutOfBoundsException if the parameter is out of range
     */
    public void remove(int childIndex)
    {
        // This calls getChildAt which ensures we don't examine what
        // we can't
        MutableTreeNode child = (MutableTreeNode)this.getChildAt(childIndex);
        // The child is taken from the list first so its parent link can be cleared after removal.
        this.getChildren().remove(childIndex);
        child.setParent(null);
    }

    /** Removes the specified child Job from this Job's children.
     *
     * @param child the child Job to remove from this Job's children
     * @exception IllegalArgumentException if the parameter is not really a child of this Job
     */
    public void remove(MutableTreeNode child)
    {
        if (child == null) {
            throw new IllegalArgumentException("Failed to remove child Job as it was null");
        }
        // This calls getIndex which ensures we use the True childIndex
        // of the child
        if (!this.isOurChild(child)) {
            throw new IllegalArgumentException("Failed to remove child as it the Job is not its parent");
        }
        // This is safe from returning -1 because isOurChild has just confirmed the parent link.
        this.remove(this.getIndex(child));
    }

    /** Removes this Job from its parent. */
    public void removeFromParent()
    {
        MutableTreeNode parent = (MutableTreeNode)this.getParent();
        if (parent != null) {
            parent.remove(this);
        }
    }

    /** Returns the user object attached to this Job. */
    public Object getUserObject()
    {
        return this.userObject;
    }

    /** Attaches an object to this Job.
     *
     * @param userObject the object to attach
     */
    public void setUserObject(Object userObject)
    {
        this.userObject = userObject;
    }


    // Convenience-methods for Traversals

    /** Returns an enumeration of this node and all of the children
     *  in a Pre Order traversal of the entire subtree reachable
     *  from this node.
     *
     * @return Enumeration containing elements of type Job.
     */
    public Enumeration preorderEnumeration()
    {
        return new PreorderEnumeration(this);
    }

    /** Returns an enumeration of this node and all of the children
     *  in a Post Order traversal of the entire subtree reachable
     *  from this node.
     *
     * @return Enumeration containing elements of type Job.
     */
    public Enumeration postorderEnumeration()
    {
        return new PostorderEnumeration(this);
    }

    /** Returns this Job's min bound in a Traversal Sequence.
     */
    public int getLow()
    {
        return low;
    }

    /** Sets this Job's min bound in a Traversal Sequence.
     *
     * @param low the new min bound value
     */
    public void setLow(int low)
    {
        this.low = low;
    }

    /** Returns this Job's max bound in a Traversal Sequence.
     */
    public int getHigh()
    {
        return high;
    }

    /** Sets this Job's max bound in a Traversal Sequence.
     *
     * @param high the new max bound value
     */
    public void setHigh(int high)
    {
        this.high = high;
    }



    // Property Listeners

    /** For use with bound properties. */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        PropertyChangeSupport pcs = this.getPropertyChangeSupport();
        synchronized(pcs) {
            pcs.addPropertyChangeListener(listener);
        }
    }

    /** For use with bound properties. */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        PropertyChangeSupport pcs = this.getPropertyChangeSupport();
        synchronized(pcs) {
            pcs.addPropertyChangeListener(propertyName, listener);
        }
    }

    /** For use with bound properties. */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        PropertyChangeSupport pcs = this.getPropertyChangeSupport();
        synchronized(pcs) {
            pcs.removePropertyChangeListener(listener);
        }
    }

    /** For use with bound properties. */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        PropertyChangeSupport pcs = this.getPropertyChangeSupport();
        synchronized(pcs) {
            pcs.removePropertyChangeListener(propertyName, listener);
        }
    }

    /** Returns true if a PropertyChangeSupport has been created
     *  for this object.
     */
    public boolean hasListeners()
    {
        return changeSupport != null;
    }

    /** Returns true if there are any PropertyChangeListeners
     *  registered for this object and the specified property.
     */
    public boolean hasListeners(String propertyName)
    {
        // Creation of the support object is avoided when none exists, so this query has no side
        // effect.
        return changeSupport != null && this.getPropertyChangeSupport().hasListeners(propertyName);
    }


    /** Returns a debug String equivalent of this Job's current state.
     */
    public String toString()
    {
        return "BatchJobMarshallableImpl: " + super.toString();
    }

    // Lazily creates changeSupport
    protected synchronized PropertyChangeSupport getPropertyChangeSupport()
    {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }


    protected boolean isOurChild(TreeNode child) {
        if (child == null) {
            return false;
        }
        if (this.getChildCount() == 0) {
            return false;
        }
        // Membership is decided by the parent link alone, not by scanning the list, so the link
        // and the list must stay in step.
        return child.getParent() == this;
    }

    protected boolean isOurAncestor(final TreeNode job) {
        if (job == null) {
            return false;
        }
        TreeNode ancestor = this;
        // A parent chain that forms a loop without reaching job would never terminate; insert's
        // check is what keeps chains acyclic.
        while (ancestor != job) {
            if (ancestor == null) {
                return false;
            }
            ancestor = ancestor.getParent();
        }
        return true;
    }

    // Custom readObject and writeObject

    private void writeObject(ObjectOutputStream stream) throws IOException {
        // The default writeObject handles the non-transient fields.
        stream.defaultWriteObject();

        // The userObject needs extra help as it is declared Object
        // so it isn't guaranteed to be serializable.
        Object[] objects;
        // A non-serializable user object is silently dropped rather than failing the whole write.
        if (userObject != null && userObject instanceof Serializable) {
            objects = new Object[] { "userObject", userObject };
        }
        else {
            objects = new Object[0];
        }

        stream.writeObject(objects);
    }
    /**
     * The array is read back in the same order writeObject wrote it: default fields first, then
     * the tagged array.
     */
    private void readObject(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        // The default readObject handles the non-transient fields
        stream.defaultReadObject();

        Object[] objects = (Object[])stream.readObject();

        // Restore the userObject if one was written
        if (objects.length > 0) {
            if (objects[0].equals("userObject")) {
                userObject = objects[1];
            }
        }
    }

    // Simple Iterator -> Enumeration adapter.

    private static class IteratorAdapter implements Enumeration {

        private Iterator i;

        IteratorAdapter(Iterator i) {
            this.i = i;
        }

        public boolean hasMoreElements() {
            return i.hasNext();
        }

        public Object nextElement() {
            return i.next();
        }

    }


}
