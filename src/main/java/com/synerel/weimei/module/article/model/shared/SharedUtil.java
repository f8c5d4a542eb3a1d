/*
 * Saves and reads six string settings in the SP_NAME_MAIN preferences file through PreferenceUtil:
 * a version, a local path and a network path for both the CSS and the JS resources. Each setter
 * has one matching getter that shares its private key constant, so a value is read back only
 * through its own pair. Every getter returns an empty string when its key has never been saved.
 */
package com.synerel.weimei.module.article.model.shared;

import android.content.Context;

import com.synerel.weimei.db.shared.PreferenceUtil;

public class SharedUtil {

    //Shared preferences name 定义
    public static final String SP_NAME_MAIN = "SP_NAME_MAIN";

    /**
     * These key strings are the names stored in preferences; changing one makes values saved under
     * the old name unreadable.
     */
    private static final String CSS_VERSION_KEY = "CSS_VERSION_KEY";
    /**
     * The stored key string is CSS_VERSION_PATH_KEY even though the constant's name says
     * LOCAL_PATH; only the string matters for lookups.
     */
    private static final String CSS_VERSION_LOCAL_PATH_KEY = "CSS_VERSION_PATH_KEY";
    private static final String CSS_VERSION_NETWORK_PATH_KEY = "CSS_VERSION_NET_KEY";

    public static void setCSSVersion(Context context, String cssVersion){
        PreferenceUtil.saveValue(context,SP_NAME_MAIN,CSS_VERSION_KEY,cssVersion);
    }

    public static String getCSSVersion(Context context){
        // Returns "" until setCSSVersion has saved a value.
        return PreferenceUtil.getValue(context,SP_NAME_MAIN,CSS_VERSION_KEY,"");
    }


    /**
     * The JS keys mirror the CSS ones in the same file, with distinct strings so the two resource
     * types never share a value.
     */
    private static final String JS_VERSION_KEY = "JS_VERSION_KEY";
    private static final String JS_VERSION_LOCAL_PATH_KEY = "JS_VERSION_PATH_KEY";
    private static final String JS_VERSION_NETWORK_PATH_KEY = "JS_VERSION_NET_KEY";

    public static void setJSVersion(Context context, String jsVersion){
        PreferenceUtil.saveValue(context,SP_NAME_MAIN,JS_VERSION_KEY,jsVersion);
    }

    public static String getJSVersion(Context context){
        return PreferenceUtil.getValue(context,SP_NAME_MAIN,JS_VERSION_KEY,"");
    }

    /**
     * Saving a new local path simply overwrites the previous one; no history is kept.
     */
    public static void setCSSVersionLocalPath(Context context, String cssPath){
        PreferenceUtil.saveValue(context,SP_NAME_MAIN,CSS_VERSION_LOCAL_PATH_KEY,cssPath);
    }

    public static String getCSSVersionLocalPath(Context context){
        return PreferenceUtil.getValue(context,SP_NAME_MAIN,CSS_VERSION_LOCAL_PATH_KEY,
                "");
    }

    public static void setJSVersionLocalPath(Context context, String jsPath){
        PreferenceUtil.saveValue(context,SP_NAME_MAIN,JS_VERSION_LOCAL_PATH_KEY,jsPath);
    }

    public static String getJSVersionLocalPath(Context context){
        return PreferenceUtil.getValue(context,SP_NAME_MAIN,JS_VERSION_LOCAL_PATH_KEY,
                "");
    }

    /**
     * The network path is kept under its own key, separate from the local path, so both can be
     * stored at once.
     */
    public static void setCSSVersionNetworkPath(Context context, String cssNetPath){
        PreferenceUtil.saveValue(context,SP_NAME_MAIN,CSS_VERSION_NETWORK_PATH_KEY,cssNetPath);
    }

    public static String getCSSVersionNetworkPath(Context context){
        return PreferenceUtil.getValue(context,SP_NAME_MAIN,CSS_VERSION_NETWORK_PATH_KEY,
                "");
    }

    public static void setJSVersionNetworkPath(Context context, String jsNetPath){
        PreferenceUtil.saveValue(context,SP_NAME_MAIN,JS_VERSION_NETWORK_PATH_KEY,jsNetPath);
    }

    /**
     * Like every getter here, falls back to "" when nothing has been saved.
     */
    public static String getJSVersionNetworkPath(Context context){
        return PreferenceUtil.getValue(context,SP_NAME_MAIN,JS_VERSION_NETWORK_PATH_KEY,
                "");
    }

}
