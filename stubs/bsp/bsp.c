/*
 * Stand-in for the game's native library "bsp": each native method that the Java side declares
 * logs its call and arguments (arrays entry by entry) with android.util.Log under tag "bsp".
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "bsp"), (*env)->NewStringUTF(env, line));
}

/* Copies a Java string into buf; a null string reads "null". */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL) {
        snprintf(buf, size, "null");
    } else {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return buf;
}

JNIEXPORT void JNICALL Java_com_gallador_cocoskit_services_googleplaygames_GooglePlayGamesService_onSignInError(JNIEnv *env, jobject self, jint code, jstring message)
{
    char buf[512], line[600];
    snprintf(line, sizeof line, "onSignInError(%d, %s)", (int) code, text(env, message, buf, sizeof buf));
    logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_gallador_cocoskit_services_googleplaygames_GooglePlayGamesService_onConnected(JNIEnv *env, jobject self)
{
    logLine(env, "onConnected()");
}

JNIEXPORT void JNICALL Java_com_gallador_cocoskit_services_googleplaygames_GooglePlayGamesService_onLeaderboardResult(JNIEnv *env, jclass cls,
    jstring leaderboardId, jstring myId, jobjectArray names, jobjectArray uuids, jlongArray scores, jobjectArray formattedScores, jlongArray ranks)
{
    char id[256], me[256], name[256], uuid[256], formatted[256], line[1200];
    jsize count = (*env)->GetArrayLength(env, scores);
    snprintf(line, sizeof line, "onLeaderboardResult(%s, %s, %d entries)", text(env, leaderboardId, id, sizeof id), text(env, myId, me, sizeof me), (int) count);
    logLine(env, line);
    jlong *scoreValues = (*env)->GetLongArrayElements(env, scores, NULL);
    jlong *rankValues = (*env)->GetLongArrayElements(env, ranks, NULL);
    for (jsize i = 0; i < count; i++) {
        snprintf(line, sizeof line, "  [%d] name=%s id=%s score=%lld formatted=%s rank=%lld", (int) i,
            text(env, (*env)->GetObjectArrayElement(env, names, i), name, sizeof name),
            text(env, (*env)->GetObjectArrayElement(env, uuids, i), uuid, sizeof uuid),
            (long long) scoreValues[i],
            text(env, (*env)->GetObjectArrayElement(env, formattedScores, i), formatted, sizeof formatted),
            (long long) rankValues[i]);
        logLine(env, line);
    }
    (*env)->ReleaseLongArrayElements(env, scores, scoreValues, JNI_ABORT);
    (*env)->ReleaseLongArrayElements(env, ranks, rankValues, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_gallador_netgameskit_social_facebook_FacebookDialog_onDialogCompletes(JNIEnv *env, jclass cls, jboolean callResult)
{
    logLine(env, callResult ? "onDialogCompletes(true)" : "onDialogCompletes(false)");
}

JNIEXPORT void JNICALL Java_com_gallador_cocoskit_nativeui_FBLikeButtonAndroid_internalViewSizeChanged(JNIEnv *env, jobject self)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jfloat width = (*env)->CallFloatMethod(env, self, (*env)->GetMethodID(env, cls, "getWidth", "()F"));
    jfloat height = (*env)->CallFloatMethod(env, self, (*env)->GetMethodID(env, cls, "getHeight", "()F"));
    char line[128];
    snprintf(line, sizeof line, "internalViewSizeChanged(%.0f, %.0f)", width, height);
    logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_galvera_Galvera_GalveraService_onGalveraVisibilityChanged(JNIEnv *env, jclass cls, jboolean visibleActive)
{
    logLine(env, visibleActive ? "onGalveraVisibilityChanged(true)" : "onGalveraVisibilityChanged(false)");
}
