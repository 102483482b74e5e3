/* Stand-in for the game's native engine (libidleknights), which is not rebuilt here:
 * one JNI function for each native of GameRenderer and idleknights, each printing its
 * name and arguments on stderr. */
#include <jni.h>
#include <stdio.h>

#define RENDERER(name) JNIEXPORT void JNICALL Java_com_evvolia_idleknights_GameRenderer_##name
#define ACTIVITY(name) JNIEXPORT void JNICALL Java_com_evvolia_idleknights_idleknights_##name

RENDERER(nativeGLInit)(JNIEnv *env, jclass c) { fprintf(stderr, "engine: nativeGLInit()\n"); }
RENDERER(nativeInit)(JNIEnv *env, jclass c) { fprintf(stderr, "engine: nativeInit()\n"); }
RENDERER(nativeResize)(JNIEnv *env, jclass c, jint w, jint h) { fprintf(stderr, "engine: nativeResize(%d, %d)\n", w, h); }
RENDERER(nativeRender)(JNIEnv *env, jclass c) { fprintf(stderr, "engine: nativeRender()\n"); }
RENDERER(nativePause)(JNIEnv *env, jclass c, jint pause, jint focus) { fprintf(stderr, "engine: nativePause(%d, %d)\n", pause, focus); }
RENDERER(nativeMoreGameCall)(JNIEnv *env, jclass c) { fprintf(stderr, "engine: nativeMoreGameCall()\n"); }
RENDERER(nativeRewardResult)(JNIEnv *env, jclass c, jint result) { fprintf(stderr, "engine: nativeRewardResult(%d)\n", result); }
RENDERER(nativeItemResult)(JNIEnv *env, jclass c, jint payCode, jint result) { fprintf(stderr, "engine: nativeItemResult(%d, %d)\n", payCode, result); }

ACTIVITY(nativeBackEdit)(JNIEnv *env, jclass c, jint edit) { fprintf(stderr, "engine: nativeBackEdit(%d)\n", edit); }

/* the text comes as UTF-16LE bytes: printed as text */
ACTIVITY(nativeString)(JNIEnv *env, jclass c, jint type, jbyteArray bytes) {
    jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
    jstring s = (*env)->NewString(env, (const jchar *) b, (*env)->GetArrayLength(env, bytes) / 2);
    const char *text = (*env)->GetStringUTFChars(env, s, NULL);
    fprintf(stderr, "engine: nativeString(%d, \"%s\")\n", type, text);
    (*env)->ReleaseStringUTFChars(env, s, text);
    (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
}
