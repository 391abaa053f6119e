/*
 * Stand-in for the native client application's part of EJPManagerInited: it binds setInitedN,
 * which says through System.out that the EJP manager is inited.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_norridex_cumulus_ejp_EJPManagerInited_setInitedN(JNIEnv *env, jclass cls)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, "EJPManager inited"));
}
