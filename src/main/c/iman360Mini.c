/*
 * The native library iman360Mini: getSomeThings gives the base URL of the comic web service.
 * The URL comes from the run-time setting IMAN360_SERVICE_URL; without it, the placeholder that
 * Iman360Config.restfulServiceURL holds.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_quaviro_Iman360MiniJNI_getSomeThings(JNIEnv *env, jclass cls)
{
	const char *url = getenv("IMAN360_SERVICE_URL");
	if (url == NULL || url[0] == '\0') {
		url = "http://www.comicsite.example";
	}
	return (*env)->NewStringUTF(env, url);
}
