package uk.ac.dorlaza.jcon.xml;

import java.sql.Timestamp;

import javax.xml.bind.MarshallableObject;

import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.xml.jaxb.OwnerDO;
import uk.ac.dorlaza.jcon.xml.jaxb.SubmissionTime;
import uk.ac.dorlaza.jcon.xml.jaxb.TaskDO;

/** JaxB Implementation of the uk.ac.dorlaza.jcon.job.Task interface
 *  built on the JAXB-generated TaskDO.
 *
 */
public class TaskMarshallableImpl extends TaskDO implements Task {

    public Owner getOwner() {
        return (Owner)this.getOwnerDO();
    }

    public void setOwner(Owner owner) {
        if (!(owner instanceof OwnerDO)) {
            throw new IllegalArgumentException("Potential marshalling error. "
                    + "Only JAXB-generated implementations may be used");
        }
        this.setOwnerDO((OwnerDO)owner);
    }

    public Status getStatus() {
        // The task is complete only when all its jobs are, so the first job that has not
        // COMPLETED gives its status; with no jobs this throws ArrayIndexOutOfBoundsException.
        Job[] jobs = this.getJobs();
        for (int i = 0; i < jobs.length; i++) {
            Status status = jobs[i].getStatus();
            if (status == null || status.getId() != Status.COMPLETED) {
                return status;
            }
        }
        return jobs[0].getStatus();
    }

    public Job[] getJobs() {
        MarshallableObject[] mo = this.getJobProperty();
        Job[] jobs = new Job[mo.length];
        // System.arraycopy checks each element's type at runtime, so a job property that is not a
        // Job throws ArrayStoreException.
        System.arraycopy(mo, 0, jobs, 0, mo.length);
        return jobs;
    }

    public void setJobs(Job[] jobs) {
        // Each element, not the array's runtime type, is tested, so an array created as Job[] is
        // accepted when every element is a JAXB object.
        MarshallableObject[] mo = new MarshallableObject[jobs.length];
        for (int i = 0; i < jobs.length; i++) {
            if (!(jobs[i] instanceof MarshallableObject)) {
                throw new IllegalArgumentException("Potential marshalling error. "
                        + "Only JAXB-generated implementations may be used");
            }
            mo[i] = (MarshallableObject)jobs[i];
        }
        this.setJobProperty(mo);
    }

    public Timestamp getSubmissionTime() {
        SubmissionTime st = this.getSubmissionTimeDO();
        return (st != null) ? st.getContent() : null;
    }

    /**
     * The existing SubmissionTime wrapper is reused when present; a null value still leaves a
     * wrapper holding null.
     */
    public void setSubmissionTime(Timestamp submissionTime) {
        SubmissionTime st = this.getSubmissionTimeDO();
        if (st == null) {
            st = new SubmissionTime();
        }
        st.setContent(submissionTime);
        this.setSubmissionTimeDO(st);
    }

    public String toString() {
        return "TaskMarshallableImpl: " + super.toString();
    }

}
