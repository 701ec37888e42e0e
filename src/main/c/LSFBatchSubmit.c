/*
 * JNI code of uk.ac.dorlaza.jcon.lsf.LSFBatchSubmit: submits a job through
 * the LSF batch library (lsb_submit). Built into libLSFBatchSubmit.so.
 */
#include <stdio.h>

#include <lsbatch.h>

#include "uk_ac_dorlaza_jcon_lsf_LSFBatchSubmit.h"
#include "lsfjni.h"

static int initialised = 0;

JNIEXPORT jint JNICALL Java_uk_ac_dorlaza_jcon_lsf_LSFBatchSubmit_submit
  (JNIEnv *env, jobject self, jstring jobName, jstring queue, jstring inFile,
   jstring outFile, jstring errFile, jstring command)
{
    struct submit req;
    char message[512];
    int failed = 0;
    long jobId = -1;

    (void) self;
    /* the Java method is synchronized, so one submission runs at a time */
    if (!initialised) {
        if (lsb_init("jcon") != 0) {
            throwLSFBatchException(env, "Failed to initialise the LSF batch library", lsb_sysmsg());
            return -1;
        }
        initialised = 1;
    }

    req.jobName = (char *) getChars(env, jobName, &failed);
    req.queue = (char *) (failed ? NULL : getChars(env, queue, &failed));
    req.inFile = (char *) (failed ? NULL : getChars(env, inFile, &failed));
    req.outFile = (char *) (failed ? NULL : getChars(env, outFile, &failed));
    req.errFile = (char *) (failed ? NULL : getChars(env, errFile, &failed));
    req.command = (char *) (failed ? NULL : getChars(env, command, &failed));

    if (!failed) {
        jobId = lsb_submit(&req);
        if (jobId < 0) {
            snprintf(message, sizeof message, "Failed to submit job '%s'",
                     req.jobName != NULL ? req.jobName : "");
            throwLSFBatchException(env, message, lsb_sysmsg());
        }
    }

    releaseChars(env, jobName, req.jobName);
    releaseChars(env, queue, req.queue);
    releaseChars(env, inFile, req.inFile);
    releaseChars(env, outFile, req.outFile);
    releaseChars(env, errFile, req.errFile);
    releaseChars(env, command, req.command);
    return (jint) jobId;
}
