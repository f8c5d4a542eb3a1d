/*
 * Shared action name strings for starting the application and refreshing surveys.
 */
package com.synerel.weimei.common;

public class Constants
{
    public static final String START_APPLICATION_ACTION = "com.synerel.weimei.START_APPLICATION_ACTION";
    public static final String REFRESH_SURVEY_ACTION = "com.synerel.weimei.REFRESH_SURVEY_ACTION";
}
