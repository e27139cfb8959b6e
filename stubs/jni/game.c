/*
 * Stand-in for the native Cocos2d-x game (libgame.so); not the real engine.
 * Each Java `native` method of the activity's side has one function here, which logs its call
 * through android.util.Log under the tag "game", so a run shows what the game was told.
 */
#include <jni.h>
#include <stdio.h>

static jboolean purchasedNoAds = JNI_FALSE;

static void logLine(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"),
			(*env)->NewStringUTF(env, text));
}

/* Logs "price <name> <value>" for the price a static Java getter answers. */
static void logPrice(JNIEnv *env, jclass manager, const char *name, const char *getter, int index)
{
	jstring price;
	if (index > 0) {
		jmethodID m = (*env)->GetStaticMethodID(env, manager, getter, "(I)Ljava/lang/String;");
		price = (jstring) (*env)->CallStaticObjectMethod(env, manager, m, index);
	} else {
		jmethodID m = (*env)->GetStaticMethodID(env, manager, getter, "()Ljava/lang/String;");
		price = (jstring) (*env)->CallStaticObjectMethod(env, manager, m);
	}
	const char *text = price ? (*env)->GetStringUTFChars(env, price, NULL) : "null";
	char line[160];
	snprintf(line, sizeof line, "price %s %s", name, text);
	if (price) {
		(*env)->ReleaseStringUTFChars(env, price, text);
	}
	logLine(env, line);
}

static void logIndex(JNIEnv *env, const char *name, jint index)
{
	char line[96];
	snprintf(line, sizeof line, "%s %d", name, (int) index);
	logLine(env, line);
}

/* Bubbles */
JNIEXPORT jboolean JNICALL Java_com_renbevex_bubbles_Bubbles_nativeOnNetworkIsAvailable(JNIEnv *env, jclass cls)
{
	logLine(env, "nativeOnNetworkIsAvailable");
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_renbevex_bubbles_Bubbles_nativeIsInMainMenu(JNIEnv *env, jclass cls)
{
	logLine(env, "nativeIsInMainMenu");
	return JNI_TRUE;
}

/* GooglePlayIABManager */
JNIEXPORT void JNICALL Java_com_renbevex_bubbles_GooglePlayIABManager_nativeOnPurchaseNoAdsSuccess(JNIEnv *env, jclass cls)
{
	purchasedNoAds = JNI_TRUE;
	logLine(env, "nativeOnPurchaseNoAdsSuccess");
}

JNIEXPORT void JNICALL Java_com_renbevex_bubbles_GooglePlayIABManager_nativeOnPurchaseNoAdsFailed(JNIEnv *env, jclass cls)
{
	logLine(env, "nativeOnPurchaseNoAdsFailed");
}

JNIEXPORT void JNICALL Java_com_renbevex_bubbles_GooglePlayIABManager_nativeOnPurchasePowerUpPackSuccess(JNIEnv *env, jclass cls, jint index)
{
	logIndex(env, "nativeOnPurchasePowerUpPackSuccess", index);
}

JNIEXPORT void JNICALL Java_com_renbevex_bubbles_GooglePlayIABManager_nativeOnPurchasePowerUpPackFail(JNIEnv *env, jclass cls)
{
	logLine(env, "nativeOnPurchasePowerUpPackFail");
}

/* The game's shop reads every price back when it is told they changed. */
JNIEXPORT void JNICALL Java_com_renbevex_bubbles_GooglePlayIABManager_nativeOnIAPPricesUpdate(JNIEnv *env, jclass cls)
{
	logLine(env, "nativeOnIAPPricesUpdate");
	logPrice(env, cls, "remove_ads", "getRemoveAdsIABPrice", 0);
	for (int pack = 1; pack <= 11; ++pack) {
		char name[32];
		snprintf(name, sizeof name, "powerup_pack%d", pack);
		logPrice(env, cls, name, "getBubblesPowerUpPackPriceJni", pack);
	}
}

JNIEXPORT jboolean JNICALL Java_com_renbevex_bubbles_GooglePlayIABManager_nativeHasUserPurchasedNoAds(JNIEnv *env, jclass cls)
{
	logLine(env, "nativeHasUserPurchasedNoAds");
	return purchasedNoAds;
}

/* GooglePlayGameManager */
JNIEXPORT void JNICALL Java_com_renbevex_bubbles_GooglePlayGameManager_nativeOnGooglePlusSignedInSuccess(JNIEnv *env, jclass cls)
{
	logLine(env, "nativeOnGooglePlusSignedInSuccess");
}

JNIEXPORT void JNICALL Java_com_renbevex_bubbles_GooglePlayGameManager_nativeOnGooglePlusSignedOutSuccess(JNIEnv *env, jclass cls)
{
	logLine(env, "nativeOnGooglePlusSignedOutSuccess");
}

/* AdsManager */
JNIEXPORT void JNICALL Java_com_renbevex_bubbles_AdsManager_nativeOnInterstitialAdsDismissScreen(JNIEnv *env, jclass cls)
{
	logLine(env, "nativeOnInterstitialAdsDismissScreen");
}

/* AppPushManager */
JNIEXPORT void JNICALL Java_com_renbevex_bubbles_AppPushManager_nativeOnAppPushDialogShowUp(JNIEnv *env, jclass cls)
{
	logLine(env, "nativeOnAppPushDialogShowUp");
}
