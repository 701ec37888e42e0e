package uk.ac.dorlaza.jcon.run;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.dao.StatusDAO;
import uk.ac.dorlaza.jcon.job.BatchJob;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.lsf.LSFBsubExec;

/**
 * ProcessorLSFImpl submits BatchJobs to the LSF batch queue of each Job
 * through bsub. What becomes of a Job after its submission is followed by
 * the Coordinator's LSFQueueWatcher.
 */
public class ProcessorLSFImpl
  implements Processor {

  static Category cat = Category.getInstance(ProcessorLSFImpl.class.getName());

  private CommandLineFactory clFactory;
  private StatusDAO statusDAO;
  private boolean free = true;
  private Job job;

  public ProcessorLSFImpl(CommandLineFactory clFactory, StatusDAO statusDAO) {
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
   * Submits the given BatchJob to its queue with its command line, input,
   * output and error files, in its work directory; records the LSF job id
   * as its batch id and marks it STARTED.
   */
  public void process(Job job) throws Exception {
    // Cast before the Processor is marked busy, so a Job that is not a BatchJob throws while the
    // Processor stays free.
    BatchJob batchJob = (BatchJob)job;

    // Busy before anything can fail, so the Coordinator finds this Processor to free it again.
    synchronized (this) {
      this.job = job;
      this.free = false;
    }

    String commandLine = clFactory.createCommandLine(job);

    cat.debug("Submitting Job [" + job.getId() + "] to queue '" + batchJob.getQueue() + "': " + commandLine);

    // The LSF job name is jcon followed by the Job id, e.g. jcon42 for Job 42.
    int batchId = LSFBsubExec.getInstance().submit("jcon" + job.getId(), batchJob.getQueue(),
      job.getInputName(), job.getOutputName(), job.getErrorName(), commandLine, null,
      job.getWorkDirectoryName());

    // Set before the status change, so the listeners of STARTED see the batch id.
    batchJob.setBatchId(batchId);

    // Unlike the local Processor, no Thread waits here; this Processor stays busy until the
    // Coordinator frees it on termination.
    job.setStatus(statusDAO.readStatusById(Status.STARTED));
  }
}
