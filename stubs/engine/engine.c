/*
 * Stand-in for the native speech-scoring engine (libengine.so) behind com.tortenix.Engine.Engine.
 * The real engine needs a registered licence; this one has none, so its licence check always
 * refuses: start returns -2 and no result is ever produced.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>

typedef struct { int started; } engine;

JNIEXPORT jlong JNICALL Java_com_tortenix_Engine_Engine_newEngine(JNIEnv *env, jobject self, jstring prm) {
    return (jlong)(intptr_t)calloc(1, sizeof(engine));
}

JNIEXPORT jint JNICALL Java_com_tortenix_Engine_Engine_start(JNIEnv *env, jobject self, jlong e, jstring prm) {
    return -2; /* licence not registered */
}

JNIEXPORT jint JNICALL Java_com_tortenix_Engine_Engine_feed(JNIEnv *env, jobject self, jlong e, jbyteArray data, jint len, jint type) {
    return e && ((engine *)(intptr_t)e)->started ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_tortenix_Engine_Engine_get(JNIEnv *env, jobject self, jlong e, jstring prm) {
    return 0; /* nothing was scored */
}

JNIEXPORT jint JNICALL Java_com_tortenix_Engine_Engine_set(JNIEnv *env, jobject self, jlong e, jstring prm) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tortenix_Engine_Engine_reset(JNIEnv *env, jobject self, jlong e) {
    if (e) ((engine *)(intptr_t)e)->started = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tortenix_Engine_Engine_deleteEngine(JNIEnv *env, jobject self, jlong e) {
    free((void *)(intptr_t)e);
    return 0;
}
