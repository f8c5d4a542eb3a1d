/*
 * Builds a share picker dialog anchored to the bottom of the screen, whose buttons launch
 * ShareActivity with an Intent carrying the share data; it also builds a short animated overlay.
 * showArticleShare and showAppShare fill the Intent extras and pass it to showDialog. In
 * showDialog, each share button logs an Event when an id extra is present, sets the "target" extra
 * and starts the activity. One Intent instance is shared by every button, so each click overwrites
 * "target" before starting. showFly is separate: it shows a dialog, starts its frame animation
 * after 100 ms and dismisses it after 1110 ms.
 */
package com.synerel.weimei.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.synerel.weimei.R;
import com.synerel.weimei.module.article.model.entity.Article;
import com.synerel.weimei.module.share.ShareActivity;
import com.synerel.weimei.module.share.weixin.WXShare;
import com.synerel.weimei.module.statistics.Event;
import com.synerel.weimei.utils.DialogUtil;
import com.synerel.weimei.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class CustomDialog {

    public static Dialog showArticleShare(final Context context, Article article) {
        final Intent intent = new Intent(context, ShareActivity.class);
        // The share page address is a fixed prefix with the article id placed in front of ".html",
        // so each article gets its own page.
        String url = "http://mb.share.example/weimei-" + article.getArticle_id() + ".html";
        intent.putExtra("url", url);
        intent.putExtra("title", article.getTitle());
        intent.putExtra("subtitle", article.getSubtitle());
        intent.putExtra("description", article.getSummary());
        intent.putExtra("imgUrl", article.getIndex_image());
        // showDialog reads the "id" extra to decide whether share events are logged, and this
        // method is the only place here that sets it.
        intent.putExtra("id", article.getArticle_id());

        // The shown dialog is returned so the caller can dismiss it later.
        return showDialog(context, intent);
    }

    public static void showAppShare(final Context context) {
        final Intent intent = new Intent(context, ShareActivity.class);
        String url = "http://app.share.example/wmappc";
        intent.putExtra("url", url);
        // Title and subtitle get the same literal text.
        intent.putExtra("title",
                "\u7ed9\u4f60\u63a8\u8350\u4e2a\u53d8\u7f8e\u7684\u5c0f\u5e94\u7528 - \u552f\u7f8e\u5986");
        intent.putExtra("subtitle",
                "\u7ed9\u4f60\u63a8\u8350\u4e2a\u53d8\u7f8e\u7684\u5c0f\u5e94\u7528 - \u552f\u7f8e\u5986");
        intent.putExtra("description",
                "\u5b66\u7b80\u5355\u5b9e\u7528\u7684\u62a4\u80a4\u5316\u5986\u65b9\u6cd5\uff0c\u505a\u6700\u61c2\u4f60\u7684\u7f8e\u5986\u5c0f\u4f19\u4f34\uff0c\u8ba9\u7f8e\u4e3d\u66f4\u8fd1\u4e00\u70b9~~");
        // No "id" extra is put, so showDialog reads the default -1 and logs no Event for app
        // shares; the returned Dialog is dropped.
        showDialog(context, intent);
    }

    /**
     * Wires the four buttons and shows the dialog before returning it; clicks change the caller's
     * Intent by setting "target", so pass an Intent used only for sharing.
     */
    public static Dialog showDialog(final Context context, final Intent intent) {
        // 实例化dialog
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.share_dialog);
        Window dialogWindow = dialog.getWindow();
        dialog.findViewById(R.id.wx_share)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // -1 is the default when no id was put and marks a share with nothing to
                        // log; an article whose id really is -1 is treated the same way.
                        int id = intent.getIntExtra("id", -1);
                        if (id != -1) {
                            // The event property is the id joined by "+" to a platform label, so
                            // id 42 gives "42+" followed by that label.
                            new Event("active_mei_share").activity_property(id+"+微信").start().end();
                        }
                        // Target 1 is set and ShareActivity started only when WXShare reports the
                        // app installed; otherwise a prompt is shown and the share screen is not
                        // opened.
                        if (WXShare.isWXAppInstalled(context)) {
                            intent.putExtra("target", 1);
                            context.startActivity(intent);
                        } else {
                            Dialog promptDialog = DialogUtil.getPromptDialog(context, R.string.dialog_prompt,
                                    R.string.weixin_prompt,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String wxDownloadUrl = "http://weixin.qq.com/";
                                            // This local intent shadows the share Intent, so the
                                            // share extras stay as they were while the download
                                            // page opens through ACTION_VIEW.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(wxDownloadUrl));
                                            context.startActivity(intent);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        // The negative listener does nothing.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            promptDialog.show();
                        }
                        // The picker closes whether or not the prompt was shown.
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.pyq_share)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int id = intent.getIntExtra("id", -1);
                        if (id != -1) {
                            new Event("active_mei_share").activity_property(id+"+微信好友圈").start().end();
                        }
                        if (WXShare.isWXAppInstalled(context)) {
                            // Same flow as the first button, but with target 2 and a different
                            // event label.
                            intent.putExtra("target", 2);
                            context.startActivity(intent);
                        } else {
                            Dialog promptDialog = DialogUtil.getPromptDialog(context, R.string.dialog_prompt,
                                    R.string.weixin_prompt,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String wxDownloadUrl = "http://weixin.qq.com/";
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(wxDownloadUrl));
                                            context.startActivity(intent);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            promptDialog.show();
                        }
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.wb_share)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int id = intent.getIntExtra("id", -1);
                        if (id != -1) {
                            new Event("active_mei_share").activity_property(id+"+微博").start().end();
                        }
                        // This button skips the install check and starts ShareActivity with target
                        // 0 every time.
                        intent.putExtra("target", 0);
                        context.startActivity(intent);

                        dialog.dismiss();
                    }
                });

        dialog.findViewById(R.id.cancel_share)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // Width comes from Utils.getDisplayWidth and gravity is set to the bottom, both before
        // show() is called.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = Utils.getDisplayWidth(context);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }


    public static void showFly(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.flyDialog);
        dialog.setContentView(R.layout.fly_dialog);
        final ImageView fly_IV = (ImageView) dialog.findViewById(R.id.fly_iv);
        // The cast needs the layout to give fly_iv an AnimationDrawable; any other drawable throws
        // ClassCastException here.
        final AnimationDrawable animationDrawable = (AnimationDrawable) fly_IV.getDrawable();

        dialog.show();
        final Timer t = new Timer();
        // 100 ms after posting to the view's queue, the image is made visible and its frames
        // start.
        fly_IV.postDelayed(new Runnable() {
            public void run() {
                fly_IV.setVisibility(View.VISIBLE);
                animationDrawable.start();

            }
        }, 100);
        // A separate Timer dismisses the dialog 1110 ms after scheduling, then cancels itself so
        // its thread ends.
        t.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss();
                t.cancel();
            }
        }, 1110);
    }
}
