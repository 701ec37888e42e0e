/*
 * Stand-in for the LSF batch library (LSF cannot run here): the calls that
 * jcon's JNI glue (src/main/c) makes, declared in stubs/lsf/include/lsbatch.h.
 * Jobs run at once on this host. The job records are those of the stand-in
 * commands stubs/lsf/bin/bsub and bjobs_plus: in $LSF_STUB_DIR (default
 * /tmp/lsf-stub) each job id is a folder holding "job", the line
 * "jobId,user,status,fromHost,exHosts,exitValue", and "name", the -J name;
 * "last" holds the id given last.
 */
#define _GNU_SOURCE
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <pwd.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/wait.h>
#include <unistd.h>

#include "lsbatch.h"

extern char **environ;

int lsberrno = LSBE_NO_ERROR;

static const char *stubDir;
static struct jobInfoEnt *selected;
static int numSelected, nextSelected;

/*
 * Run by "sh -c" with the arguments folder, id, user, command, in, out, err:
 * records the job as running, runs it in the background and records its end,
 * as stubs/lsf/bin/bsub does.
 */
static const char *runner =
    "d=$1 id=$2 user=$3 cmd=$4 in=$5 out=$6 err=$7\n"
    "record() {\n"
    "  echo \"$id,$user,$1,localhost,$2,$3\" > \"$d/$id/job.tmp\" &&\n"
    "    mv -f \"$d/$id/job.tmp\" \"$d/$id/job\"\n"
    "}\n"
    "(\n"
    "  record 4 localhost 0\n"
    "  /bin/sh -c \"$cmd\" < \"$in\" >> \"$out\" 2>> \"$err\"\n"
    "  rc=$?\n"
    "  if [ $rc -eq 0 ]; then record 64 localhost 0; else record 32 localhost $rc; fi\n"
    ") &\n";

int lsb_init(char *appName)
{
    (void) appName;
    stubDir = getenv("LSF_STUB_DIR");
    if (stubDir == NULL || *stubDir == '\0')
        stubDir = "/tmp/lsf-stub";
    if (mkdir(stubDir, 0777) != 0 && errno != EEXIST) {
        lsberrno = LSBE_SYS_CALL;
        return -1;
    }
    return 0;
}

/* writes text to path through a temporary file and a rename */
static int writeFile(const char *path, const char *text)
{
    char tmp[4096];
    FILE *f;

    snprintf(tmp, sizeof tmp, "%s.tmp%ld", path, (long) getpid());
    if ((f = fopen(tmp, "w")) == NULL)
        return -1;
    fputs(text, f);
    if (fclose(f) != 0 || rename(tmp, path) != 0) {
        unlink(tmp);
        return -1;
    }
    return 0;
}

long lsb_submit(struct submit *req)
{
    char path[4096], line[4096], idText[32];
    const char *user, *out, *err;
    struct passwd *pw;
    long id = 0;
    FILE *f;
    pid_t pid;
    int status;
    posix_spawnattr_t attr;
    posix_spawn_file_actions_t actions;
    char *argv[12];

    if (req->command == NULL || *req->command == '\0') {
        lsberrno = LSBE_BAD_CMD;
        return -1;
    }

    /* a job id is taken by creating its folder */
    snprintf(path, sizeof path, "%s/last", stubDir);
    if ((f = fopen(path, "r")) != NULL) {
        if (fscanf(f, "%ld", &id) != 1)
            id = 0;
        fclose(f);
    }
    for (;;) {
        snprintf(path, sizeof path, "%s/%ld", stubDir, ++id);
        if (mkdir(path, 0777) == 0)
            break;
        if (errno != EEXIST) {
            lsberrno = LSBE_SYS_CALL;
            return -1;
        }
    }
    snprintf(idText, sizeof idText, "%ld\n", id);
    snprintf(path, sizeof path, "%s/last", stubDir);
    writeFile(path, idText);
    idText[strlen(idText) - 1] = '\0';

    pw = getpwuid(geteuid());
    user = pw != NULL ? pw->pw_name : getenv("USER");
    if (user == NULL)
        user = "unknown";

    snprintf(path, sizeof path, "%s/%ld/name", stubDir, id);
    snprintf(line, sizeof line, "%s\n", req->jobName != NULL ? req->jobName : req->command);
    if (writeFile(path, line) != 0) {
        lsberrno = LSBE_SYS_CALL;
        return -1;
    }
    snprintf(path, sizeof path, "%s/%ld/job", stubDir, id);
    snprintf(line, sizeof line, "%ld,%s,%d,localhost,null,0\n", id, user, JOB_STAT_PEND);
    if (writeFile(path, line) != 0) {
        lsberrno = LSBE_SYS_CALL;
        return -1;
    }

    out = req->outFile != NULL ? req->outFile : "/dev/null";
    err = req->errFile != NULL ? req->errFile : out;
    argv[0] = "sh";
    argv[1] = "-c";
    argv[2] = (char *) runner;
    argv[3] = "sh";
    argv[4] = (char *) stubDir;
    argv[5] = idText;
    argv[6] = (char *) user;
    argv[7] = req->command;
    argv[8] = req->inFile != NULL ? req->inFile : "/dev/null";
    argv[9] = (char *) out;
    argv[10] = (char *) err;
    argv[11] = NULL;

    /* the runner leaves the job in the background in a session of its own,
       its standard streams on /dev/null, and ends at once */
    posix_spawnattr_init(&attr);
    posix_spawnattr_setflags(&attr, POSIX_SPAWN_SETSID);
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    posix_spawn_file_actions_addopen(&actions, 1, "/dev/null", O_WRONLY, 0);
    posix_spawn_file_actions_addopen(&actions, 2, "/dev/null", O_WRONLY, 0);
#if defined(__GLIBC__) && __GLIBC_PREREQ(2, 34)
    /* nor does the job keep the caller's other files open */
    posix_spawn_file_actions_addclosefrom_np(&actions, 3);
#endif
    status = posix_spawn(&pid, "/bin/sh", &actions, &attr, argv, environ);
    posix_spawn_file_actions_destroy(&actions);
    posix_spawnattr_destroy(&attr);
    if (status != 0 || waitpid(pid, &status, 0) != pid || status != 0) {
        lsberrno = LSBE_SYS_CALL;
        return -1;
    }
    return id;
}

static void freeEntry(struct jobInfoEnt *job)
{
    int i;

    free(job->jobName);
    free(job->user);
    free(job->fromHost);
    for (i = 0; i < job->numExHosts; i++)
        free(job->exHosts[i]);
    free(job->exHosts);
}

/* reads the record of job id into job; 0 on success */
static int readRecord(long id, struct jobInfoEnt *job)
{
    char path[4096], line[4096], name[4096];
    char *field[6], *p, *host;
    FILE *f;
    int n = 0;

    snprintf(path, sizeof path, "%s/%ld/job", stubDir, id);
    if ((f = fopen(path, "r")) == NULL)
        return -1;
    p = fgets(line, sizeof line, f);
    fclose(f);
    snprintf(path, sizeof path, "%s/%ld/name", stubDir, id);
    if (p == NULL || (f = fopen(path, "r")) == NULL)
        return -1;
    p = fgets(name, sizeof name, f);
    fclose(f);
    if (p == NULL)
        return -1;
    name[strcspn(name, "\n")] = '\0';
    line[strcspn(line, "\n")] = '\0';

    for (p = strtok(line, ","); p != NULL && n < 6; p = strtok(NULL, ","))
        field[n++] = p;
    if (n != 6)
        return -1;

    memset(job, 0, sizeof *job);
    job->jobId = atol(field[0]);
    job->jobName = strdup(name);
    job->user = strdup(field[1]);
    job->status = atoi(field[2]);
    job->fromHost = strdup(field[3]);
    job->exitStatus = atoi(field[5]);
    if (strcmp(field[4], "null") != 0) {
        for (host = strtok(field[4], " "); host != NULL; host = strtok(NULL, " ")) {
            job->exHosts = realloc(job->exHosts, (job->numExHosts + 1) * sizeof(char *));
            job->exHosts[job->numExHosts++] = strdup(host);
        }
    }
    return 0;
}

static int byId(const void *a, const void *b)
{
    long x = ((const struct jobInfoEnt *) a)->jobId;
    long y = ((const struct jobInfoEnt *) b)->jobId;

    return x < y ? -1 : x > y;
}

int lsb_openjobinfo(long jobId, char *jobName, char *userName)
{
    DIR *dir;
    struct dirent *entry;
    struct jobInfoEnt job;
    char *end;
    long id;
    int size = 0;

    lsb_closejobinfo();
    if ((dir = opendir(stubDir)) == NULL) {
        lsberrno = LSBE_NO_JOB;
        return -1;
    }
    while ((entry = readdir(dir)) != NULL) {
        id = strtol(entry->d_name, &end, 10);
        if (*entry->d_name == '\0' || *end != '\0' || (jobId != 0 && id != jobId))
            continue;
        if (readRecord(id, &job) != 0) {
            /* a folder just taken by bsub has no record yet */
            continue;
        }
        if ((jobName != NULL && strcmp(jobName, job.jobName) != 0)
                || (userName != NULL && strcmp(userName, job.user) != 0)) {
            freeEntry(&job);
            continue;
        }
        if (numSelected == size) {
            size = size * 2 + 16;
            selected = realloc(selected, size * sizeof job);
        }
        selected[numSelected++] = job;
    }
    closedir(dir);
    if (numSelected == 0) {
        lsberrno = LSBE_NO_JOB;
        return -1;
    }
    qsort(selected, numSelected, sizeof *selected, byId);
    return numSelected;
}

struct jobInfoEnt *lsb_readjobinfo(int *more)
{
    if (nextSelected >= numSelected) {
        if (more != NULL)
            *more = 0;
        return NULL;
    }
    if (more != NULL)
        *more = numSelected - nextSelected - 1;
    return &selected[nextSelected++];
}

void lsb_closejobinfo(void)
{
    int i;

    for (i = 0; i < numSelected; i++)
        freeEntry(&selected[i]);
    free(selected);
    selected = NULL;
    numSelected = nextSelected = 0;
}

char *lsb_sysmsg(void)
{
    static char text[256];

    switch (lsberrno) {
    case LSBE_NO_ERROR:
        return "No error";
    case LSBE_SYS_CALL:
        snprintf(text, sizeof text, "Failed in a system call: %s (%s)", strerror(errno),
                 stubDir != NULL ? stubDir : "lsb_init not called");
        return text;
    case LSBE_BAD_CMD:
        return "Bad or empty command";
    case LSBE_NO_JOB:
        return "No matching job found";
    default:
        return "Unknown error";
    }
}
