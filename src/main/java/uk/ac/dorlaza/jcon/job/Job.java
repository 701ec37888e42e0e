package uk.ac.dorlaza.jcon.job;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;

import uk.ac.dorlaza.sql.MutableNestedSetTreeNode;
import uk.ac.dorlaza.util.PropertyChangeable;

/**
 * An interface which defines a Job for the JCON system.
 * Job objects have an Executable, a commandTemplate object and a Status object.
 *
 */

public interface Job extends Serializable , MutableTreeNode, MutableNestedSetTreeNode,
    PropertyChangeable {

  /** Conditional run constants */
  public static final String OPERATOR_AND = "AND";
  /**
   * Operators are compared with equals, so case matters: "and" is rejected. JobDefaultImpl accepts
   * only these two values, and AND is the default in every constructor but the full one. Under AND
   * all children must complete successfully; under OR one is enough. The retry limits below are
   * inclusive, so the valid range for maxRetryCount is 0 to 4, e.g. 4 is accepted and 5 throws.
   */
  public static final String OPERATOR_OR  = "OR";

  /** Maximum number (inclusive) of attempts that be made to retry a Job. */
  public static final int MAX_MAX_RETRY_COUNT = 4;

  /** Default maximum number (inclusive) of attempts that be made to retry a Job. */
  public static final int DEFAULT_MAX_RETRY_COUNT = 1;

  /** Maximum length of the inputName, outputName and errorName fields */
  public static final int MAX_IO_NAME_LEN = 255;

  /** Maximum length of the commandTemplate field */
  public static final int MAX_CMD_TMPL_LEN = 255;

  /** Maximum length of the workDirectoryName field */
  public static final int MAX_WORK_DIR_LEN = 255;

  /** Maximum length of the environment field */
  public static final int MAX_ENV_LEN = 255;

  /**
   * Returns the database id of this Job.
   */
  public int getId();

  /**
   * Returns the operator associated with this Job.
   */
  public String getOperator();

  /**
   * Sets the operator for this Job.
   */
  public void setOperator(String operator);

  /**
   * Returns the Executable associated with this Job.
   */
  public Executable getExecutable();

  /**
   * Set the Executable for this Job.
   */
  public void setExecutable(Executable executable);

  /**
   * Returns the Status of the Job.
   */
  public Status getStatus();

  /**
   * Sets the status of this Job.
   */
  public void setStatus(Status status);

  /**
   * Returns the time and date at which the Job started.
   */
  public Timestamp getStartTime();

  /**
   * Sets the date at which the Job started.
   */
  public void setStartTime(Timestamp startTime);

  /**
   * Returns the time and date at which the Job completed.
   */
  public Timestamp getCompletionTime();

  /**
   * Sets the date at which the Job completed.
   */
  public void setCompletionTime(Timestamp completionTime);

  /**
   * Returns the name of the file used for jobinput.
   */
  public String getInputName();

  /**
   * Sets the name of the file used for jobinput.
   */
  public void setInputName(String inputName);

  /**
   * Returns the name of the file used for joboutput.
   */
  public String getOutputName();

  /**
   * Sets the name of the file used for joboutput.
   */
  public void setOutputName(String outputName);

  /**
   * Returns the name of the file used for joberror.
   */
  public String getErrorName();

  /**
   * Sets the name of the file used for joberror.
   */
  public void setErrorName(String errorName);

  /**
   * Returns the commandTemplate used to start the Job.
   */
  public String getCommandTemplate();

  /**
   * Set the commandTemplate used to start the Job.
   */
  public void setCommandTemplate(String commandTemplate);

  /**
   * Returns the name of this Job's work directory.
   */
  public String getWorkDirectoryName();

  /**
   * Sets the name of this Job's work directory.
   */
  public void setWorkDirectoryName(String workDirectoryName);

  /**
   * Returns the name of this Job's environment.
   */
  public String getEnvironment();

  /**
   * Sets the name of this Job's environment.
   */
  public void setEnvironment(String environment);

  /**
   * Returns the maximum number (inclusive) of attempts that be made to retry this Job.
   */
  public int getMaxRetryCount();

  /**
   * Sets the maximum number (inclusive) of attempts that be made to retry this Job.
   * @throws IllegalArgumentException if <code>retryCount</code> is less than zero or greater
   * than Job.MAX_MAX_RETRY_COUNT.
   */
  public void setMaxRetryCount(int maxRetryCount);

  /**
   * Returns the current number of attempts that have be made to retry the Job.
   */
  public int getRetryCount();

  /**
   * Sets the number of retry attempts that have been made for this Job.
   */
  public void setRetryCount(int retryCount);

  /**
   * Returns the exit value of the commandTemplate used to run the Job.
   */
  public int getExitValue();

  /**
   * Sets the exit value of the commandTemplate used to run the Job.
   */
  public void setExitValue(int exitValue);

  /**
   * Return an Enumeration over all Jobs which are children of, or
   * children of children, of this Job.
   */
  public Enumeration preorderEnumeration();

  /**
   * Return an Enumeration over all Jobs which are children of, or
   * children of children, of this Job.
   */
  public Enumeration postorderEnumeration();
  /**
   * Add a child to this Job.
   * @throws IllegalArgumentException if <code>child</code> is already a child of this Job.
   */
  public void add(Job newChild);
}
