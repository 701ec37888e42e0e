/*
 * Helpers shared by the JNI glue of LSFBatchSubmit and LSFBatchInfo: Java
 * strings to C and back, and raising the exceptions the native methods
 * declare.
 */
#ifndef LSFJNI_H
#define LSFJNI_H

#include <jni.h>

#define LSF_BATCH_EXCEPTION "uk/ac/dorlaza/jcon/lsf/LSFBatchException"
#define JNI_EXCEPTION       "uk/ac/dorlaza/jcon/lsf/JNIException"

/* Raises LSFBatchException(message, lsfMessage) */
static void throwLSFBatchException(JNIEnv *env, const char *message, const char *lsfMessage)
{
    jclass cls = (*env)->FindClass(env, LSF_BATCH_EXCEPTION);
    jmethodID init;
    jstring jMessage, jLsfMessage;
    jobject e;

    if (cls == NULL)
        return;
    init = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (init == NULL)
        return;
    jMessage = (*env)->NewStringUTF(env, message);
    jLsfMessage = (*env)->NewStringUTF(env, lsfMessage);
    if (jMessage == NULL || jLsfMessage == NULL)
        return;
    e = (*env)->NewObject(env, cls, init, jMessage, jLsfMessage);
    if (e != NULL)
        (*env)->Throw(env, (jthrowable) e);
}

/* Raises JNIException(message) in place of any exception pending */
static void throwJNIException(JNIEnv *env, const char *message)
{
    jclass cls;

    (*env)->ExceptionClear(env);
    cls = (*env)->FindClass(env, JNI_EXCEPTION);
    if (cls != NULL)
        (*env)->ThrowNew(env, cls, message);
}

/* The characters of s, or NULL for a null s; *failed is set when the JVM
   cannot give them (JNIException raised) */
static const char *getChars(JNIEnv *env, jstring s, int *failed)
{
    const char *chars;

    if (s == NULL)
        return NULL;
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL) {
        *failed = 1;
        throwJNIException(env, "Cannot read a String argument");
    }
    return chars;
}

static void releaseChars(JNIEnv *env, jstring s, const char *chars)
{
    if (chars != NULL)
        (*env)->ReleaseStringUTFChars(env, s, chars);
}

#endif
