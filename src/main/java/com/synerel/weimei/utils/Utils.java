/*
 * Static helpers that query the device through Android system services (process list, display,
 * package, connectivity, telephony) and fall back to a neutral value when a query yields nothing,
 * plus blank-string checks and drawing a date into a bitmap. None of them keeps state between
 * calls.
 */
package com.synerel.weimei.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.synerel.weimei.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 常用工具方法
 */
public class Utils {

    /**
     * Name of the process this code runs in, or "" when it is not listed.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, hence the check; the list is then fetched again
        // for the loop.
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getVersionName(Context context) {
        try {
            // Any failure, such as the package not being found, yields an empty string so a
            // statistics record still gets its field.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 网络状态：0 无网络，1 移动网络wap，2 2G，3 3G（及更快的移动网络），4 WIFI
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is tested first, so a Wi-Fi connection never counts as wap whatever its extra info
        // says.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        String extra = info.getExtraInfo();
        // Matching is case-insensitive: an extra info of "MyWap" lowercases to "mywap", contains
        // "wap", and returns 1 before the subtype is looked at.
        if (extra != null && extra.toLowerCase(Locale.US).contains("wap")) {
            return 1;
        }
        // Only the five listed subtypes count as 2G; every other subtype, including unknown and
        // faster ones, falls to 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            default:
                return 3;
        }
    }

    public static boolean isNull(String str) {
        // Whitespace counts as empty: " \t" trims to length 0, so it is treated like null.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * The IMEI, else ANDROID_ID, else a UUID made from the build's fingerprint: the same id on
     * every call (push registers and connects under it, Config saves it as the mid).
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {
            // no permission or no telephony
        }
        // An empty or whitespace-only IMEI counts as missing, the same as a null one.
        if (isNull(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (isNull(id)) {
            // Build.FINGERPRINT is the same on every call, so this last fallback returns the same
            // id each time.
            id = UUID.nameUUIDFromBytes(Build.FINGERPRINT.getBytes()).toString();
        }
        return id;
    }

    /**
     * 文章日期（yyyy.MM.dd）绘制成图片
     */
    public static Bitmap getTimeForBitmap(Context context, long millis) {
        String text = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(millis));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.article_content));
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_28px));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Width is the measured text rounded up and height the ascent-to-descent span rounded up,
        // so no glyph is clipped.
        int width = (int) Math.ceil(paint.measureText(text));
        int height = (int) Math.ceil(fm.descent - fm.ascent);
        // createBitmap refuses a zero size
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        // Ascent is negative, so drawing the baseline at -ascent puts the top of the tallest glyph
        // on the bitmap's top edge.
        new Canvas(bitmap).drawText(text, 0, -fm.ascent, paint);
        return bitmap;
    }
}
