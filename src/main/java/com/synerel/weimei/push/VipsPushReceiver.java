/*
 * Restarts push delivery when the device's connectivity changes, by calling
 * NotificationManage.startPushService, which checks the network again and picks polling or the
 * long connection.
 */
package com.synerel.weimei.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 接收消息的广播
 *
 */
public class VipsPushReceiver extends BroadcastReceiver {

   /**
    * 维美推送的消息类型
    */
    protected int messageId = 10001;

   /**
    * 消息标题，默认为app名
    */
    protected String messageTitle = "示例商城";
    /**
     * 消息内容
    */
    protected String messageContent = "";
    /**
     * 消息声音路径
    */
    protected String messageSound = "";
    /**
     * 消息图片路径
     */
    protected String  messageImage = "";
    
    /**
    * 消息视频路径
    */
    protected String messageVideo = "";
    /**
     * 消息数量
     */
    protected String messageNum = "";
    
    /**
     * 消息自定义参数
    */
    protected String messageArgs = "";
    /**
    * 消息点击后意图
    */
    protected Intent contentIntent = null;

   @Override
	public void onReceive(Context context, Intent intent) {
        // Only the connectivity-change broadcast is acted on; any other action is ignored.
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			MqttService.log("网络状态切换...");
			NotificationManage.startPushService(context);

		}
	}
}
