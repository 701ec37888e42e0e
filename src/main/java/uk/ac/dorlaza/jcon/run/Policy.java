package uk.ac.dorlaza.jcon.run;

/**
 * Policies are techniques for selecting the next Task to execute.
 */
public interface Policy {

  /**
   * Selects next Task to execute.
   *
   * @return the id of the selected Task.
   */
  public int selectTaskId();

}
