/*
 * Runs the polling delivery mode as a Service driven by a repeating AlarmManager alarm.
 * registerAlarm schedules this service with ACTION_ON_ALARM, first at once and then every
 * ALARM_PERIOD. The static isRegisterAlarm flag guards it, and it also registers shutdownReceiver
 * for the broadcast sent by NotificationManage.shutdownPush. Each alarm delivery fetches messages
 * through NotificationManage.fetchNotification during hours 8 to 22, then calls registerAlarm
 * again, which re-arms only if the flag was cleared. The receiver cancels the alarm, clears the
 * flag and unregisters itself, so a later ACTION_ON_REGISTER can schedule again.
 */
package com.synerel.weimei.push;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Date;

/**
* 时钟轮询模式
*/    
public class VipsHttpPushService extends Service {  
    /**
    * 日志标记
    */    
	public static final String LOG_TAG = "vipsHttpPush";
    
    /**
    * 启动轮询方式的Action
    */    
    public static final String ACTION_START = "vips.START";
	/**
	* 停止轮询方式的Action
	*/    
    public static final String ACTION_STOP = "vips.STOP";
    /**
    * 按照时间轮询
     */    
    public static final String ACTION_FETCH = "vips.FETCH";
    /**
     * 在注册成功之后定时启动闹钟后发送的广播消息
     */    
     public static final String ACTION_ON_ALARM = "com.vipshop.pushClient.ON_ALARM";
     
     /**
      * 注册成功之后发送的广播消息
      */    
      public static final String ACTION_ON_REGISTER = "com.vipshop.pushClient.REGISTER";
      
    /**
    * 判断是否已经注册了闹钟触发
    */    
    public static boolean isRegisterAlarm = false;
    
    /**
    * 闹钟的触发周期  默认15分钟
    */    
    public static  long ALARM_PERIOD = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    
    /**
    * 注册闹钟方法
    */    
    public static final boolean registerAlarm(Context context) {
        
        // The static flag starts false in a new process while a scheduled alarm can still fire, so
        // the first delivery in that process schedules again; within one process a second call
        // only logs and returns false.
        if (isRegisterAlarm) {

            MqttService.log("已经启动pull服务，无法再启动");
    		return false;
        } else { 
            AlarmManager alarmMgr;
            PendingIntent alarmIntent;
            
            alarmMgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(ACTION_ON_ALARM);
            intent.setClass(context, VipsHttpPushService.class);
            // Request code 0, this action and this class must match the PendingIntent built in
            // shutdownReceiver, because cancel only removes an alarm whose intent compares equal.
            alarmIntent = PendingIntent.getService(context, 0, intent, 0);
            
            // 按照ALARM_PERIOD周期触发
            alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            		SystemClock.elapsedRealtime(),
                    ALARM_PERIOD, alarmIntent);           
            isRegisterAlarm = true;
            IntentFilter intentFilter = new IntentFilter(NotificationManage.SHUTDOWN);
            // Callers in this code pass the application context, so the receiver stays registered
            // after this service stops.
            context.registerReceiver(shutdownReceiver, intentFilter); 
        } 		
		return true;      
    }
           
    /**
    * 当MQTT服务关闭之后发送的广播信息
    */    
    private static BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
         
        /* (non-Javadoc)
        * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
        */    
        @Override  
        public void onReceive(Context context, Intent intent) {
            AlarmManager alarmmgr =  (AlarmManager) context.getSystemService(ALARM_SERVICE);
            Intent broadIntent = new Intent(ACTION_ON_ALARM);
            broadIntent.setClass(context, VipsHttpPushService.class);
            PendingIntent broadAlarmIntent = PendingIntent.getService(context, 0, broadIntent, 0);
            // Cancelling and clearing the flag together let a later registerAlarm call schedule
            // again.
            alarmmgr.cancel(broadAlarmIntent);
            isRegisterAlarm = false;
            context.unregisterReceiver(this);
        }
    };
        
    /* (non-Javadoc)
    * @see android.app.Service#onBind(android.content.Intent)
    */    
    @Override  
    public IBinder onBind(Intent intent) {
        return null;  
    }
    
    /* (non-Javadoc)
    * @see android.app.Service#onStart(android.content.Intent, int)
    */    
    @Override  
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
         
        if (intent != null) { 
            String action = intent.getAction();

            // An alarm delivery both polls and calls registerAlarm again; with the flag still set,
            // that call only logs and returns false.
            if (action.equals(ACTION_ON_ALARM)) {
            	// 判断工作时间段才获取数据
            	if(checkIsWorkTime()){
                	NotificationManage.fetchNotification(getApplicationContext());
            	}
            	// 定时器主动触发
                registerAlarm(this.getApplicationContext());
            } else if (action.equals(ACTION_ON_REGISTER)) {
            	// 注册事件
                registerAlarm(this.getApplicationContext());
            }
        }
    }
    /* (non-Javadoc)
    * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
    */    
	@SuppressLint("NewApi")
	@Override  
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The base onStartCommand forwards to onStart, where the actions are handled;
        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if
        // its process is killed.
        return START_REDELIVER_INTENT;
    }

    /**
    * 当服务被销毁的时候，重新启动服务切换到MQTT模式  
    */    
	@Override
	public void onDestroy() {
	    // Destroying the service runs the mode selection again, which can restart this service or
	    // switch to MqttService.
	    NotificationManage.startPushService(this);
	}
	/**
	 * 
	    * checkIsWorkTime 判断当前时间是否在工作时间（08:00-23:00）
	    * 
	    * @Title: checkIsWorkTime
	    * @return boolean  
	 */
	public static boolean checkIsWorkTime(){
		boolean isOk = false;
		Date date = new Date();
		int currentTime = date.getHours();
		
		// Hours 8 through 22 inclusive count as working time in local time, so 22:59 passes while
		// 23:00 and 07:59 do not.
		if(currentTime >= 8 && currentTime <= 22)
		{
			isOk = true;
		}

		return isOk;
	}
}
