/*
 * Stand-in for the game's native library cocos2dcpp (the C++ game engine and game code, a host
 * that is not rebuilt here). Each JNI function answers one `native` method that the Java side
 * calls: it prints the method's name and arguments, as "name(a, b)", through Java's System.err,
 * so that the start example and the tests can read what reached the native side.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* types: one letter an argument, s String, i int, z boolean */
static void say(JNIEnv *env, const char *name, const char *types, ...)
{
	char text[8192];
	size_t n = (size_t)snprintf(text, sizeof text, "%s(", name);
	va_list args;
	va_start(args, types);
	for (const char *t = types; *t && n < sizeof text; t++) {
		const char *sep = t == types ? "" : ", ";
		if (*t == 's') {
			jstring s = va_arg(args, jstring);
			const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
			n += (size_t)snprintf(text + n, sizeof text - n, "%s%s", sep, chars ? chars : "null");
			if (chars)
				(*env)->ReleaseStringUTFChars(env, s, chars);
		} else if (*t == 'z') {
			n += (size_t)snprintf(text + n, sizeof text - n, "%s%s", sep, va_arg(args, int) ? "true" : "false");
		} else {
			n += (size_t)snprintf(text + n, sizeof text - n, "%s%d", sep, va_arg(args, int));
		}
	}
	va_end(args);
	if (n < sizeof text)
		snprintf(text + n, sizeof text - n, ")");

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID errField = (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;");
	jobject err = (*env)->GetStaticObjectField(env, system, errField);
	jclass printStream = (*env)->GetObjectClass(env, err);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, text));
}

#define NATIVE(cls, name) JNIEXPORT void JNICALL Java_com_torvenia_##cls##_##name

/* PaymentHelper */
NATIVE(PaymentHelper, nativeAddProductsInfo)(JNIEnv *e, jclass c, jstring id, jstring currency, jstring price, jstring priceMicros)
{ say(e, "nativeAddProductsInfo", "ssss", id, currency, price, priceMicros); }
NATIVE(PaymentHelper, nativeSaveProductsInfo)(JNIEnv *e, jclass c)
{ say(e, "nativeSaveProductsInfo", ""); }
NATIVE(PaymentHelper, nativeSendStoreToken)(JNIEnv *e, jclass c, jstring itemId, jstring payload, jstring storeToken, jstring orderId, jstring userId)
{ say(e, "nativeSendStoreToken", "sssss", itemId, payload, storeToken, orderId, userId); }

/* ServerPushHelper */
NATIVE(ServerPushHelper, sendServerPushRegistrationId)(JNIEnv *e, jclass c, jstring id, jint type)
{ say(e, "sendServerPushRegistrationId", "si", id, type); }

/* LocalNotificationHelper */
NATIVE(LocalNotificationHelper, nativeSendPushNotificationIntent)(JNIEnv *e, jclass c, jstring notificationTypeId)
{ say(e, "nativeSendPushNotificationIntent", "s", notificationTypeId); }

/* KontagentHelper */
NATIVE(KontagentHelper, initStart)(JNIEnv *e, jclass c, jstring login, jboolean newInstall)
{ say(e, "initStart", "sz", login, newInstall); }

/* facebook.FacebookSdkAdapter */
NATIVE(facebook_FacebookSdkAdapter, loginCommitJni)(JNIEnv *e, jclass c, jstring oauthToken, jstring facebookId)
{ say(e, "loginCommitJni", "ss", oauthToken, facebookId); }
NATIVE(facebook_FacebookSdkAdapter, logoutCommitJni)(JNIEnv *e, jclass c)
{ say(e, "logoutCommitJni", ""); }
NATIVE(facebook_FacebookSdkAdapter, receiptUserProfileJni)(JNIEnv *e, jclass c, jstring json)
{ say(e, "receiptUserProfileJni", "s", json); }
NATIVE(facebook_FacebookSdkAdapter, receiptFriendProfileJni)(JNIEnv *e, jclass c, jstring json)
{ say(e, "receiptFriendProfileJni", "s", json); }
NATIVE(facebook_FacebookSdkAdapter, receiptFriendProfilesCompleteJni)(JNIEnv *e, jclass c)
{ say(e, "receiptFriendProfilesCompleteJni", ""); }
NATIVE(facebook_FacebookSdkAdapter, trackGraphResponseErrorJni)(JNIEnv *e, jclass c, jint httpStatusCode, jint nativeProtocolErrorCode, jstring errorType, jstring errorMessage, jstring errorUserTitle)
{ say(e, "trackGraphResponseErrorJni", "iisss", httpStatusCode, nativeProtocolErrorCode, errorType, errorMessage, errorUserTitle); }

/* PlayUtils: Play Games */
NATIVE(PlayUtils, nativeSignInFailed)(JNIEnv *e, jclass c)
{ say(e, "nativeSignInFailed", ""); }
NATIVE(PlayUtils, nativeSignInSucceed)(JNIEnv *e, jclass c)
{ say(e, "nativeSignInSucceed", ""); }
NATIVE(PlayUtils, nativeTokenGetFailed)(JNIEnv *e, jclass c)
{ say(e, "nativeTokenGetFailed", ""); }
NATIVE(PlayUtils, nativeTokenGetSucceed)(JNIEnv *e, jclass c, jstring googleId, jstring token)
{ say(e, "nativeTokenGetSucceed", "ss", googleId, token); }
NATIVE(PlayUtils, nativeFriendList)(JNIEnv *e, jclass c, jstring id, jstring name, jstring avatar)
{ say(e, "nativeFriendList", "sss", id, name, avatar); }
NATIVE(PlayUtils, nativeFriendListStart)(JNIEnv *e, jclass c, jint result)
{ say(e, "nativeFriendListStart", "i", result); }
NATIVE(PlayUtils, nativeFriendListEnd)(JNIEnv *e, jclass c)
{ say(e, "nativeFriendListEnd", ""); }

/* PlayUtils: VK */
NATIVE(PlayUtils, nativeClearFriendsVK)(JNIEnv *e, jclass c)
{ say(e, "nativeClearFriendsVK", ""); }
NATIVE(PlayUtils, nativeAddFriendVK)(JNIEnv *e, jclass c, jstring id, jstring name, jstring photoUrl, jstring userStatus, jboolean isConnected)
{ say(e, "nativeAddFriendVK", "ssssz", id, name, photoUrl, userStatus, isConnected); }
NATIVE(PlayUtils, nativeSetVKUserID)(JNIEnv *e, jclass c, jstring userId, jstring token)
{ say(e, "nativeSetVKUserID", "ss", userId, token); }
NATIVE(PlayUtils, nativeFinaliseVKFriends)(JNIEnv *e, jclass c)
{ say(e, "nativeFinaliseVKFriends", ""); }
NATIVE(PlayUtils, nativeInviteVKFriendFinished)(JNIEnv *e, jclass c, jboolean success)
{ say(e, "nativeInviteVKFriendFinished", "z", success); }
NATIVE(PlayUtils, nativeSetVKisConnected)(JNIEnv *e, jclass c)
{ say(e, "nativeSetVKisConnected", ""); }
NATIVE(PlayUtils, nativeSetVKisDisconnected)(JNIEnv *e, jclass c)
{ say(e, "nativeSetVKisDisconnected", ""); }
NATIVE(PlayUtils, nativeSetIsVKClubMember)(JNIEnv *e, jclass c, jboolean isMember)
{ say(e, "nativeSetIsVKClubMember", "z", isMember); }
