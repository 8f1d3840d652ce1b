/*
 * Stand-in for libgame.so, the native game engine (not rebuilt): every native method that the Java
 * side declares prints one line with its arguments ("engine: name(args)") and returns what lets the
 * Java side go on: initGame and isWindowNameEmpty true, getMsgByID a text naming the id,
 * getSystemVolum the volume last set (kept in libfmod.so), md5String the MD5 hex of its argument.
 * The engine's calls into Java are not made here: runs and tests make them directly.
 * One section per Java class; a class that declares more natives adds its own section.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

void fmod_set_volume(float value);
float fmod_get_volume(void);

/* Appends to line[size] at *used, never past its end. */
static void add(char *line, size_t size, size_t *used, const char *format, ...)
{
    va_list args;
    va_start(args, format);
    if (*used < size) {
        int n = vsnprintf(line + *used, size - *used, format, args);
        *used = n < 0 ? size : *used + (size_t) n;
    }
    va_end(args);
}

/*
 * Prints "engine: name(arg, ...)"; types has one letter per argument:
 * i jint, j jlong, f jfloat, z jboolean, s jstring, o any other object.
 */
static void say(JNIEnv *env, const char *name, const char *types, ...)
{
    char line[2048];
    size_t used = 0;
    const char *type;
    va_list args;
    va_start(args, types);
    add(line, sizeof line, &used, "engine: %s(", name);
    for (type = types; *type; type++) {
        if (type != types) {
            add(line, sizeof line, &used, ", ");
        }
        if (*type == 'i') {
            add(line, sizeof line, &used, "%d", (int) va_arg(args, jint));
        } else if (*type == 'j') {
            add(line, sizeof line, &used, "%lld", (long long) va_arg(args, jlong));
        } else if (*type == 'f') {
            add(line, sizeof line, &used, "%g", va_arg(args, double));
        } else if (*type == 'z') {
            add(line, sizeof line, &used, "%s", va_arg(args, int) ? "true" : "false");
        } else if (*type == 's') {
            jstring text = va_arg(args, jstring);
            if (text == NULL) {
                add(line, sizeof line, &used, "null");
            } else {
                const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
                add(line, sizeof line, &used, "\"%s\"", chars);
                (*env)->ReleaseStringUTFChars(env, text, chars);
            }
        } else {
            add(line, sizeof line, &used, "%s", va_arg(args, jobject) == NULL ? "null" : "<object>");
        }
    }
    va_end(args);
    add(line, sizeof line, &used, ")");
    /* through Java's System.out, in order with Java's own output and readable by tests */
    {
        jclass system = (*env)->FindClass(env, "java/lang/System");
        jobject out = (*env)->GetStaticObjectField(env, system,
                (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
        (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
                "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, line));
    }
}

/* The MD5 of text's UTF-8 bytes as 32 lower-case hex digits, through java.security.MessageDigest. */
static jstring md5Hex(JNIEnv *env, jstring text)
{
    static const char digits[] = "0123456789abcdef";
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, digestClass, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    jmethodID digestBytes = (*env)->GetMethodID(env, digestClass, "digest", "([B)[B");
    jobject digest = (*env)->CallStaticObjectMethod(env, digestClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
    jobject bytes = (*env)->CallObjectMethod(env, text, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jbyteArray hash = (jbyteArray) (*env)->CallObjectMethod(env, digest, digestBytes, bytes);
    jbyte raw[16];
    char hex[33];
    int i;
    (*env)->GetByteArrayRegion(env, hash, 0, 16, raw);
    for (i = 0; i < 16; i++) {
        hex[2 * i] = digits[(raw[i] >> 4) & 0xf];
        hex[2 * i + 1] = digits[raw[i] & 0xf];
    }
    hex[32] = '\0';
    return (*env)->NewStringUTF(env, hex);
}

/* com.melmemex.icefire.GameJNILib (all public static native) */
#define GAME(ret, name, ...) \
    JNIEXPORT ret JNICALL Java_com_melmemex_icefire_GameJNILib_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

GAME(void, addMsgTipsByID, jint msgID) { say(env, "addMsgTipsByID", "i", msgID); }
GAME(void, pushPhoneBackBtn) { say(env, "pushPhoneBackBtn", ""); }
GAME(jboolean, initGame, jobject assetsManager, jint screenWidth, jint screenHeigth)
{ say(env, "initGame", "oii", assetsManager, screenWidth, screenHeigth); return JNI_TRUE; }
GAME(void, resetWindowSize, jint x, jint y) { say(env, "resetWindowSize", "ii", x, y); }
GAME(void, renderframe) { say(env, "renderframe", ""); }
GAME(void, tick) { say(env, "tick", ""); }
GAME(void, Destory) { say(env, "Destory", ""); }
GAME(void, goEvaluate) { say(env, "goEvaluate", ""); }
GAME(void, setAssetsPath, jstring writablePath, jstring pApkPath)
{ say(env, "setAssetsPath", "ss", writablePath, pApkPath); }
GAME(void, setWritablePath, jstring writablePath) { say(env, "setWritablePath", "s", writablePath); }
GAME(jboolean, isWindowNameEmpty) { say(env, "isWindowNameEmpty", ""); return JNI_TRUE; }
GAME(void, onPause) { say(env, "onPause", ""); }
GAME(void, onResume) { say(env, "onResume", ""); }
GAME(void, touchBegin, jint id, jint x, jint y, jint touchnum) { say(env, "touchBegin", "iiii", id, x, y, touchnum); }
GAME(void, touchEnd, jint id, jint x, jint y, jint touchnum) { say(env, "touchEnd", "iiii", id, x, y, touchnum); }
GAME(void, touchMove, jint id, jint x, jint y, jint touchnum) { say(env, "touchMove", "iiii", id, x, y, touchnum); }
GAME(void, nativeKeyDown, jint keyCode) { say(env, "nativeKeyDown", "i", keyCode); }
GAME(void, nativeKeyUp, jint keyCode) { say(env, "nativeKeyUp", "i", keyCode); }
GAME(void, nativehandleMotionController, jfloat ls_x, jfloat ls_y, jfloat rs_x, jfloat rs_y, jfloat lt_triger, jfloat rt_triger)
{ say(env, "nativehandleMotionController", "ffffff", ls_x, ls_y, rs_x, rs_y, lt_triger, rt_triger); }
GAME(void, nativeInsertText, jstring pText) { say(env, "nativeInsertText", "s", pText); }
GAME(void, nativeDeleteBackward) { say(env, "nativeDeleteBackward", ""); }
GAME(void, SetPhoneinformation, jint nApiVersion, jint nCpuCount, jstring szCupFeature)
{ say(env, "SetPhoneinformation", "iis", nApiVersion, nCpuCount, szCupFeature); }
GAME(void, SetAndroidCurrencyCode, jstring strCode) { say(env, "SetAndroidCurrencyCode", "s", strCode); }
GAME(void, SetItemPrice, jfloat nItemPrice) { say(env, "SetItemPrice", "f", nItemPrice); }
GAME(void, enableEnterButton) { say(env, "enableEnterButton", ""); }
GAME(void, OnDownloadURLSizeChanged, jint ilen, jstring url) { say(env, "OnDownloadURLSizeChanged", "is", ilen, url); }
GAME(void, OnDownloadURLSuc, jstring savePath, jint ilen) { say(env, "OnDownloadURLSuc", "si", savePath, ilen); }
GAME(void, OnDownloadURLFailed, jstring url, jint iError) { say(env, "OnDownloadURLFailed", "si", url, iError); }
GAME(void, OnDownloadURLNoSpace, jstring message) { say(env, "OnDownloadURLNoSpace", "s", message); }
GAME(void, OnTakePhotoFinish, jstring picpath) { say(env, "OnTakePhotoFinish", "s", picpath); }
GAME(void, SetMemory, jlong iMem) { say(env, "SetMemory", "j", iMem); }
GAME(void, showExitDialog) { say(env, "showExitDialog", ""); }
GAME(void, openServiceFAQ) { say(env, "openServiceFAQ", ""); }
GAME(void, SetDownLoadServerUrlCN, jstring szUrl) { say(env, "SetDownLoadServerUrlCN", "s", szUrl); }
GAME(void, SetDownLoadServerUrl, jstring szUrl) { say(env, "SetDownLoadServerUrl", "s", szUrl); }
GAME(void, SetDownLoadMaintainUrlCN, jstring szUrl) { say(env, "SetDownLoadMaintainUrlCN", "s", szUrl); }
GAME(void, SetDownLoadMaintainUrl, jstring szUrl) { say(env, "SetDownLoadMaintainUrl", "s", szUrl); }
GAME(void, OnQiniuDownloadSuccess, jstring key, jint roleID) { say(env, "OnQiniuDownloadSuccess", "si", key, roleID); }
GAME(void, OnQiniuDownloadFail, jstring key, jint roleID) { say(env, "OnQiniuDownloadFail", "si", key, roleID); }
GAME(void, OnQiniuUploadResult, jstring key, jboolean bSuc) { say(env, "OnQiniuUploadResult", "sz", key, bSuc); }
GAME(void, onOnlyDownloadAudio, jint rate, jstring body) { say(env, "onOnlyDownloadAudio", "is", rate, body); }
GAME(void, onUploadAudio, jint rate, jstring token, jstring key) { say(env, "onUploadAudio", "iss", rate, token, key); }
GAME(void, onDownloadAudio, jint rate, jstring key) { say(env, "onDownloadAudio", "is", rate, key); }
GAME(void, onStartRecord, jint rate) { say(env, "onStartRecord", "i", rate); }
GAME(void, onFinishPlay, jint rate, jstring body) { say(env, "onFinishPlay", "is", rate, body); }
GAME(void, onStopRecord, jint rate) { say(env, "onStopRecord", "i", rate); }
GAME(void, onStopPlay, jint rate) { say(env, "onStopPlay", "i", rate); }
GAME(void, onBindResult, jint rate, jint iCode, jstring strError)
{ say(env, "onBindResult", "iis", rate, iCode, strError); }
GAME(void, onRecognizeResult, jint rate, jstring sResult, jstring sResultKey)
{ say(env, "onRecognizeResult", "iss", rate, sResult, sResultKey); }
GAME(void, onBatteryPowerChange, jint iLevel) { say(env, "onBatteryPowerChange", "i", iLevel); }
GAME(void, setSystemVolum, jfloat fVolum) { say(env, "setSystemVolum", "f", fVolum); fmod_set_volume(fVolum); }
GAME(jfloat, getSystemVolum) { say(env, "getSystemVolum", ""); return fmod_get_volume(); }
GAME(void, onMixerResume) { say(env, "onMixerResume", ""); }
GAME(void, onMixerSuspend) { say(env, "onMixerSuspend", ""); }
GAME(void, joinSessionCallBack, jint rate) { say(env, "joinSessionCallBack", "i", rate); }
GAME(void, leaveSessionCallBack, jint rate) { say(env, "leaveSessionCallBack", "i", rate); }
GAME(jstring, getMsgByID, jint msgID)
{
    char text[32];
    say(env, "getMsgByID", "i", msgID);
    snprintf(text, sizeof text, "message %d", (int) msgID);
    return (*env)->NewStringUTF(env, text);
}
GAME(void, onReceivedProductsInfo) { say(env, "onReceivedProductsInfo", ""); }
GAME(void, onReceivedAchievementsFromSDK) { say(env, "onReceivedAchievementsFromSDK", ""); }
GAME(void, onReceivedAchievements) { say(env, "onReceivedAchievements", ""); }
GAME(void, shareResult) { say(env, "shareResult", ""); }
GAME(void, nativeSetEditTextDialogResult, jstring jsonStringOfResult)
{ say(env, "nativeSetEditTextDialogResult", "s", jsonStringOfResult); }
GAME(void, setUCVipState, jint state) { say(env, "setUCVipState", "i", state); }
GAME(jstring, md5String, jstring sContent)
{
    say(env, "md5String", "s", sContent);
    return sContent == NULL ? NULL : md5Hex(env, sContent);
}

/* com.tortatix.mini.updateengine.AsynFileDownloader (static native) */
#define DOWNLOADER(ret, name, ...) \
    JNIEXPORT ret JNICALL Java_com_tortatix_mini_updateengine_AsynFileDownloader_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

DOWNLOADER(void, nativeNotifyDownFileSuc, jstring urlkey) { say(env, "nativeNotifyDownFileSuc", "s", urlkey); }
DOWNLOADER(void, nativeNotifyDownFileFail, jstring urlkey) { say(env, "nativeNotifyDownFileFail", "s", urlkey); }
DOWNLOADER(void, nativeNotifyDownSizeChanged, jint notifysize, jstring urlkey)
{ say(env, "nativeNotifyDownSizeChanged", "is", notifysize, urlkey); }
DOWNLOADER(void, nativeNotifyCompletedFailed) { say(env, "nativeNotifyCompletedFailed", ""); }
DOWNLOADER(void, nativeNotifyCompleted) { say(env, "nativeNotifyCompleted", ""); }

/* com.melmemex.icefire.GameApp (instance native) */
#define GAMEAPP(ret, name, ...) \
    JNIEXPORT ret JNICALL Java_com_melmemex_icefire_GameApp_##name(JNIEnv *env, jobject app, ##__VA_ARGS__)

GAMEAPP(void, setUpBreakpad, jstring minidumpDir) { say(env, "setUpBreakpad", "s", minidumpDir); }

/* com.melmemex.icefire.JniProxy (private static native): the platform's results for the engine */
#define PROXY(ret, name, ...) \
    JNIEXPORT ret JNICALL Java_com_melmemex_icefire_JniProxy_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

PROXY(void, nativeOnLogined, jint code) { say(env, "nativeOnLogined", "i", code); }
PROXY(void, nativeOnLogout) { say(env, "nativeOnLogout", ""); }
