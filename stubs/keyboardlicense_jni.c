/*
 * Stand-in for the native keyboard licence library keyboardlicense_jni, which is not available
 * here. It reads the licence file through LicenseCheckFromJni.readAssetFile, as the library does,
 * and always refuses: checkInJni returns null, so no cipher key is handed out.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_cn_com_torlario_plugins_keyboard_KeyboardLicenseCheck_checkInJni(JNIEnv *env, jobject self, jobject ctx)
{
    jclass reader = (*env)->FindClass(env, "com/lanrovio/setlicense/utils/LicenseCheckFromJni");
    if (reader == NULL) {
        return NULL;
    }
    jfieldID nameField = (*env)->GetStaticFieldID(env, reader, "AUTH_FILE_NAME", "Ljava/lang/String;");
    jmethodID read = (*env)->GetStaticMethodID(env, reader, "readAssetFile",
            "(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;");
    if (nameField == NULL || read == NULL) {
        return NULL;
    }
    jobject name = (*env)->GetStaticObjectField(env, reader, nameField);
    jobject license = (*env)->CallStaticObjectMethod(env, reader, read, ctx, name);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    (void) license; /* no licence is valid for this stand-in */
    return NULL;
}
