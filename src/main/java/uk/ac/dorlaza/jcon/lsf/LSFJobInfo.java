package uk.ac.dorlaza.jcon.lsf;

import java.io.Serializable;

/**
 * This class represents jobs as retrieved from the LSF Batch system
 */
public final class LSFJobInfo implements Serializable
{
    // these correspond to LSF status values defined in lsbatch.h
    public static final int NULL   = 0x00;      /* JOB_STAT_NULL */
    /**
     * The values are single-bit flags, so one LSF status can combine several of them, for example
     * DONE|PDONE = 0xC0.
     */
    public static final int PEND   = 0x01;      /* JOB_STAT_PEND */
    public static final int PSUSP  = 0x02;      /* JOB_STAT_PSUSP */
    public static final int RUN    = 0x04;      /* JOB_STAT_RUN */
    public static final int SSUSP  = 0x08;      /* JOB_STAT_SSUSP */
    public static final int USUSP  = 0x10;      /* JOB_STAT_USUSP */
    public static final int EXIT   = 0x20;      /* JOB_STAT_EXIT */
    public static final int DONE   = 0x40;      /* JOB_STAT_DONE */
    public static final int PDONE  = 0x80;      /* Post job process done successfully */
    public static final int PERR   = 0x100;     /* Post job process has error */
    public static final int WAIT   = 0x200;     /* Chunk job waiting its turn to exec */
    /**
     * 65536 is 0x10000, a bit above every other flag here.
     */
    public static final int UNKWN  = 65536;     /* JOB_STAT_UNKWN */

    private int jobId;
    private String user;
    private int status;
    private int exitValue;
    private String fromHost;
    private String[] exHosts;

  /**
   * Constructor
   *
   * @param jobId an int representing the LSF-assigned job ID
   * @param user a String representing the Unix user who submitted the job to LSF
   * @param status an int representing the status of the job in LSF
   * @param exitValue the exit value of the job if it has completed
   * @param fromHost the name of the host from where the job was submitted
   * @param exHosts the list of host names on which the job was run
   */
    public LSFJobInfo(int jobId, String user, int status, int exitValue, String fromHost, String[] exHosts)
    {
        this.jobId    = jobId;
        this.user     = user;
        this.status   = status;
        this.exitValue = exitValue;
        this.fromHost = fromHost;
        this.exHosts  = exHosts;
    }

    /*
     * Get-only methods
     */
    public int getJobId()
    {
        return jobId;
    }

    public String getUser()
    {
        return user;
    }

    public int getStatus()
    {
        return status;
    }

    public int getExitValue()
    {
        return exitValue;
    }

    public String getFromHost()
    {
        return fromHost;
    }

    public String[] getExHosts()
    {
        return exHosts;
    }

  /**
   * Overriden toString method to display class's information
   */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("Job [");
        sb.append(jobId);
        sb.append("] status '");
        sb.append(status);
        sb.append("' for user <");
        sb.append(user);
        sb.append("> from host <");
        sb.append(fromHost);
        sb.append("> exec host <");

        // An empty exHosts array leaves last at -1, so the output shows "<>".
        int last = exHosts.length - 1;

        for(int i = 0; i <= last; i++)
        {
            sb.append(exHosts[i]);

            if(i != last)
            {
                sb.append(" ");
            }
        }

        sb.append(">");

        return sb.substring(0);
    }
}
