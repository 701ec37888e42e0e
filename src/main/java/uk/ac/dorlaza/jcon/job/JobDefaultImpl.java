package uk.ac.dorlaza.jcon.job;

import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import uk.ac.dorlaza.jcon.util.PostorderEnumeration;
import uk.ac.dorlaza.jcon.util.PreorderEnumeration;
import uk.ac.dorlaza.util.AbstractPropertyChangeable;

/**
 * A default implementation of the Job interface.
 *
 */

public class JobDefaultImpl extends AbstractPropertyChangeable
  implements Job {

  //--------------------------------------------------------------------+
  // Instance Variables                                                 |
  //--------------------------------------------------------------------+
  /** The database id of this Job. */
  private int id;

  /** Low score used to track job position in the tree */
  protected int low;

  /** High score used to track jobs in the tree */
  protected int high;

  /** The parent of this Job if any */
  protected MutableTreeNode parent;

  /** Vector that holds children if there are any */
  protected Vector children;

  /**
   * A string containing the operator which determines whether
   * children are run using logical and (ie all children need to
   * complete successfully) or logical or (ie only one needs to
   * complete successfully).
   */
  protected String operator;

  /** The Executable which runs in this Job. */
  protected Executable executable;

  /** The Status instance that describes this Job's status. */
  protected Status status;

  /** The date/time at which this Job started. */
  protected Timestamp startTime;

  /** The date/time at which this Job completed. */
  protected Timestamp completionTime;

  /** The name of the file used for the Job input */
  protected String inputName;

  /** The name of the file used for the Job output */
  protected String outputName;

  /** The name of the file used for the Job error */
  protected String errorName;

  /** The name of the work directory used for this Job */
  protected String workDirectoryName;

  /** The commandTemplate used in this Job. */
  protected String commandTemplate;

  /** The environment used in this Job */
  protected String environment;

  /** The maximum number of retries that can be made for this Job. */
  protected int maxRetryCount;

  /** The number of retries that have taken place for this Job. */
  protected int retryCount;

  /** The exit value of this Job. */
  protected int exitValue;

  /** The user object */
  protected transient Object userObject;

  /** Property change support */
  protected PropertyChangeSupport changeSupport;

  //--------------------------------------------------------------------+
  // Constructor(s)                                                     |
  //--------------------------------------------------------------------+
  /** Default, no parameter Constructor, required for Javabeans */
  public JobDefaultImpl() {
    // Defaults: AND operator, a retry limit of 1, and -1 as the exit value until setExitValue is
    // called. Executable, status and the string fields stay null.
    operator      = OPERATOR_AND;
    maxRetryCount = DEFAULT_MAX_RETRY_COUNT;
    exitValue     = -1;
  }

  /**
   * Constructor used when user adds a new job to the system.
   * @param executable The Executable performed by this Job.
   * @throws IllegalArgumentException if <code>executable</code> is <code>null</code>.
   */
  public JobDefaultImpl(Executable executable) {

    // Executable is the only value this constructor requires. Everything else takes the same
    // defaults as the no-argument constructor.
    if ( executable == null )
      throw new IllegalArgumentException("Failed to set Executable as it was null");

    operator      = OPERATOR_AND;
    maxRetryCount = DEFAULT_MAX_RETRY_COUNT;
    exitValue     = -1;
    this.executable = executable;
  }

  /**
   * Constructor, takes all required parameters.
   * @throws IllegalArgumentException if any of the arguments are <code>null</code> are longer
   * than permitted by the database or if maxRetryCount is not within specified bounds.
   */
  public JobDefaultImpl(
    String operator, Executable executable, Status status,
    Timestamp startTime, Timestamp completionTime,
    String inputName, String outputName, String errorName,
    String commandTemplate, String workDirectoryName,
    String environment, int maxRetryCount,
    int retryCount, int exitValue) {

    //
    // Check maxRetryCount and operator arguments
    //
    if ( maxRetryCount < 0 || maxRetryCount > MAX_MAX_RETRY_COUNT )
      throw new IllegalArgumentException("Invalid maxRetryCount '" + maxRetryCount +
        "' passed to constructor. Valid range is " +
        "0 >= id <= " + MAX_MAX_RETRY_COUNT);

    // equals is called on operator, so it must be non-null. Only the exact strings "AND" and "OR"
    // are accepted.
    if ( !operator.equals(OPERATOR_AND) && !operator.equals(OPERATOR_OR) )
      throw new IllegalArgumentException("Invalid operator '" + operator +
        "' passed to constructor. Valid options are: '" +
        OPERATOR_AND + "', '" + OPERATOR_OR + "'");

    //
    // Check for argument validity
    //
    // Check for fields which MUST be set
    //
    if ( executable == null )
      throw new IllegalArgumentException("Failed to set Executable as it was null");

    // Status and commandTemplate are required here. The other strings may be null because
    // checkFieldLength skips null.
    if ( status == null )
      throw new IllegalArgumentException("Failed to set Status as it was null");

    if ( commandTemplate == null )
      throw new IllegalArgumentException("Failed to set commandTemplate as it was null");

    //
    // Check for fields which MAY be set
    //
    checkFieldLength(inputName, 64);
    // Input, output and error names are limited to 64 characters, the same limit the setters use.
    checkFieldLength(outputName, 64);
    checkFieldLength(errorName, 64);
    checkFieldLength(commandTemplate, MAX_CMD_TMPL_LEN);
    checkFieldLength(workDirectoryName, MAX_WORK_DIR_LEN);

    //
    // Set instance variables
    //
    this.operator          = operator;
    // Fields are assigned only after every check has passed, so a rejected call creates no object.
    this.executable        = executable;
    this.status            = status;
    this.startTime         = startTime;
    this.completionTime    = completionTime;
    this.inputName         = inputName;
    this.outputName        = outputName;
    this.errorName         = errorName;
    this.commandTemplate   = commandTemplate;
    this.workDirectoryName = workDirectoryName;
    this.environment       = environment;
    this.maxRetryCount     = maxRetryCount;
    this.retryCount        = retryCount;
    this.exitValue         = exitValue;
  }

  //--------------------------------------------------------------------+
  // Methods                                                            |
  //--------------------------------------------------------------------+
  /**
   * Returns the database id of this Job.
   * @return The database id of this Job.
   */
  public int getId() {
    return id;
  }

  /**
   * Returns the operator associated with this Job.
   * @return The operator associated with this Job.
   */
  public String getOperator() {
    return operator;
  }

  /**
   * Sets the operator associated with this Job.
   * @param operator The operator assocaited with this Job.
   * @throws IllegalArgumentException if <code>operator</code> is neither OPERATOR_AND nor OPERATOR_OR.
   */
  public void setOperator(String operator) {
    //
    // Check for argument validity
    //
    if ( !operator.equals(OPERATOR_AND) && !operator.equals(OPERATOR_OR) )
      throw new IllegalArgumentException("Invalid operator '" + operator +
        "' passed to method. Valid options are: '" +
        OPERATOR_AND + "', '" + OPERATOR_OR + "'");

    //
    // Set instance variable
    //
    this.operator = operator;
  }

  /**
   * Returns the Executable associated with this Job.
   * @return The Executable associated with this Job.
   */
  public Executable getExecutable() {
    return executable;
  }

  /**
   * Sets the Executable associated with this Job.
   * @param executable The Executable associated with this Job.
   * @throws IllegalArgumentException if <code>executable</code> is <code>null</code>.
   */
  public void setExecutable(Executable executable) {

    if ( executable == null )
      throw new IllegalArgumentException("Failed to set Executable as it was null");

    this.executable = executable;
  }

  /**
   * Returns the Status of this Job.
   * @return The Status of this Job.
   */
  public Status getStatus() {
    return status;
  }

  /**
   * Sets the status of this Job.
   * @param status The status of the Job.
   * @throws IllegalArgumentException if <code>status</code> is <code>null</code>.
   */
  public void setStatus(Status status) {

    if ( status == null )
      throw new IllegalArgumentException("Failed to set Status as it was null");

    //
    // Change support
    //
    if ( hasListeners() ) {
      // The event fires before the field is replaced, so listeners receive the old status.
      // firePropertyChange sends nothing when old and new are equal and non-null.
      PropertyChangeSupport pcs = getPropertyChangeSupport();
      pcs.firePropertyChange("status", this.status, status);
    }

    //
    // Set instance variable
    //
    this.status = status;
  }

  /**
   * Returns the time and date at which this Job started.
   * @return The time and date at which this Job started.
   */
  public Timestamp getStartTime() {
    return startTime;
  }

  /**
   * Sets the date at which the Job started.
   * @param startTime The date at which the Job started.
   */
  public void setStartTime(Timestamp startTime) {
    this.startTime = startTime;
  }

  /**
   * Returns the time and date at which the Job completed.
   * @return The time and date at which the Job completed.
   */
  public Timestamp getCompletionTime() {
    return completionTime;
  }

  /**
   * Sets the date at which the Job completed.
   * @param completionTime The date at which the Job completed.
   */
  public void setCompletionTime(Timestamp completionTime) {
    this.completionTime = completionTime;
  }

  /**
   * Returns the name of the file used for job input.
   * @return The name of the file used for job input.
   */
  public String getInputName() {
    return inputName;
  }

  /**
   * Sets the name of the file used for job input.
   * @param inputName The name of the file used for job input.
   * @throws IllegalArgumentException if <code>inputName</code> is longer than 64 characters.
   */
  public void setInputName(String inputName) {
    //
    // Check for argument validity
    //
    checkFieldLength(inputName, 64);

    //
    // Set instance variable
    //
    this.inputName = inputName;
  }

  /**
   * Returns the name of the file used for job output.
   * @return The name of the file used for job output.
   */
  public String getOutputName() {
    return outputName;
  }

  /**
   * Sets the name of the file used for job output.
   * @param outputName The name of the file used for job output.
   * @throws IllegalArgumentException if <code>outputName</code> is longer than 64 characters.
   */
  public void setOutputName(String outputName) {
    //
    // Check for argument validity
    //
    checkFieldLength(outputName, 64);

    //
    // Set instance variable
    //
    this.outputName = outputName;
  }

  /**
   * Returns the name of the file used for job error output.
   * @return The name of the file used for job error output.
   */
  public String getErrorName() {
    return errorName;
  }

  /**
   * Sets the name of the file used for job error output.
   * @param errorName The name of the file used for job error output.
   * @throws IllegalArgumentException if <code>errorName</code> is longer than 64 characters.
   */
  public void setErrorName(String errorName) {
    //
    // Check for argument validity
    //
    checkFieldLength(errorName, 64);

    //
    // Set instance variable
    //
    this.errorName = errorName;
  }

  /**
   * Returns the commandTemplate used to execute this Job.
   * @return The commandTemplate used to execute this Job.
   */
  public String getCommandTemplate() {
    return commandTemplate;
  }

  /**
   * Sets the commandTemplate used to execeute this Job.
   * @param commandTemplate The commandTemplate used to execeute this Job.
   * @throws IllegalArgumentException if <code>commandTemplate</code> is <code>null</code> or longer
   * that MAX_CMD_TMPL_LEN.
   */
  public void setCommandTemplate(String commandTemplate) {
    //
    // Check for argument validity
    //
    if ( commandTemplate == null )
      throw new IllegalArgumentException("Failed to set commandTemplate as it was null");

    // The null check above is needed because checkFieldLength lets null through.
    checkFieldLength(commandTemplate, MAX_CMD_TMPL_LEN);

    //
    // Set instance variable
    //
    this.commandTemplate = commandTemplate;
  }

  /**
   * Returns the name of this Job's work directory.
   * @return The name of this Job's work directory.
   */
  public String getWorkDirectoryName() {
    return workDirectoryName;
  }

  /**
   * Sets the name of this Job's work directory.
   * @param workDirectoryName The name of this Job's work directory.
   * @throws IllegalArgumentException if <code>workDirectoryName</code> is longer than
   * MAX_WORK_DIR_LEN characters.
   */
  public void setWorkDirectoryName(String workDirectoryName) {
    //
    // Check argument validity
    //
    checkFieldLength(workDirectoryName, MAX_WORK_DIR_LEN);

    //
    // Set instance variable
    //
    this.workDirectoryName = workDirectoryName;
  }

  /**
   * Returns the environment variables used in this Job
   * @return The environment variables used in this Job
   */
  public String getEnvironment() {
    return environment;
  }

  /**
   * Sets the environment variables used in this Job
   * @param environment The environment variables used in this Job
   * @throws IllegalArgumentException if <code>environment</code> is longer than MAX_ENV_LEN
   */
  public void setEnvironment(String environment) {
    //
    // Check argument validity
    //
    checkFieldLength(environment, MAX_ENV_LEN);

    //
    // Set instance variable
    //
    this.environment = environment;
  }

  /**
   * Returns the maximum number of attempts that be made to retry this Job.
   * @return The maximum number of attempts that be made to retry this Job.
   */
  public int getMaxRetryCount() {
    return maxRetryCount;
  }

  /**
   * Sets the maximum number (inclusive) of attempts that be made to retry this Job.
   * @throws IllegalArgumentException if <code>retryCount</code> is less than zero or greater
   * than Job.MAX_MAX_RETRY_COUNT.
   */
  public void setMaxRetryCount(int maxRetryCount) throws IllegalArgumentException {

    // The range is inclusive, 0 to 4. For example, -1 and 5 throw and the stored value is left
    // unchanged.
    if ( maxRetryCount < 0 || maxRetryCount > MAX_MAX_RETRY_COUNT )
      throw new IllegalArgumentException("Invalid maxRetryCount '" + maxRetryCount +
        "' passed to method. Valid range is " +
        "0 >= priority <= " + MAX_MAX_RETRY_COUNT);

    this.maxRetryCount = maxRetryCount;
  }

  /**
   * Returns the number of retry attempts that have been made for this Job.
   * @return The number of retry attempts that have been made for this Job.
   */
  public int getRetryCount() {
    return retryCount;
  }

  /**
   * Sets the number of retry attempts that have been made for this Job.
   * @param retryCount The number of retry attempts that have been made for this Job.
   */
  public void setRetryCount(int retryCount) {

    //
    // Change support
    //
    if ( hasListeners() ) {
      // The event fires before the assignment; otherwise old and new would match and no event
      // would be sent. The int form of firePropertyChange sends nothing when the values are equal.
      PropertyChangeSupport pcs = getPropertyChangeSupport();
      pcs.firePropertyChange("retryCount", this.retryCount, retryCount);
    }

    //
    // Set instance variable
    //
    this.retryCount = retryCount;
  }

  /**
   * Returns the exit value of the commandTemplate used to run the Job.
   * @return The exit value of the commandTemplate used to run the Job.
   */
  public int getExitValue() {
    return exitValue;
  }

  /**
   * Sets the exit value of the commandTemplate used to run the Job.
   * @param exitValue The exit value of the commandTemplate used to run the Job.
   */
  public void setExitValue(int exitValue) {
    //
    // Change support
    //
    if ( hasListeners() ) {
      // The event fires before the assignment so listeners see the previous exit value, starting
      // from -1.
      PropertyChangeSupport pcs = getPropertyChangeSupport();
      pcs.firePropertyChange("exitValue", this.exitValue, exitValue);
    }

    //
    // Set instance variable
    //
    this.exitValue = exitValue;
  }

  //
  // MutableTreeNode Interface methods
  //
  /**
   * Returns an Enumeration of the child Jobs of the receiver.
   * @see javax.swing.tree.MutableTreeNode
   */
  public Enumeration children() {
    // children stays null until the first insert, and every child accessor treats null as no
    // children.
    if ( children == null )
      return DefaultMutableTreeNode.EMPTY_ENUMERATION;
    else
      return children.elements();
  }

  /**
   * Returns true.
   */
  public boolean getAllowsChildren() {
    return true;
  }

  /**
   * Returns the child Job of the receiver which is located at <code>childIndex</code>,
   * if there is one.
   * @see javax.swing.tree.MutableTreeNode
   */
  public TreeNode getChildAt(int childIndex) {
    // An index out of range throws ArrayIndexOutOfBoundsException, either here or from Vector.get.
    if ( children == null )
      throw new ArrayIndexOutOfBoundsException("Job has no children");
    else
      return (MutableTreeNode)children.get(childIndex);
  }

  /**
   * Returns the number of children of this Job.
   * @return The number of children of this Job.
   */
  public int getChildCount() {
    if ( children == null )
      return 0;
    else
      return children.size();
  }

  /**
   * Returns the index of the argument Job in the receiver's children.
   * @param job The Job to search for in the receiver's children.
   * @see javax.swing.tree.MutableTreeNode
   */
  public int getIndex(TreeNode job) {

    // The argument is cast to Job, so a TreeNode of another type throws ClassCastException.
    if ( job == null )
      throw new IllegalArgumentException("Job argument was null");

    // Membership is judged by the child's parent pointer, and -1 is returned for any node that is
    // not a child.
    if ( !isOurChild((Job)job) )
      return -1;
    else
      return children.indexOf(job);
  }

  /**
   * Returns this Job's parent Job if it has one,
   * otherwise return <code>null</code>.
   * @see javax.swing.tree.MutableTreeNode
   */
  public TreeNode getParent() {
    return parent;
  }

  /**
   * Sets the parent Job of this Job.
   * @param parent This Jobs parent
   */
  public void setParent(MutableTreeNode parent) {
    this.parent = parent;
  }

  /**
   * Returns whether this Job has any children.
   * @see javax.swing.tree.MutableTreeNode
   */
  public boolean isLeaf() {
    // A Job is a leaf only while it has no children, even though getAllowsChildren always returns
    // true.
    return (getChildCount() == 0);
  }

  /**
   * Adds the specified Job to the end of this Job's children.
   *
   * @param newChild the new child node
   * @exception IllegalArgumentException if <code>newChild</code> is already a child
   * or is an ancestor of this Job.
   */
  public void add(Job newChild) {

    // newChild must be non-null. Only a node already under this Job is rejected. A node under
    // another parent is moved by insert and appended at the end.
    if ( newChild.getParent() == this )
      throw new IllegalArgumentException("Failed to added child Job as it is already a child of this Job");
    else
      insert(newChild, getChildCount());
  }

  /**
   * Adds <code>child</code> to the receiver's children,
   * at <code>childIndex</code>.  See
   * {@link javax.swing.tree.MutableTreeNode MutableTreeNode}.
   * @throws IllegalArgumentException if <code>newChild</code> is not an instance of
   * uk.ac.dorlaza.jcon.job.Job or is null or is an ancestor of this Job.
   * @see javax.swing.tree.MutableTreeNode
   */
  public void insert(MutableTreeNode newChild, int childIndex) {
    // A null argument fails instanceof, so null is rejected here with this message.
    if ( !(newChild instanceof Job) )
      throw new IllegalArgumentException("Failed to add child Job as it " +
        "was not an instance of uk.ac.dorlaza.jcon.job.Job");

    if ( newChild == null )
      throw new IllegalArgumentException("Failed to add child Job as it was null");

    // This prevents a cycle: making an ancestor a child would turn the parent chain into a loop.
    if ( isOurAncestor(newChild) )
      throw new IllegalArgumentException("Failed to add child Job as it is an ancestor");

    MutableTreeNode oldParent = (MutableTreeNode)newChild.getParent();

    // A bad index throws before anything changes. A child of this Job is counted out of the size,
    // as it is removed before the insertion.
    if ( childIndex < 0 || childIndex > getChildCount() - (oldParent == this ? 1 : 0) )
      throw new ArrayIndexOutOfBoundsException(childIndex);

    // The node is detached first so that it sits in at most one children list at a time.
    if ( oldParent != null )
      oldParent.remove(newChild);

    //
    // Do the insertion
    //
    newChild.setParent(this);

    // The Vector is created lazily on the first insert.
    if ( children == null )
      children = new Vector();

    // Valid indexes run from 0 to the current size. Passing the size appends the node.
    children.insertElementAt(newChild, childIndex);
  }

  /**
   * Removes the child Job at <code>childIndex</code> from
   * the receiver.  See  {@link javax.swing.tree.MutableTreeNode MutableTreeNode}.
   * @throws ArrayIndexOutOfBoundsException if the Vector of children is empty.
   * @see javax.swing.tree.MutableTreeNode
   */
  public void remove(int childIndex) {
    //
    // This will throw an ArrayIndexOutOfBoundsException
    // if there are no children
    //
    MutableTreeNode child = (MutableTreeNode)getChildAt(childIndex);

    //
    // Remove the child
    //
    children.remove(childIndex);
    // The parent pointer is cleared after removal so that isOurChild and add no longer treat the
    // node as a child here.
    child.setParent(null);
  }

  /**
   * Removes <code>child</code> from the receiver's children.
   * See {@link javax.swing.tree.MutableTreeNode MutableTreeNode}.
   * @throws IllegalArgumentException If the argument is null or is not
   * a child of this Job.
   * @see javax.swing.tree.MutableTreeNode
   */
  public void remove(MutableTreeNode child) {
    if ( child == null )
      throw new IllegalArgumentException("Failed to remove child Job " +
        "as it was null");

    // Only a node whose parent pointer is this Job is removed. Its position is then found with
    // getIndex.
    if ( !isOurChild(child) )
      throw new IllegalArgumentException("Failed to remove child as it " +
        "the Job is not its parent");
    else
      remove(getIndex(child));
  }

  /**
   * Removes this Job from it's parent Job.
   * See {@link javax.swing.tree.MutableTreeNode MutableTreeNode}.
   * @see javax.swing.tree.MutableTreeNode
   */
  public void removeFromParent() {
    MutableTreeNode parent = (MutableTreeNode)getParent();

    // When the parent is a JobDefaultImpl, its remove also clears this Job's parent pointer.
    if ( parent != null )
      parent.remove(this);
  }

  /**
   * Returns the user object associated with this Job.
   */
  public Object getUserObject() {
    return userObject;
  }

  /**
   * Sets this Job's user object.
   */
  public void setUserObject(Object userObject) {
    this.userObject = userObject;
  }

  /**
   * Returns an Enumeration over all Jobs which are children of, or
   * children of children, of this Job, using a pre-order traversal.
   */
  public Enumeration preorderEnumeration() {
    // A new enumeration rooted at this Job is created on each call.
    return new PreorderEnumeration(this);
  }

  /**
   * Returns an Enumeration over all Jobs which are children of, or
   * children of children, of this Job, using a post-order traversal.
   */
  public Enumeration postorderEnumeration() {
    return new PostorderEnumeration(this);
  }

  /**
   * Returns the low score of this Job in the nested set.
   * @return The low score of this Job in the nested set.
   */
  public int getLow() {
    return low;
  }

  /**
   * Sets the low score for this Job in the nested set.
   * @param low The low score for this Job in the nested set.
   */
  public void setLow(int low) {
    // Low and high are stored exactly as given. Nothing here recomputes them when children are
    // added or removed.
    this.low = low;
  }

  /**
   * Returns the high score of this Job in the nested set.
   * @return The high score of this Job in the nested set.
   */
  public int getHigh() {
    return high;
  }

  /**
   * Sets the high score for this Job in the nested set.
   * @param high The high score for this Job in the nested set.
   */
  public void setHigh(int high) {
    this.high = high;
  }

  /**
   * Returns this JobDefaultImpl instance as a String.
   * @return This instance as a String.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("Job [");
    sb.append(id);
    sb.append("] '");
    sb.append(executable);
    sb.append("', ");
    sb.append(status);

    return sb.substring(0);
  }

  /**
   * Checks a field to see if its length is within the specified bounds. Throws an exception
   * if it is not. This is a refactoring method used to avoid duplicated code.
   * @param field     The field to check.
   * @param maxLength The maximum length of the field.
   * @throws IllegalArgumentException if the length is not within the specified bounds.
   */
  protected void checkFieldLength(String field, int maxLength) {
    // Null passes, which keeps the optional fields optional. A length equal to maxLength passes,
    // e.g. a 64-character input name is accepted and a 65-character one throws.
    if ( field != null && field.length() > maxLength )
      throw new IllegalArgumentException("Field " + field +
      " is longer than the permitted maximum of " + maxLength + " characters");
  }

  /**
   * Utility method to determine if a TreeNode is a child of the receiving
   * Job.
   * @param child The TreeNode to be tested.
   * @return <code>true</code> if the is the child of the receiving Job.
   * <code>false</code> otherwise.
   */
  protected boolean isOurChild(TreeNode child) {

    if ( child == null )
      return false;

    // A Job with no children never reports a child, whatever the argument's parent pointer says.
    if ( getChildCount() == 0 )
      return false;

    // Identity of the parent pointer decides membership. The children Vector is not searched.
    return (child.getParent() == this);
  }

  /**
   * Utility method to determine if a TreeNode is an ancestor
   * of this Job.
   * @param job The TreeNode to test.
   * @return <code>true</code> if the argument TreeNode is this Job or an
   * ancestor of this Job. <code>false</code> otherwise.
   */
  protected boolean isOurAncestor(TreeNode job) {

    if ( job == null )
      return false;

    // The walk starts at this Job itself, so a Job counts as its own ancestor and cannot be
    // inserted into itself. In a chain A, B, C, C finds A after two steps.
    TreeNode ancestor = this;
    while ( ancestor != job ) {
      if ( ancestor == null )
        return false;

      ancestor = ancestor.getParent();
    }

    // The loop only ends here once the parent chain has reached the argument.
    return true;
  }

  //--------------------------------------------------------------------+
  // Serialization methods                                              |
  //--------------------------------------------------------------------+
  /**
   * This class is serializable.
   * This custom write method is needed to ensure that any information held in
   * the user object is also saved.
   * @param stream The ObjectOutputStream to write to.
   * @throws IOException If the stream cannot be written to.
   */
  private void writeObject(ObjectOutputStream stream) throws IOException {
    //
    // Make sure we write the object correctly
    //
    stream.defaultWriteObject();

    // userObject is transient, so defaultWriteObject skips it and this array carries it instead. A
    // user object that is not Serializable is written as an empty array, so it reads back as null.
    Object[] objects;
    if ( userObject != null && userObject instanceof Serializable )
      objects = new Object[]{ "userObject", userObject };
    else
      objects = new Object[]{};

    // Exactly one extra object is written after the default fields, and readObject must read it
    // back in the same order.
    stream.writeObject(objects);
  }

  /**
   * This class is serializable.
   * This custom read method is needed to ensure that any information held in
   * the user object is also restored.
   * @param stream The ObjectInputStream to read from.
   * @throws IOException If the stream cannot be read from.
   * @throws ClassNotFoundException If a class cannot be instantiated.
   */
  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException {
    //
    // Make sure we read the object correctly
    //
    stream.defaultReadObject();

    Object[] objects = (Object[])stream.readObject();

    // The value is taken only when the "userObject" tag is at index 0. An empty array leaves
    // userObject null.
    if ( objects.length > 0 && objects[0].equals("userObject") )
      userObject = objects[1];
  }
}
