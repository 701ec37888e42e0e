/*
 * Stand-in for the LSF batch library's header (LSF cannot run here). It
 * declares only what jcon's JNI glue (src/main/c) calls; the calls are
 * implemented in stubs/lsf/lib/lsbatch.c, which keeps its job records in the
 * same folder as the stand-in commands stubs/lsf/bin/bsub and bjobs_plus.
 */
#ifndef LSBATCH_H
#define LSBATCH_H

/* job status bits, as uk.ac.dorlaza.jcon.lsf.LSFJobInfo reads them */
#define JOB_STAT_PEND  0x01
#define JOB_STAT_RUN   0x04
#define JOB_STAT_EXIT  0x20
#define JOB_STAT_DONE  0x40

/* values of lsberrno */
#define LSBE_NO_ERROR  0
#define LSBE_SYS_CALL  1   /* a system call failed */
#define LSBE_BAD_CMD   2   /* no command to submit */
#define LSBE_NO_JOB    3   /* no job matches the query */

/* a job to submit; a NULL member is left to the library's default */
struct submit {
    char *jobName;   /* -J; default: the command */
    char *queue;     /* -q; default: "normal" */
    char *inFile;    /* -i; default: /dev/null */
    char *outFile;   /* -o, appended to; default: discarded */
    char *errFile;   /* -e, appended to; default: the -o file */
    char *command;   /* run by /bin/sh -c in the current directory */
};

/* one job, as lsb_readjobinfo returns it */
struct jobInfoEnt {
    long   jobId;
    char  *jobName;
    char  *user;
    int    status;      /* JOB_STAT_* */
    char  *fromHost;
    int    numExHosts;
    char **exHosts;
    int    exitStatus;  /* exit value of the command once it has ended */
};

extern int lsberrno;

/* Readies the library; 0 on success, -1 on failure */
int lsb_init(char *appName);

/* Submits and starts a job; returns its id, or -1 setting lsberrno */
long lsb_submit(struct submit *req);

/* Selects the jobs matching jobId (0: any), jobName and userName (NULL:
 * any) for lsb_readjobinfo; returns how many, or -1 setting lsberrno
 * (LSBE_NO_JOB when none matches) */
int lsb_openjobinfo(long jobId, char *jobName, char *userName);

/* The next selected job, in id order, or NULL after the last; *more, if
 * not NULL, is set to the number of jobs still to come. The entry stays
 * valid until the next call. */
struct jobInfoEnt *lsb_readjobinfo(int *more);

/* Frees the selection */
void lsb_closejobinfo(void);

/* Text of the last error (lsberrno) */
char *lsb_sysmsg(void);

#endif
