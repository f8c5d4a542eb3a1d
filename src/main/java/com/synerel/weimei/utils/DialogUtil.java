/*
 * Builds the app's standard dialogs: a two-button prompt from string resources, and indeterminate
 * progress dialogs that differ only in whether the back key may cancel them.
 */
package com.synerel.weimei.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.synerel.weimei.R;

/**
 * 对话框工具
 */
public class DialogUtil {

    /**
     * 确认/取消两个按钮的提示框，未显示
     */
    public static Dialog getPromptDialog(Context context, int titleRes, int msgRes,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        // The prompt is created but not shown; a null listener leaves its button just closing the
        // dialog.
        return new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(msgRes)
                .setPositiveButton(R.string.confirm, positive)
                .setNegativeButton(R.string.cancel, negative)
                .create();
    }

    /**
     * 不可取消的进度框，已显示，由调用者关闭
     */
    public static ProgressDialog getProgressDialog(Context context, String text) {
        // Title null, indeterminate true and cancelable false, so the back key does nothing and
        // only the caller's dismiss() closes it.
        return ProgressDialog.show(context, null, text, true, false);
    }

    /**
     * 可按返回键取消的进度框，已显示，由调用者关闭
     */
    public static ProgressDialog getCancelableProgressDialog(Context context, String text) {
        // Same as getProgressDialog except cancelable is true, so the back key also closes it.
        return ProgressDialog.show(context, null, text, true, true);
    }
}
