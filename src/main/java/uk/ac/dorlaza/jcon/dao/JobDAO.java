/*
 * Declares persistence for Job records. Reads are by job ID, by task ID, or by status within a
 * task, with one variant limited to maxResults. It also covers task-ID and path lookups for a job,
 * a general update, and one update per state change: ready, started, completed, retry, failed,
 * cascaded failure, restore and cancelled.
 */
package uk.ac.dorlaza.jcon.dao;

import java.util.Collection;
import java.util.List;

import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Status;

public interface JobDAO {
  Job readJobById(int jobId) throws Exception;
  
  Collection readJobsByTaskId(int taskId) throws Exception;
  
  int readTaskIdByJob(Job job) throws Exception;

  List readJobPath(Job job) throws Exception;

  Collection readJobsByStatusAndTaskId(Status status, int taskId) throws Exception;

  Collection readNJobsByStatusAndTaskId(int maxResults,
      Status status, int taskId) throws Exception;

  void updateJob(Job job) throws Exception;

  void updateJobReady(Job current) throws Exception;

  void updateJobStarted(Job job) throws Exception;

  void updateJobCompleted(Job job) throws Exception;

  void updateJobRetry(Job job) throws Exception;

  void updateJobFailed(Job job) throws Exception;

  void updateJobFailedCascade(Job job) throws Exception;
  
  void updateJobRestore(Job job) throws Exception;
  
  void updateJobCancelled(Job job) throws Exception;
  
}
