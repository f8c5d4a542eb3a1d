/*
 * Receives pushed messages through the NotificationManage.PushCallback interface and turns each
 * into a status-bar notification with a custom layout. messageArrived hands the message to
 * showNotification, which parses the custom_property JSON for a type and a value. Type 2 first
 * refreshes the article list and posts its notification only after that refresh succeeds; every
 * other type posts at once. notification packs type, value and push id into an Intent for
 * NotificationActionActivity, which routes the tap. The remaining methods return fixed or
 * device-derived values to the push library.
 */
package com.synerel.weimei.module.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.R;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.article.manager.ArticleListManager;
import com.synerel.weimei.module.push.activity.NotificationActionActivity;
import com.synerel.weimei.push.HttpPushMessage;
import com.synerel.weimei.push.NotificationManage;
import com.synerel.weimei.utils.Utils;

import java.util.Random;

import org.json.JSONObject;

public class PushCallbackImp implements NotificationManage.PushCallback {

    /**
     * Seeded with the current time; its draws serve as both PendingIntent request codes and
     * notification ids, so successive notifications rarely collide and a new one normally appears
     * beside an earlier one instead of replacing it.
     */
    private final Random random = new Random(System.currentTimeMillis());

    @Override
    public void messageArrived(final Context context, HttpPushMessage message) {
        LogUtils.i(getClass(), "execute messageArrived ");
        LogUtils.i(getClass(), "message:" + message.toString());
        // 显示通知
        showNotification(context, message);
    }

    private void showNotification(final Context context, final HttpPushMessage message) {
        if (message != null) {
            try {
                final String pushId = message.getPush_id();
                // A message whose custom_property Utils.isNull reports as empty gets no
                // notification. A property missing the "type" or the "value" key makes getInt or
                // getString throw JSONException, which the catch below absorbs, so that message is
                // dropped as well.
                if (!Utils.isNull(message.getCustom_property())) {
                    JSONObject json = new JSONObject(message.getCustom_property());
                    final int t = json.getInt("type");
                    String temp = "";
                    if (json.getString("value") != null) {
                        temp = json.getString("value");
                    }
                    // Copied into a final local so the anonymous listener below can capture it.
                    final String v = temp;
                    if (t == 1) {
                        // 普通消息
                        notification(context, message, pushId, t, v);
                    } else if (t == 2) {
                        LogUtils.i(getClass(), "execute");
                        // For type 2 the article list is refreshed before anything is shown, so
                        // the list NotificationActionActivity later searches by article id is
                        // current when the user taps; init(false) and the notification both run
                        // only in onSuccess, so a failed refresh shows nothing.
                        ArticleListManager.getInstance().refreshArticleList(new ArticleListManager.LoadResultListener() {
                            @Override
                            public void onSuccess() {
                                ArticleControl.getInstance().init(false);
                                notification(context, message, pushId, t, v);
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
                    } else {
                        // 普通消息
                        notification(context, message, pushId, t, v);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds and posts one notification; t, v and pushId travel as Intent extras under
     * NotificationActionActivity's keys, and its onCreate reads them back to route the tap.
     */
    public void notification(final Context context, HttpPushMessage message, String pushId, int t, String v) {
        Intent intent = new Intent(context, NotificationActionActivity.class);
        intent.putExtra(NotificationActionActivity.TYPE, t);
        intent.putExtra(NotificationActionActivity.VALUE, v);
        intent.putExtra(NotificationActionActivity.PUSH_ID, pushId);
        // With CLEAR_TOP, if NotificationActionActivity is already in the task, the activities
        // above it are finished rather than a second stack forming.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Notification notification = new Notification();// 新建Notification
        notification.icon = R.drawable.icon;// 设置图标

        // Each notification gets its own request code, so each keeps its own message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Plays the default sound, and FLAG_AUTO_CANCEL removes the notification once it is
        // tapped.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // 显示在通知列表中
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.
                NOTIFICATION_SERVICE);
        // The custom layout replaces the standard notification view; the content text is always
        // set, while the title and each color are applied only when the message supplies them.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        rv.setImageViewResource(R.id.notification_image, R.drawable.icon);
        rv.setTextViewText(R.id.notification_content, message.getContent());

        if (message.getContent_color() != null) {
            // Color strings go through Color.parseColor, which accepts forms such as "#RRGGBB" and
            // throws IllegalArgumentException for a format it does not know.
            rv.setTextColor(R.id.notification_content, Color.parseColor(message
                    .getContent_color()));
        }

        if (message.getTitle_color() != null) {
            rv.setTextColor(R.id.notification_title, Color.parseColor
                    (message.getTitle_color()));
        }

        if (message.getTitle() != null) {
            rv.setTextViewText(R.id.notification_title, message.getTitle());
        }

        if (message.getBg_color() != null) {
            // setBackgroundColor is invoked on the root view by method name, through the
            // RemoteViews reflection call.
            rv.setInt(R.id.notification_root, "setBackgroundColor", Color.parseColor(message
                    .getBg_color()));
        }

        notification.contentView = rv;
        notification.contentIntent = pendingIntent;
        manager.notify(random.nextInt(), notification);
    }

    @Override
    public String getWarehouse(Context context) {
        // The push library receives null for warehouse, vipruid and channel id.
        return null;
    }

    @Override
    public String getVipruid(Context context) {
        return null;
    }

    @Override
    public String getMid(Context context) {
        // The device id from Utils serves as the mid handed to the push library.
        String mid = Utils.getDeviceId(context);
        LogUtils.i(getClass(), "notification mid:" + mid);
        return mid;
    }

    @Override
    public String getAppName(Context context) {
        return "weimei_android";
    }

    @Override
    public String getChannelId(Context context) {
        return null;
    }

    @Override
    public boolean acceptNotice(Context context) {
        // Every notice is accepted; no user setting is consulted here.
        return true;
    }
}
