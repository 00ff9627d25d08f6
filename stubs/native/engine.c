/* Stand-in for the game's native engine (libgame): each native method of the project prints its
   name and arguments on one line, and nothing more. */
#include <jni.h>
#include <stdio.h>

#define GAME_VIEW(name) Java_com_quanevo_bfg_placeholder_GameView_##name
#define CLUB(name) Java_com_quanevo_dominiclub_DCActivity_##name
#define PRINT(...) do { printf(__VA_ARGS__); printf("\n"); fflush(stdout); } while (0)
#define NO_ARGS(function, name) \
    JNIEXPORT void JNICALL function(JNIEnv *env, jobject self) { PRINT("%s()", name); }

NO_ARGS(GAME_VIEW(nativeOnDrawFrame), "nativeOnDrawFrame")
NO_ARGS(GAME_VIEW(nativeSetMoreGamesShown), "nativeSetMoreGamesShown")
NO_ARGS(GAME_VIEW(nativeOnAnalyticsReady), "nativeOnAnalyticsReady")
NO_ARGS(GAME_VIEW(nativeOnPause), "nativeOnPause")
NO_ARGS(GAME_VIEW(nativeOnResume), "nativeOnResume")
NO_ARGS(GAME_VIEW(nativeOnPermissionReady), "nativeOnPermissionReady")
NO_ARGS(GAME_VIEW(nativeOnObbResourceReady), "nativeOnObbResourceReady")
NO_ARGS(CLUB(onDominiClubClosedCallback), "onDominiClubClosedCallback")
NO_ARGS(CLUB(onLoginCallback), "onLoginCallback")
NO_ARGS(CLUB(onRegistrationCallback), "onRegistrationCallback")

JNIEXPORT void JNICALL GAME_VIEW(nativeOnSurfaceChanged)(JNIEnv *env, jobject self, jint width, jint height) {
    PRINT("nativeOnSurfaceChanged(%d, %d)", width, height);
}

JNIEXPORT void JNICALL GAME_VIEW(nativeOnFocusChanged)(JNIEnv *env, jobject self, jboolean hasFocus) {
    PRINT("nativeOnFocusChanged(%s)", hasFocus ? "true" : "false");
}

JNIEXPORT void JNICALL GAME_VIEW(nativeOnMessage)(JNIEnv *env, jobject self, jint id, jstring param1, jstring param2) {
    const char *first = param1 ? (*env)->GetStringUTFChars(env, param1, NULL) : NULL;
    const char *second = param2 ? (*env)->GetStringUTFChars(env, param2, NULL) : NULL;
    PRINT("nativeOnMessage(%d, %s, %s)", id, first ? first : "null", second ? second : "null");
    if (first) (*env)->ReleaseStringUTFChars(env, param1, first);
    if (second) (*env)->ReleaseStringUTFChars(env, param2, second);
}

JNIEXPORT void JNICALL Java_com_quanevo_bfg_placeholder_GameInputProcessor_nativeOnKeyDown(JNIEnv *env, jobject self, jint keyCode) {
    PRINT("nativeOnKeyDown(%d)", keyCode);
}

JNIEXPORT void JNICALL Java_com_quanevo_bfg_placeholder_GameInputProcessor_nativeOnKeyUp(JNIEnv *env, jobject self, jint keyCode) {
    PRINT("nativeOnKeyUp(%d)", keyCode);
}
