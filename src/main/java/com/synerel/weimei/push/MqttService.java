/*
 * Runs as a started Android service that keeps one MQTT connection open to the push broker through
 * the Eclipse Paho client, and hands each incoming message to NotificationManage. onCreate reads
 * the device token, which doubles as the MQTT client id, and registers a receiver that stops the
 * service on the shutdown broadcast. onStartCommand connects on a background thread, and a lost
 * connection starts a retry loop in connectionLost. The connected flag and the connLostWait lock
 * are shared by connect, disconnect and that loop, and each step is logged to a file.
 */
package com.synerel.weimei.push;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.common.WMApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttService extends Service implements MqttCallback {
    private static final String FILE_PERSISTENCE = "vipshop/mqtt";
    private String deviceToken;
    private MqttClient mqtt;
    private MqttClientPersistence persistence;
    private boolean connected = false;
    /**
     * A waiting reconnect loop sleeps on this lock; connect and disconnect notify it to cut the
     * wait short.
     */
    private Object connLostWait = new Object();
    private Random random;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceToken = NotificationManage.getMid(this);
        random = new Random();
        File dir = persistenceDir();
        if (!dir.exists())
            dir.mkdirs();
        IntentFilter filter = new IntentFilter(
                NotificationManage.SHUTDOWN);
        registerReceiver(shutdownReceiver, filter);
        log("create push service, deviceToken is : " + deviceToken);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request while connected does nothing. Otherwise the connect runs on a new
        // thread, because it blocks on the network for up to the 5-second timeout.
        if (mqtt != null && mqtt.isConnected()) {
            log("已存在一个连接，无需再次连接");
        } else {
            new Thread() {
                public void run() {
                    try {
                        connect(Constants.NOTIFICATION_MQTT_HOST, deviceToken,
                                persistence);
                    } catch (MqttException e) {
                        log("连接失败:" + e.getMessage());
                    }
                };
            }.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public synchronized void connect(String host, String deviceToken, MqttClientPersistence persistence)
            throws MqttException {
        if (mqtt != null && mqtt.isConnected()) {
            return;
        }
        // Clearing connected and waking connLostWait lets a waiting reconnect loop stop retrying,
        // if it finds connected still false when it checks.
        connected = false;
        synchronized (connLostWait) {
            connLostWait.notify();
        }
        if (mqtt != null) {
            // Any earlier client is closed, with errors ignored, before a new one replaces it.
            try {
                mqtt.close();
            } catch (MqttException e) {
            }
        }
        mqtt = new MqttClient(host, deviceToken, persistence);
        MqttConnectOptions options = new MqttConnectOptions();
        // Sets a keep-alive of 300 seconds and a 5-second connect timeout. The session is not
        // clean, so the broker keeps this client id's session state between connections.
        options.setKeepAliveInterval(300);
        options.setCleanSession(false);
        options.setConnectionTimeout(5);

        mqtt.setCallback(this);
        mqtt.connect(options);

        // Set only after connect returns; a thrown MqttException leaves it false.
        connected = true;
        log("连接成功！");
    }

    public void disconnect() {
        if (mqtt != null) {
            // Clearing connected before the notify makes a waiting reconnect loop end instead of
            // trying again.
            connected = false;
            synchronized (connLostWait) {
                connLostWait.notify();
            }
            try {
                mqtt.disconnect();
                log("成功断开连接！！");
            } catch (MqttException e) {

            }
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        log("Connection Lost!....Reconnecting");
        int rc = -1;
        // Retries at most 20 times, and stops on the first success or once disconnect clears
        // connected.
        for (int i = 0; rc == -1 && connected && i < 20; i++) {
            synchronized (connLostWait) {
                try {
                    // Each wait is a random time below 180 seconds; for example, 95432 ms is
                    // logged as 95s. A notify from connect or disconnect ends the wait early.
                    long time = random.nextInt(180 * 1000);
                    log("Reconnecting wait : " + time / 1000 + "s");
                    connLostWait.wait(time);
                } catch (InterruptedException e) {
                }
            }
            if (connected) {
                log("start to Reconnecting! try times : " + (i + 1));
                try {
                    connect(Constants.NOTIFICATION_MQTT_HOST, deviceToken,
                            persistence);
                    rc = 0;
                } catch (MqttException e) {
                    log("重连接失败！");
                    rc = -1;
                    // connect()开始时已清除connected，失败后仍继续重连
                    connected = true;

                }
            }
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message)
            throws Exception {
        // The payload bytes are decoded as UTF-8 before being handed on.
        String data = new String(message.getPayload(), "UTF-8");
        NotificationManage.messageArrived(this, data);
        log("receviced message :" + data);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        log("delivery complete!!");
    }

    /**
     * Writes the text to the debug log and appends the same text to the log file.
     */
    public static void log(String text) {
        LogUtils.i("MqttService",text);
        saveLog(text);
    }

    private static File persistenceDir() {
        return new File(WMApplication.getAppContext().getFilesDir(),
                FILE_PERSISTENCE);
    }

    private static void saveLog(String text) {
        File dir = persistenceDir();
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, "log.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        BufferedWriter bufferedWriter = null;
        try {
            // Opened in append mode, so each call adds one line to log.txt: the timestamp, then
            // the text.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true), "UTF-8"));
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String date = format.format(new Date());
            bufferedWriter.write(date);
            bufferedWriter.write(" " + text + "\n");
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        disconnect();
        unregisterReceiver(shutdownReceiver);
        log("service destroy");
        super.onDestroy();
        // After cleanup the whole app process is terminated, not just this service.
        System.exit(0);
    }

    private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stopping the service leads to onDestroy, which disconnects and unregisters this
            // receiver.
            MqttService.this.stopSelf();
        }
    };
}
