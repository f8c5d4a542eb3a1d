/*
 * Stores the survey age and skin as strings under two keys in the preferences file SP_NAME_MAIN,
 * reading and writing through PreferenceUtil.
 */
package com.synerel.weimei.module.survey.dao.shared;

import android.content.Context;

import com.synerel.weimei.db.shared.PreferenceUtil;

/**
 * @Description: 存储调查问卷结果
 */
public class SharedUtil {
    //file for SharedPreferences
    public static final String SP_NAME_MAIN = "SP_NAME_MAIN";
    
    //keys
    private static final String AGE_KEY = "AGE_KEY";
    private static final String SKIN_KEY = "SKIN_KEY";
    
    public static void setAge(Context context, String  value){
        PreferenceUtil.saveValue(context, SP_NAME_MAIN, AGE_KEY, value);
    }
    
    public static String getAge(Context context){
        // Returns an empty string when no age was ever saved; SurveyMainManager treats that as
        // missing and keeps asking.
        return PreferenceUtil.getValue(context, SP_NAME_MAIN, AGE_KEY, "");
    } 
            
    public static void setSkin(Context context, String  value){
        PreferenceUtil.saveValue(context, SP_NAME_MAIN, SKIN_KEY, value);
    }
            
    public static String getSkin(Context context){
        // Uses the same empty default as getAge.
        return PreferenceUtil.getValue(context, SP_NAME_MAIN, SKIN_KEY, "");
    }
}
