/*
 * Stand-in for the native library libTOVNepali behind FFmpegcmd.TOVNepali: instead of an ffmpeg
 * built into the library, it runs Debian's ffmpeg program with the arguments after args[0] (which
 * is "ffmpeg"), with standard input closed, and returns ffmpeg's exit status (-1 if it could not run).
 */
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL
Java_com_calbevex_writetextonvideonepali_FFmpegcmd_TOVNepali(JNIEnv *env, jclass cls, jobjectArray args)
{
    jsize n = (*env)->GetArrayLength(env, args);
    char **argv = calloc(n + 2, sizeof(char *));
    argv[0] = strdup("ffmpeg");
    for (jsize i = 1; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    pid_t pid;
    int status = -1;
    if (posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ) == 0 && waitpid(pid, &status, 0) == pid)
        status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    else
        status = -1;
    posix_spawn_file_actions_destroy(&actions);
    for (jsize i = 0; i <= n; i++)
        free(argv[i]);
    free(argv);
    return status;
}
