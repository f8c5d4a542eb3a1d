/*
 * Coordinates push message handling for the app. It picks between polling and a long-lived
 * connection, registers the device with the push server, fetches and de-duplicates incoming
 * messages, and hands new ones to the app. The host must first store a PushCallback through
 * registerCallback, because startPushService, messageArrived and the URL builders read that static
 * field for notice consent, device id and app name. startPushService checks the network, registers
 * once, reads the cached mode and starts either VipsHttpPushService or MqttService; polling later
 * calls fetchNotification, whose response flows into messageArrived. State is shared through one
 * SharedPreferences file holding the mode, its fetch time and the seen message ids, and each
 * network call runs on a new background thread.
 */
package com.synerel.weimei.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.synerel.base.network.json.JsonParser;
import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.utils.Utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * 
* @ClassName: NotificationManage 
* @Description: 消息(push 和 pull)的业务处理管理
 */
@SuppressLint("WorldReadableFiles")
public class NotificationManage {
  public static final String LOG_TAG = NotificationManage.class.getName();
  
  // 针对异常情况，注册的时候，不论是什么状态都默认为已经注册
  public static final String REGISTERED = "push_already_registered";

  /**
   * Preference key for the delivery mode string returned by the server; PUSH_MODE_PULL forces
   * polling and PUSH_MODE_AUTO is the default when nothing is stored.
   */
  public static final String PUSH_MODE = "push_mode";
  public static final String PUSH_MODE_PULL = "pull";
  public static final String PUSH_MODE_AUTO = "auto";
  /**
   * Preference key holding the SystemClock.elapsedRealtime() value of the last mode fetch, used to
   * allow at most one fetch per 30 minutes.
   */
  public static final String LAST_GET_TIME = "last_get_time";
  
  /**
   * Broadcast action sent by shutdownPush; the receiver set up in
   * VipsHttpPushService.registerAlarm listens for it to cancel the polling alarm.
   */
  public static final String SHUTDOWN ="com.achievo.vipshop.push.shutdown";
  /**
   * Name of the SharedPreferences file shared by the mode, the fetch timestamp and the
   * seen-message flags.
   */
  public static final String PREFERENCES_NAME_STRING = "com.achievo.vipshop.push";
  
  /**
   * Set by registerCallback and read without locking from several threads; while it is null no
   * service starts, arrived messages are dropped unsaved, and URLs carry the literal text null for
   * app name and device token.
   */
  public static PushCallback pushCallback; 
  
  /**
   * Host-supplied hooks: acceptNotice gates startPushService, getMid and getAppName feed the
   * request URLs, and messageArrived receives each new message after it has been recorded as seen.
   */
  public interface PushCallback{
	  //获取渠道
	  public String getChannelId(Context context);
	  //获取仓库
	  public String getWarehouse(Context context);
	  //获取MID
	  public String getMid(Context context);
	  //获取vipruid
	  public String getVipruid(Context context);
	  //消息抵达
	  public void messageArrived(Context context,HttpPushMessage pushMessage);
	  //是否接收 推送的通知
	  public boolean acceptNotice(Context context);
	  //获取服务器名称
	  public String getAppName(Context context);
  }
  
  public static void registerCallback(PushCallback callBack){
	  pushCallback = callBack;
  }
  /**
   * 
      * messageArrived 消息到达
      * 
      * @Title: messageArrived
      * @param context
      * @param messageString
   */
  public static synchronized void messageArrived(Context context, String messageString){
    // Because the method is synchronized, the check-then-save below runs as one step even when
    // several fetch threads deliver at once, so the same message cannot pass isDuplicate twice.
    // Any parse or callback failure is caught and printed, so callers never see an exception.
    try{
	  HttpPushMessage message = parseJson(messageString);
	  if(!isDuplicate(context, message)){
		  if(pushCallback != null){
			  // The ids are marked seen before the callback runs, and only when a callback exists;
			  // without a callback the message is not recorded and can be delivered again later.
			  save(context, message);
			  pushCallback.messageArrived(context, message);
		  }
	  }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * 
      * parseJson 解析json
      * 
      * @Title: parseJson
      * @param json
      * @return HttpPushMessage  
   */
  private static HttpPushMessage parseJson(String json) throws Exception {
    // Blank, {} and [] bodies mean there is no message and yield null.
    if(json==null || "".equals(json) || json.trim().equals("{}") ||  json.trim().equals("[]")) {
      return null;
    } else {
      // The body must be a JSON array and only its first element is parsed; for example
      // [{...},{...}] yields a message built from the first object and ignores the second.
      JSONArray array = new JSONArray(json);
      String jsonStr = array.get(0).toString();
      return JsonParser.parseJson(jsonStr, HttpPushMessage.class);
    }
  }
  /**
   * 
      * isDuplicate 判断这条数据是不是重复
      * 
      * @Title: isDuplicate
      * @param context
      * @param pushMessage
      * @return boolean  
   */
  private static boolean isDuplicate(Context context, HttpPushMessage pushMessage) {
	// A message counts as seen if either id was stored before: after saving push_id 5 with
	// group_id 9, a later message with push_id 6 and group_id 9 is still treated as a duplicate.
	String group_id = pushMessage.getGroup_id();// 唯一
	String push_id = pushMessage.getPush_id(); // 单次
    SharedPreferences spf = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
    // Keys are the id prefixed with push_id_ or group_id_, matching what save writes; keys that
    // are absent read as false.
    boolean flag_push_id = spf.getBoolean("push_id_"+push_id, false);
    boolean flag_group_id = spf.getBoolean("group_id_"+group_id, false);
    return flag_push_id || flag_group_id;
  }
  
  /**
   * 
      * save 保存已处理消息的标识
      * 
      * @Title: save
      * @param context
      * @param pushMessage
   */
  private static void save(Context context, HttpPushMessage pushMessage) {
	String group_id = pushMessage.getGroup_id();// 唯一
	String push_id = pushMessage.getPush_id(); // 单次
    SharedPreferences spf=context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = spf.edit();
    // Flags are only ever added here, so the preferences file grows by up to two entries per
    // distinct message.
    editor.putBoolean("push_id_"+push_id, true);
    editor.putBoolean("group_id_"+group_id, true);
    // commit writes synchronously, so the flags are stored before messageArrived hands the message
    // to the callback.
    editor.commit();
  }
  
  /**
   * 
      * getAppVersionName 获取版本名称
      * 
      * @Title: getAppVersionName
      * @param context
      * @return String  
   */
  public static String getAppVersionName(Context context) {
	  // Returns a fixed string whatever the context.
	  return "achievo_ad";
  }
  /**
   * 获取版本号
   * getAppversionCode
   * @param context
   * @return
   */
  private static String getAppversionCode(Context context) {
	    // The result is the package's versionName: null when the package has none, and the empty
	    // string when the lookup throws.
	    String versionName = "";
	    try {
	      PackageManager pm = context.getPackageManager();
	      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	      versionName = pi.versionName;
	      if (versionName == null) {
	        return null;
	      }
	    } catch (Exception e) {
	    }
	    return versionName;
  }
  
  /**
   * 
      * getUserName 获取保存用户信息
      * 
      * @Title: getUserName
      * @param context
      * @return String  
   */
  private static String getUserName(Context context) {
    String userName = "0";
    try {
    } catch (Exception e) {
      userName = null;
    }
    return userName;
  }
  /**
   * 
      * getLocalMacAddress 获取Mac地址
      * 
      * @Title: getLocalMacAddress
      * @param context
      * @return String  
   */
  private static String getLocalMacAddress(Context context) {  
      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
      WifiInfo info = wifi.getConnectionInfo();  
      return info.getMacAddress();  
  }
  
  /**
   * 
      * startPushService 启动service 以及尝试注册上传deviedToken
      * 
      * @Title: startPushService
      * @param context
   */
  public static void startPushService(Context context) {
    Log.i("NotificationManage", "execute startPushService!!!");
    // Nothing happens unless a callback is registered and agrees to accept notices.
    if(pushCallback != null && pushCallback.acceptNotice(context)){
	    Intent intent = new Intent();
	    // 1.判断网络状态  0 无网   1 移动网络wap 
		int netWork = Utils.getNetworkState(context);
		// A state of 0 from Utils.getNetworkState means no connection, so neither registration nor
		// a service start happens; VipsPushReceiver calls this method again on a later
		// connectivity change.
		if (netWork == 0) {
		  MqttService.log("无网络");
		} else {
		  // 2.判断是否注册过,如果没有注册过，那么就去注册
		  Boolean flag = (Boolean)PreferencesUtils.getValueByKey(context ,NotificationManage.REGISTERED, Boolean.class);
		  // The flag is written right after register starts its background request and before that
		  // request finishes, so a failed registration is not retried here.
		  if (!flag) {
		    MqttService.log("重新注册");
		    NotificationManage.register(context);
		    PreferencesUtils.addConfigInfo(context, NotificationManage.REGISTERED, true);
		  }
		  // 3.判断读取模式 pull(走轮询机制VipsHttpPushService)  auto （或者其他信息 a auto 、no_auto）
		  String model = getPushMode(context);
		  // Only the exact stored string pull forces polling; any other value, including the
		  // default auto, falls through to the network-type check.
		  if (model.equals(PUSH_MODE_PULL)) {
		    MqttService.log("强制使用pull模式");
		    intent.setAction(VipsHttpPushService.ACTION_ON_REGISTER);
		    intent.setClass(context, VipsHttpPushService.class);
		  } else {
		    // 4.判断网络类型，wap或者非wap 
		    if (netWork == 1) {
		      MqttService.log("wap 网络， 使用pull模式");
		      intent.setAction(VipsHttpPushService.ACTION_ON_REGISTER);
		      intent.setClass(context, VipsHttpPushService.class);
		    } else {
		      MqttService.log("非wap 网络， 使用push模式，开始建立长连接...");
		      intent.setClass(context, MqttService.class);
		    }
		  }
		  // In the polling case the service receives ACTION_ON_REGISTER, which makes
		  // VipsHttpPushService schedule its repeating alarm.
		  context.startService(intent);
		}
    }
  }
  /**
   * 
      * shutdownPush 关闭MqttService
      * 
      * @Title: shutdownPush
      * @param context
   */
  public static void shutdownPush(Context context) {
    // The receiver registered by VipsHttpPushService.registerAlarm reacts to this by cancelling
    // the polling alarm.
    context.sendBroadcast(new Intent(NotificationManage.SHUTDOWN));
  }
  /**
   * 
      * getPushMode 判断读取模式
      * 
      * @Title: getPushMode
      * @param context
      * @return String  
   */
  private static String getPushMode(final Context context) {
    SharedPreferences settings = context.getSharedPreferences(NotificationManage.PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
	// 30分钟内只从服务器读一次
    if(needGetPushMode(context)) {
      MqttService.log("从服务器读模式");
      SharedPreferences.Editor editor = settings.edit();
      editor.putLong(NotificationManage.LAST_GET_TIME, SystemClock.elapsedRealtime());
      editor.commit();
      getPushModeFromServer(context);
    }
    // Falls back to auto when no mode has ever been stored.
    return settings.getString(PUSH_MODE, PUSH_MODE_AUTO);
  }
  private static void getPushModeFromServer(final Context context){
	  
	  Thread thread = new Thread(new Runnable() {
		   @Override
		  public void run() {
			HttpGet httpRequest = null;
		    try {
		      httpRequest = new HttpGet("http://push.example/apns/message_delivery_mode");
		      DefaultHttpClient client = new DefaultHttpClient();
		      HttpParams params = client.getParams();
		      // Connection and read timeouts are 15 seconds each; the same 1000*15 expression sets
		      // the socket buffer size to 15000 bytes.
		      params.setIntParameter("http.socket.timeout", 1000*15);
		      HttpConnectionParams.setConnectionTimeout(params, 1000*15);
		      HttpConnectionParams.setSoTimeout(params, 1000*15);
		      HttpConnectionParams.setSocketBufferSize(params, 1000*15);
		      params.setParameter("http.useragent", "vipsPush");
		      HttpResponse httpResponse = client.execute(httpRequest);
		      // The whole response body is stored as the mode, whatever the status code;
		      // startPushService compares it against pull.
		      String mode = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		      // 将后台返回的模式放入SharedPreferences
		      MqttService.log("获取到PUSH模式 ： " + "http://push.example/apns/message_delivery_mode"+", " + mode);
		      SharedPreferences settings = context.getSharedPreferences(NotificationManage.PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
		      SharedPreferences.Editor editor = settings.edit();
		      editor.putString(NotificationManage.PUSH_MODE, mode);
		      editor.commit();
		    } catch (IOException e) { 
		      e.printStackTrace();
		    } finally {
		      if (httpRequest != null) {
		        // abort releases the connection whether or not the body was read.
		        httpRequest.abort();
		      }
		    }
		  }
	  });
	  // The thread is not joined, so getPushMode returns before the new mode is stored.
	  thread.start();
  } 
  /**
   * 
      * needGetPushMode 短时间之内不能俩次读模式
      * 
      * @Title: needGetPushMode
      * @param context
      * @return boolean  
   */
  private static boolean needGetPushMode(Context context) {
    SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
    // 上次读模式的时间，默认为现在读
    long lastTime = pref.getLong(LAST_GET_TIME, -1);
    long current = SystemClock.elapsedRealtime();
    long gap = current - lastTime;
    MqttService.log("距离上次读模式经过" + gap + "毫秒");
    // elapsedRealtime restarts from zero at boot, so a time stored before a reboot gives a
    // negative gap and also triggers a fetch. For example, last 1,000,000 ms and now 2,900,000 ms
    // give a gap of 1,900,000, above the 1,800,000 ms limit, so the mode is fetched again.
    return (gap > 1000 * 60 * 30) || (gap < 0) || (lastTime == -1);
  }
  
  
  public static String registerUrl(Context context,Integer status){
      String userName = getUserName(context);
      return getUrl(context, userName,status);
  }
  
  /**
   * Used by register(context,false), which passes status 0; the user name is fixed to 0.
   */
  public static String unregisterUrl(Context context,Integer status){
      return getUrl(context, "0",status);
  }
  
  /**
   * Assembles the device-registration GET URL from the callback's app name and device id, the
   * package versionName, the status and the build properties. Spaces are stripped from
   * manufacturer and model, so a model of Pixel 7 is sent as Pixel7.
   */
  public static String getUrl(Context context,String userName,Integer status){
	String mid = pushCallback == null ? "null" : pushCallback.getMid(context);
    StringBuilder url = new StringBuilder("http://push.example/apns/device_reg");
    url.append("?")
      .append("app_name=").append(pushCallback == null ? "null" : pushCallback.getAppName(context)).append("&")
      // 版本号
      .append("app_version=").append(getAppversionCode(context)).append("&")
      // device_token
      .append("device_token=").append(mid).append("&")
      // 状态
      .append("status=").append(status).append("&")
      // 设备属性
      .append("manufacturer=").append(Build.MANUFACTURER.replace(" ", "")).append("&")
      .append("device=").append(Build.MODEL.replace(" ", "")).append("&")
      .append("os_version=").append(Build.VERSION.SDK_INT);
      
    return url.toString(); 
  }
  
  /**
   * Builds the polling URL from the device token and app name, each the literal null when no
   * callback is set.
   */
  public static String getMessageUrl(Context context){
      String mid = pushCallback == null ? "null" : pushCallback.getMid(context);
	  StringBuilder url = new StringBuilder("http://push.example/apns/get_single_msg");
	  url.append("?").append("devicetoken=").append(mid).append("&")
	     .append("appname=").append(pushCallback == null ? "null" : pushCallback.getAppName(context));
	  return url.toString();
  }
  
  /**
   * With network state 0 nothing is sent.
   */
  public static synchronized void register(Context context) {
	  int netWork = Utils.getNetworkState(context);
	  if (netWork == 0) {
		  MqttService.log("无网络，无法注册");
	  }else{
		  MqttService.log("注册");
		  register(context,true);
	  }
  }
  /**
   * The true path sends status 1 through registerUrl and the false path sends status 0 through
   * unregisterUrl. The request runs on a new thread and its body is read only to consume it. The
   * result is never reported back, and synchronized covers only starting the thread.
   */
  public static synchronized void  register (final Context context,final boolean register) {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        HttpGet httpRequest = null;
        try {
        	String url = null;
        	if(register){
        		//注册的url
        		url = NotificationManage.registerUrl(context,1);
        	}else{
        		//反注册
        		url = NotificationManage.unregisterUrl(context,0);
        	}
        	LogUtils.i(getClass(), url);
          httpRequest = new HttpGet(url);
          DefaultHttpClient client = new DefaultHttpClient();
          HttpParams params = client.getParams();
          params.setIntParameter("http.socket.timeout", 1000*15);
          HttpConnectionParams.setConnectionTimeout(params, 1000*15);
          HttpConnectionParams.setSoTimeout(params, 1000*15);
          HttpConnectionParams.setSocketBufferSize(params, 1000*15);
          params.setParameter("http.useragent", "vipsPush");
          HttpResponse httpResponse = client.execute(httpRequest);
          EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (Exception e) { 
          e.printStackTrace();
        } finally {
          if (httpRequest != null) {
            httpRequest.abort();
          }
        }
      }
    });
    thread.start();

  }
  /**
   * 
      * checkNetwork 检查是否有网络链接
      * 
      * @Title: checkNetwork
      * @param context
      * @return boolean  
   */
  public static boolean checkNetwork(Context context) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) context
	        .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	    // True only when an active network exists and reports itself connected.
	    return ((activeNetInfo != null) && activeNetInfo.isConnected());
  }
  /**
   * 
      * fetchNotification 通过http请求获取消息
      * 
      * @Title: fetchNotification
      * @param context
   */
  public static synchronized void fetchNotification(final Context context) {
	  // Without a connection no thread is started and the poll is skipped without notice.
	  if(checkNetwork(context)){
	    Thread thread = new Thread(new Runnable() {
	      @Override
	      public void run() {
	        HttpGet httpRequest = null;
	        try {
	          httpRequest = new HttpGet(NotificationManage.getMessageUrl(context));
	          DefaultHttpClient client = new DefaultHttpClient();
	          HttpParams params = client.getParams();
	          params.setIntParameter("http.socket.timeout", 1000*15);
	          HttpConnectionParams.setConnectionTimeout(params, 1000*15);
	          HttpConnectionParams.setSoTimeout(params, 1000*15);
	          HttpConnectionParams.setSocketBufferSize(params, 1000*15);
	          params.setParameter("http.useragent", "vipsPush");
	          client.setParams(params);
	          HttpResponse httpResponse = client.execute(httpRequest);
	          // The body is read before the status check, so the entity is consumed in every case;
	          // only a 200 reply is handed to messageArrived, which does its own de-duplication.
	          int statusCode = httpResponse.getStatusLine().getStatusCode();
	          // 服务器返回字符串可能是空的，也可能包含消息对象
	          String response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
	          // httpResponse 返回为200时代表返回成功
	          if (statusCode == HttpStatus.SC_OK) {
	            // 返回消息
	            NotificationManage.messageArrived(context, response);
	          }
	        } catch (IOException e) { 
	          e.printStackTrace();
	        } finally {
	          if (httpRequest != null) {
	            httpRequest.abort();
	          }
	        }
	      }
	    });
	    thread.start();
	  }
  }
  
  public static String getMid(Context context){
	  // Returns the literal string null when no callback is registered.
	  return pushCallback == null ? "null" : pushCallback.getMid(context);
  }
}
