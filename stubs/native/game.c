/* Stand-in for the game's native library: prints each LannoRiaPlatformJNI call it gets through Java's System.out. */
#include <jni.h>
#include <stdio.h>

static void print_line(JNIEnv *env, const char *name, jint code, jstring text) {
    const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    char head[64];
    snprintf(head, sizeof head, "[game] %s %d ", name, (int) code);
    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
    jclass streamClass = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
    jstring prefix = (*env)->NewStringUTF(env, head);
    jmethodID concat = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, prefix), "concat",
                                           "(Ljava/lang/String;)Ljava/lang/String;");
    jstring body = (*env)->NewStringUTF(env, s ? s : "null");
    jstring line = (jstring) (*env)->CallObjectMethod(env, prefix, concat, body);
    (*env)->CallVoidMethod(env, out, println, line);
    if (s) (*env)->ReleaseStringUTFChars(env, text, s);
}

JNIEXPORT jstring JNICALL
Java_com_lannoria_platform_LannoRiaPlatformJNI_onEvent(JNIEnv *env, jclass cls, jint code, jstring text) {
    print_line(env, "onEvent", code, text);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL
Java_com_lannoria_platform_LannoRiaPlatformJNI_onLoginBack(JNIEnv *env, jclass cls, jint code, jstring text) {
    print_line(env, "onLoginBack", code, text);
}

JNIEXPORT void JNICALL
Java_com_lannoria_platform_LannoRiaPlatformJNI_onPayBack(JNIEnv *env, jclass cls, jint code, jstring text) {
    print_line(env, "onPayBack", code, text);
}
