#include <jni.h>

/*
 * The app's own native library: BaseActivity.StringADMobCode() splits this string on "::" into nine
 * fields. There is no real ad, billing or Firebase account here: each field is a placeholder that
 * names the stand-in (stubs/) it feeds.
 */
JNIEXPORT jstring JNICALL
Java_com_talverel_dev_rp_videolovestory_BaseActivity_StringADMobCode(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env,
            "stub-ads-publisher"
            "::stub-ads-app"
            "::stub-ads-banner"
            "::stub-ads-interstitial"
            "::stub-ads-native"
            "::stub-billing-merchant"
            "::stub-billing-public-key"
            "::stub-notifications-key"
            "::stub-ads-native-banner");
}
