/*
 * Stand-in for the game's native library libcocos2dlua.so (the game engine is not rebuilt; see
 * README): GameAPI's three natives, each handed to org.cocos2dx.lib.GameStandIn.
 */
#include <jni.h>

static jmethodID find(JNIEnv *env, jclass *c, const char *name, const char *sig) {
	*c = (*env)->FindClass(env, "org/cocos2dx/lib/GameStandIn");
	if (*c == NULL) return NULL; /* the exception is pending */
	return (*env)->GetStaticMethodID(env, *c, name, sig);
}

JNIEXPORT void JNICALL Java_com_cyverex_gameapi_GameAPI_apiResponseToGame(JNIEnv *env, jclass self,
		jint actionType, jstring dataJSON) {
	jclass c;
	jmethodID m = find(env, &c, "apiResponseToGame", "(ILjava/lang/String;)V");
	if (m != NULL) (*env)->CallStaticVoidMethod(env, c, m, actionType, dataJSON);
}

JNIEXPORT jstring JNICALL Java_com_cyverex_gameapi_GameAPI_apiSendRequestToGame(JNIEnv *env, jclass self,
		jint requestType, jstring url, jstring requestParmStr) {
	jclass c;
	jmethodID m = find(env, &c, "apiSendRequestToGame",
			"(ILjava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	if (m == NULL) return NULL;
	return (jstring) (*env)->CallStaticObjectMethod(env, c, m, requestType, url, requestParmStr);
}

JNIEXPORT jstring JNICALL Java_com_cyverex_gameapi_GameAPI_callApiWithRetToGame(JNIEnv *env, jclass self,
		jint actionType, jstring dataJSON) {
	jclass c;
	jmethodID m = find(env, &c, "callApiWithRetToGame", "(ILjava/lang/String;)Ljava/lang/String;");
	if (m == NULL) return NULL;
	return (jstring) (*env)->CallStaticObjectMethod(env, c, m, actionType, dataJSON);
}
