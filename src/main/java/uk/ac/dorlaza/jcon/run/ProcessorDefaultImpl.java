package uk.ac.dorlaza.jcon.run;

import java.io.File;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.dao.StatusDAO;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Status;

/**
 * ProcessorDefaultImpl runs each Job's command line as a process on this
 * machine, through /bin/sh in the Job's work directory, with the Job's
 * input, output and error files. The Job is marked STARTED when the
 * process runs, then COMPLETED or FAILED with the process's exit value.
 */
public class ProcessorDefaultImpl
  implements Processor {

  static Category cat = Category.getInstance(ProcessorDefaultImpl.class.getName());

  private CommandLineFactory clFactory;
  private StatusDAO statusDAO;
  private boolean free = true;
  private Job job;

  public ProcessorDefaultImpl(CommandLineFactory clFactory, StatusDAO statusDAO) {
    this.clFactory = clFactory;
    this.statusDAO = statusDAO;
  }

  /* Javadoc from Processor */
  public synchronized boolean getFree() {
    return free;
  }

  /* Javadoc from Processor */
  public synchronized void setFree(boolean free) {
    this.free = free;
  }

  /* Javadoc from Processor */
  public synchronized Job getJob() {
    return job;
  }

  /**
   * Starts the command line of the given Job and marks the Job STARTED; a
   * Thread waits for the process and marks the Job COMPLETED on exit value
   * 0, FAILED otherwise.
   */
  public void process(Job job) throws Exception {
    // Busy before anything can fail, so the Coordinator finds this Processor to free it again.
    synchronized (this) {
      this.job = job;
      this.free = false;
    }

    // The redirections are part of the command line, as bsub -i, -o and -e make them, so a
    // missing input file makes the Job exit non-zero. Output and error are appended to, as bsub
    // does; without a file they are dropped.
    String commandLine = "(" + clFactory.createCommandLine(job) + ")"
      + redirect(" < ", job.getInputName()) + redirect(" >> ", job.getOutputName())
      + redirect(" 2>> ", job.getErrorName());
    File dir = null;

    if (job.getWorkDirectoryName() != null) {
      dir = new File(job.getWorkDirectoryName());
    }

    cat.debug("Running Job [" + job.getId() + "] in " + dir + ": " + commandLine);

    // Passing an array hands the whole line to sh -c unsplit. A null directory means the JVM's
    // working directory, and the environment is inherited.
    Process process = Runtime.getRuntime().exec(new String[] {"/bin/sh", "-c", commandLine},
      null, dir);

    // The child's input comes from the redirection, so the pipe from Java is closed at once.
    // Output and error go to files, so their pipes stay empty and the child cannot block on them.
    process.getOutputStream().close();

    // Set on the caller's thread only after exec succeeded, so a failed start leaves the Job's
    // status as it was.
    job.setStatus(statusDAO.readStatusById(Status.STARTED));

    new Waiter(job, process).start();
  }

  /**
   * Returns the shell redirection to the named file, quoted, or to
   * /dev/null when there is no name; a relative name is found in the work
   * directory.
   */
  private String redirect(String operator, String name) {
    // Single quotes are closed, escaped and reopened: a'b becomes 'a'\''b'.
    return operator + (name == null ? "/dev/null" : "'" + name.replace("'", "'\\''") + "'");
  }

  /**
   * Waits for the process of a Job and marks the Job with its end.
   */
  class Waiter extends Thread {

    private Job job;
    private Process process;

    Waiter(Job job, Process process) {
      this.job = job;
      this.process = process;
    }

    public void run() {
      try {
        int exitValue = process.waitFor();

        cat.debug("Job [" + job.getId() + "] exited with value " + exitValue);

        job.setExitValue(exitValue);
        // Any non-zero value fails the Job, including the shell's own, such as for a missing input
        // file.
        job.setStatus(statusDAO.readStatusById(exitValue == 0 ? Status.COMPLETED : Status.FAILED));
      }
      catch (Exception e) {
        cat.error("Caught Exception while waiting for Job [" + job.getId() + "]", e);
      }
    }
  }
}
