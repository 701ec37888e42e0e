package uk.ac.dorlaza.jcon.run;

import org.apache.velocity.VelocityContext;

import uk.ac.dorlaza.jcon.job.Job;

/**
 * A CommandLineFactory builds the command line that runs a Job from the
 * Job's command template and Executable.
 */
public interface CommandLineFactory {

  /**
   * Returns the command line of the given Job.
   */
  public String createCommandLine(Job job) throws Exception;

  /**
   * Returns the command line of the given Job, expanding its template
   * with the values of the given context as well.
   */
  public String createCommandLine(Job job, VelocityContext context) throws Exception;
}
