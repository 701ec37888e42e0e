/*
 * JNI code of uk.ac.dorlaza.jcon.lsf.LSFBatchInfo: reads jobs through the
 * LSF batch library (lsb_openjobinfo, lsb_readjobinfo, lsb_closejobinfo)
 * into LSFJobInfo objects. Built into libLSFBatchInfo.so.
 */
#include <pthread.h>
#include <stdio.h>

#include <lsbatch.h>

#include "uk_ac_dorlaza_jcon_lsf_LSFBatchInfo.h"
#include "lsfjni.h"

/* the library keeps one selection of jobs at a time */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int initialised = 0;

/* a new LSFJobInfo for job, or NULL with JNIException raised */
static jobject newJobInfo(JNIEnv *env, struct jobInfoEnt *job)
{
    jclass cls = (*env)->FindClass(env, "uk/ac/dorlaza/jcon/lsf/LSFJobInfo");
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID init;
    jobjectArray exHosts;
    jstring user, fromHost, host;
    jobject info = NULL;
    int i;

    if (cls == NULL || stringClass == NULL)
        goto fail;
    init = (*env)->GetMethodID(env, cls, "<init>",
        "(ILjava/lang/String;IILjava/lang/String;[Ljava/lang/String;)V");
    if (init == NULL)
        goto fail;
    user = (*env)->NewStringUTF(env, job->user);
    fromHost = (*env)->NewStringUTF(env, job->fromHost);
    exHosts = (*env)->NewObjectArray(env, job->numExHosts, stringClass, NULL);
    if (user == NULL || fromHost == NULL || exHosts == NULL)
        goto fail;
    for (i = 0; i < job->numExHosts; i++) {
        host = (*env)->NewStringUTF(env, job->exHosts[i]);
        if (host == NULL)
            goto fail;
        (*env)->SetObjectArrayElement(env, exHosts, i, host);
        (*env)->DeleteLocalRef(env, host);
    }
    info = (*env)->NewObject(env, cls, init, (jint) job->jobId, user, (jint) job->status,
                             (jint) job->exitStatus, fromHost, exHosts);
    if (info == NULL)
        goto fail;
    (*env)->DeleteLocalRef(env, user);
    (*env)->DeleteLocalRef(env, fromHost);
    (*env)->DeleteLocalRef(env, exHosts);
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, stringClass);
    return info;
fail:
    throwJNIException(env, "Cannot make an LSFJobInfo");
    return NULL;
}

/*
 * Reads the jobs matching jobId (0: any), jobName and user (NULL: any).
 * With a list, adds an LSFJobInfo for each to it and returns 0, no match
 * adding nothing; without, returns the LSFJobInfo of the first match in
 * *single. Returns -1 with an exception raised on failure.
 */
static int readJobs(JNIEnv *env, long jobId, const char *jobName, const char *user,
                    jobject list, jobject *single)
{
    struct jobInfoEnt *job;
    jclass listClass;
    jmethodID add = NULL;
    jobject info;
    char message[512];
    int result = 0;

    if (list != NULL) {
        listClass = (*env)->GetObjectClass(env, list);
        add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
        if (add == NULL) {
            throwJNIException(env, "Cannot add to a java.util.List");
            return -1;
        }
        (*env)->DeleteLocalRef(env, listClass);
    }

    pthread_mutex_lock(&lock);
    if (!initialised) {
        if (lsb_init("jcon") != 0) {
            pthread_mutex_unlock(&lock);
            throwLSFBatchException(env, "Failed to initialise the LSF batch library", lsb_sysmsg());
            return -1;
        }
        initialised = 1;
    }
    if (lsb_openjobinfo(jobId, (char *) jobName, (char *) user) < 0) {
        if (list == NULL || lsberrno != LSBE_NO_JOB) {
            if (jobId != 0)
                snprintf(message, sizeof message, "Failed to get info of job <%ld>", jobId);
            else
                snprintf(message, sizeof message, "Failed to get info of jobs named '%s'",
                         jobName != NULL ? jobName : "");
            throwLSFBatchException(env, message, lsb_sysmsg());
            result = -1;
        }
        pthread_mutex_unlock(&lock);
        return result;
    }
    while ((job = lsb_readjobinfo(NULL)) != NULL) {
        if ((info = newJobInfo(env, job)) == NULL) {
            result = -1;
            break;
        }
        if (list == NULL) {
            *single = info;
            break;
        }
        (*env)->CallBooleanMethod(env, list, add, info);
        (*env)->DeleteLocalRef(env, info);
        if ((*env)->ExceptionCheck(env)) {
            throwJNIException(env, "Cannot add to a java.util.List");
            result = -1;
            break;
        }
    }
    lsb_closejobinfo();
    pthread_mutex_unlock(&lock);
    return result;
}

/* a new java.util.ArrayList, or NULL with JNIException raised */
static jobject newList(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID init = cls != NULL ? (*env)->GetMethodID(env, cls, "<init>", "()V") : NULL;
    jobject list = init != NULL ? (*env)->NewObject(env, cls, init) : NULL;

    if (list == NULL)
        throwJNIException(env, "Cannot make a java.util.ArrayList");
    return list;
}

/* the list of jobs matching jobName and user, or NULL with an exception raised */
static jobject listByName(JNIEnv *env, jstring jobName, jstring user)
{
    jobject list = newList(env);
    const char *name, *userName = NULL;
    int failed = 0;

    if (list == NULL)
        return NULL;
    name = getChars(env, jobName, &failed);
    if (!failed)
        userName = getChars(env, user, &failed);
    if (!failed && readJobs(env, 0, name, userName, list, NULL) != 0)
        failed = 1;
    releaseChars(env, jobName, name);
    releaseChars(env, user, userName);
    return failed ? NULL : list;
}

JNIEXPORT jobject JNICALL Java_uk_ac_dorlaza_jcon_lsf_LSFBatchInfo_getJobInfo__I
  (JNIEnv *env, jobject self, jint lsfJobId)
{
    jobject info = NULL;

    (void) self;
    if (lsfJobId <= 0) {
        throwLSFBatchException(env, "Failed to get info of a job", "Bad job id");
        return NULL;
    }
    readJobs(env, lsfJobId, NULL, NULL, NULL, &info);
    return info;
}

JNIEXPORT jobject JNICALL Java_uk_ac_dorlaza_jcon_lsf_LSFBatchInfo_getJobInfo___3I
  (JNIEnv *env, jobject self, jintArray jobIds)
{
    jobject list;
    jint *ids;
    jsize i, n;
    int failed = 0;

    (void) self;
    if (jobIds == NULL) {
        throwJNIException(env, "The job ids are null");
        return NULL;
    }
    if ((list = newList(env)) == NULL)
        return NULL;
    n = (*env)->GetArrayLength(env, jobIds);
    if ((ids = (*env)->GetIntArrayElements(env, jobIds, NULL)) == NULL) {
        throwJNIException(env, "Cannot read the job ids");
        return NULL;
    }
    /* an id that matches no job adds nothing */
    for (i = 0; i < n && !failed; i++)
        if (ids[i] > 0)
            failed = readJobs(env, ids[i], NULL, NULL, list, NULL) != 0;
    (*env)->ReleaseIntArrayElements(env, jobIds, ids, JNI_ABORT);
    return failed ? NULL : list;
}

JNIEXPORT jobject JNICALL Java_uk_ac_dorlaza_jcon_lsf_LSFBatchInfo_getJobInfo__Ljava_lang_String_2
  (JNIEnv *env, jobject self, jstring jobLabel)
{
    (void) self;
    return listByName(env, jobLabel, NULL);
}

JNIEXPORT jobject JNICALL Java_uk_ac_dorlaza_jcon_lsf_LSFBatchInfo_getJobInfo__Ljava_lang_String_2Ljava_lang_String_2
  (JNIEnv *env, jobject self, jstring jobLabel, jstring lsfUser)
{
    (void) self;
    return listByName(env, jobLabel, lsfUser);
}

JNIEXPORT jobject JNICALL Java_uk_ac_dorlaza_jcon_lsf_LSFBatchInfo_getNamedJobInfo
  (JNIEnv *env, jobject self, jobjectArray jobNames)
{
    jobject list;
    jstring name;
    const char *chars;
    jsize i, n;
    int failed = 0;

    (void) self;
    if (jobNames == NULL) {
        throwJNIException(env, "The job names are null");
        return NULL;
    }
    if ((list = newList(env)) == NULL)
        return NULL;
    n = (*env)->GetArrayLength(env, jobNames);
    /* a null name, or one that matches no job, adds nothing */
    for (i = 0; i < n && !failed; i++) {
        name = (jstring) (*env)->GetObjectArrayElement(env, jobNames, i);
        if (name == NULL)
            continue;
        chars = getChars(env, name, &failed);
        if (!failed)
            failed = readJobs(env, 0, chars, NULL, list, NULL) != 0;
        releaseChars(env, name, chars);
        (*env)->DeleteLocalRef(env, name);
    }
    return failed ? NULL : list;
}
