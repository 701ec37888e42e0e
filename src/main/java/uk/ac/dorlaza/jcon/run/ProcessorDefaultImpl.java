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

    String commandLine = clFactory.createCommandLine(job);
    File dir = null;

    if (job.getWorkDirectoryName() != null) {
      dir = new File(job.getWorkDirectoryName());
    }

    ProcessBuilder builder = new ProcessBuilder(new String[] {"/bin/sh", "-c", commandLine});
    builder.directory(dir);

    if (job.getInputName() != null) {
      builder.redirectInput(file(dir, job.getInputName()));
    }

    // Output and error are appended to, as bsub -o and -e do; without a file they are dropped.
    builder.redirectOutput(job.getOutputName() == null ? ProcessBuilder.Redirect.DISCARD :
      ProcessBuilder.Redirect.appendTo(file(dir, job.getOutputName())));
    builder.redirectError(job.getErrorName() == null ? ProcessBuilder.Redirect.DISCARD :
      ProcessBuilder.Redirect.appendTo(file(dir, job.getErrorName())));

    cat.debug("Running Job [" + job.getId() + "] in " + dir + ": " + commandLine);

    Process process = builder.start();

    if (job.getInputName() == null) {
      process.getOutputStream().close();
    }

    job.setStatus(statusDAO.readStatusById(Status.STARTED));

    new Waiter(job, process).start();
  }

  /**
   * Returns the named file, relative to the given directory unless the
   * name is absolute.
   */
  private File file(File dir, String name) {
    File file = new File(name);

    return file.isAbsolute() ? file : new File(dir, name);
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
        job.setStatus(statusDAO.readStatusById(exitValue == 0 ? Status.COMPLETED : Status.FAILED));
      }
      catch (Exception e) {
        cat.error("Caught Exception while waiting for Job [" + job.getId() + "]", e);
      }
    }
  }
}
