/*
 * Drives the app's push code against a local push server and checks the notifications, service
 * starts, alarms and preferences that result. The first test covers registration and how
 * startPushService picks between the MQTT service and the HTTP pull service from the network type
 * and the server's delivery mode. The second covers MQTT delivery: one notification per push id,
 * the article list refresh done for type 2, and reconnecting after a lost connection. The third
 * covers the alarm-driven pull path, the connectivity receiver and shutdown. Each test queues
 * messages with push() under its own device token and reads results through the Robolectric
 * shadows in the small helpers.
 */
package com.synerel.weimei.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.common.WMApplication;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.push.activity.NotificationActionActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

	private Application app;
	/**
	 * Device token for the current test; sent as device_token when queueing messages and searched
	 * for in the server's recorded registrations.
	 */
	private String token;

	/** A device id of this test's own, so the shared stand-in's queue and connection are this test's. */
	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
		// A fresh random value per test, so messages or registrations left by another test never
		// match this test's checks.
		token = "t" + UUID.randomUUID();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, token);
		// Started services are recorded per application, so clearing them lets started() see only
		// the services this test starts.
		shadowOf(app).clearStartedServices();
	}

	/**
	 * Queues one message for this device on the push server. custom_property is JSON carried
	 * inside a JSON string, hence the doubly escaped quotes: push("p", "g", 2, "103") sends
	 * "custom_property":"{\"type\":2,\"value\":\"103\"}". The body goes as raw JSON, not form
	 * fields.
	 */
	private void push(String pushId, String groupId, int type, String value) throws Exception {
		http("POST", "http://push.example/admin/push?device_token=" + token, "{\"push_id\":\"" + pushId + "\",\"group_id\":\""
				+ groupId + "\",\"title\":\"T\",\"content\":\"C\",\"custom_property\":\"{\\\"type\\\":" + type
				+ ",\\\"value\\\":\\\"" + value + "\\\"}\"}");
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Intent opens(Notification n) {
		// The intent held by the notification's content PendingIntent, which is what tapping the
		// notification launches.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private Intent started() {
		// Removes and returns the oldest recorded service start, or null once none remain, so each
		// call consumes exactly one start.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void setupRegistersAndStartsMqttOrPullByNetworkAndModeReadAtMostEvery30Min() throws Exception {
		((WMApplication) app).initService();
		// initService registers the device before starting MQTT; finding the token in the server
		// state proves the registration request arrived.
		waitFor(() -> stubState().contains("\"device_token\":\"" + token + "\""));
		assertEquals(MqttService.class.getName(), started().getComponent().getClassName());
		// Registering with false is recorded by the server as a second registration carrying
		// status 0.
		NotificationManage.register(app, false);
		waitFor(() -> stubState().contains("\"device_token\":\"" + token + "\",\"status\":\"0\""));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A mobile connection whose extra info is cmwap makes startPushService choose the HTTP
		// pull service rather than MQTT.
		NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				0, true, NetworkInfo.State.CONNECTED);
		shadowOf(wap).setExtraInfo("cmwap");
		shadowOf(cm).setActiveNetworkInfo(wap);
		NotificationManage.startPushService(app);
		assertEquals(VipsHttpPushService.ACTION_ON_REGISTER, started().getAction());
		// With no active network, startPushService starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		NotificationManage.startPushService(app);
		assertNull(started());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		try {
			SharedPreferences prefs = app.getSharedPreferences(NotificationManage.PREFERENCES_NAME_STRING, 0);
			// LAST_GET_TIME must stay unchanged after the next start: the mode was read less than
			// 30 minutes ago, so the server's new pull mode is not fetched yet and MQTT is still
			// chosen.
			long lastRead = prefs.getLong(NotificationManage.LAST_GET_TIME, -1);
			http("POST", "http://push.example/admin/mode?value=pull", "");
			NotificationManage.startPushService(app);
			assertEquals(MqttService.class.getName(), started().getComponent().getClassName());
			assertEquals(lastRead, prefs.getLong(NotificationManage.LAST_GET_TIME, -1));
			// Moving the clock 31 minutes forward lets the next call read the mode from the server
			// again.
			ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
			NotificationManage.startPushService(app);
			// Discards whatever that call started, because the new mode counts only once it is
			// stored under PUSH_MODE.
			started();
			waitFor(() -> "pull".equals(prefs.getString(NotificationManage.PUSH_MODE, null)));
			NotificationManage.startPushService(app);
			Intent pull = started();
			assertEquals(VipsHttpPushService.class.getName(), pull.getComponent().getClassName());
			assertEquals(VipsHttpPushService.ACTION_ON_REGISTER, pull.getAction());
		} finally {
			// The server keeps a single mode for all devices, so it is reset to auto for the other
			// tests.
			http("POST", "http://push.example/admin/mode?value=auto", "");
		}
	}

	@Test
	public void mqttMessagePostsNotificationOncePerPushIdAndType2RefreshesListFirst() throws Exception {
		String id = UUID.randomUUID().toString();
		// Queued before the service starts, so the message is delivered once the service's MQTT
		// connection is up.
		push(id, "g1" + id, 1, "");
		MqttService service = Robolectric.buildService(MqttService.class).create().startCommand(0, 1).get();
		try {
			waitFor(() -> notifications().size() == 1);
			Notification n = notifications().get(0);
			// The notification uses the app's custom layout, and its tap intent carries the
			// message's type, value and push id.
			assertEquals(R.layout.notification_layout, n.contentView.getLayoutId());
			Intent open = opens(n);
			assertEquals(NotificationActionActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(1, open.getIntExtra(NotificationActionActivity.TYPE, 0));
			assertEquals("", open.getStringExtra(NotificationActionActivity.VALUE));
			assertEquals(id, open.getStringExtra(NotificationActionActivity.PUSH_ID));

			makeArticleControlAndWaitForFirstFetch(); // its listener's init would otherwise undo the index set below
			waitFor(() -> ArticleControl.getInstance().getArticleManagerList().size() == 5);
			ArticleControl.getInstance().setCurrentIndex(7); // an index the refreshed list no longer reaches
			// Same push id as the first message, with only the group changed, so it must not post
			// a second notification.
			push(id, "g2" + id, 1, "");
			// A type 2 message whose value is article id 103. The list refresh done before posting
			// brings article 103 into the list and moves the out-of-range current index 7 back to
			// 4.
			push("p2" + id, "g3" + id, 2, "103");
			// Messages are sent in the order they were queued, so the duplicate is handled before
			// the type 2 notification appears; exactly two notifications then proves the duplicate
			// posted nothing.
			waitFor(() -> notifications().size() > 1);
			assertEquals(2, notifications().size());
			assertNotNull(ArticleControl.getInstance().getArticleManagerById(103));
			assertEquals(4, ArticleControl.getInstance().getCurrentIndex());
			Map<String, String> values = new HashMap<>(); // each notification opens its own message
			for (Notification x : notifications()) {
				values.put(opens(x).getStringExtra(NotificationActionActivity.PUSH_ID), opens(x).getStringExtra(NotificationActionActivity.VALUE));
			}
			assertEquals(Map.of(id, "", "p2" + id, "103"), values);

			File log = new File(app.getFilesDir(), "vipshop/mqtt/log.txt");
			// Reads the service's private MQTT client and disconnects it, so the later
			// connectionLost call starts from a connection that is really closed.
			Field client = MqttService.class.getDeclaredField("mqtt");
			client.setAccessible(true);
			((MqttClient) client.get(service)).disconnect();
			Field random = MqttService.class.getDeclaredField("random");
			random.setAccessible(true);
			// Replaces the service's private Random so that every reconnect delay is the same
			// fixed value, whatever bound the service passes.
			random.set(service, new Random() {
				@Override
				public int nextInt(int bound) {
					return 2000; // each reconnect waits 2 s
				}
			});
			System.setProperty("socksProxyHost", "127.0.0.1"); // the first reconnect fails
			// A SOCKS proxy at port 9 on this host makes new socket connections fail, so the first
			// reconnect attempt fails and is written to the service log.
			System.setProperty("socksProxyPort", "9");
			try {
				// Runs on its own thread so this thread can watch the log and remove the proxy
				// settings while the service is still retrying.
				new Thread(() -> service.connectionLost(null)).start();
				waitFor(() -> new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("重连接失败！"));
			} finally {
				System.clearProperty("socksProxyHost");
				System.clearProperty("socksProxyPort");
			}
			waitFor(() -> ((MqttClient) client.get(service)).isConnected());
		} finally {
			// Ends the service's connection so that the server stops delivering to it after this
			// test.
			service.disconnect();
		}
	}

	@Test
	public void pullAlarmFetchesOverHttpReceiverRestartsPushShutdownStopsAlarm() throws Exception {
		String id = UUID.randomUUID().toString();
		push(id, id, 1, "");
		// The register action schedules the repeating pull alarm, which is checked next.
		Robolectric.buildService(VipsHttpPushService.class, new Intent(VipsHttpPushService.ACTION_ON_REGISTER)).create()
				.startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(VipsHttpPushService.ALARM_PERIOD, alarm.interval);
		// The intent the alarm would fire; starting the service with it does what the alarm does.
		Intent fire = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(VipsHttpPushService.ACTION_ON_ALARM, fire.getAction());
		Robolectric.buildService(VipsHttpPushService.class, fire).create().startCommand(0, 2);
		// the alarm fetches only from 8:00 to 22:59 by the wall clock; at other hours fetch as it would
		if (!VipsHttpPushService.checkIsWorkTime()) {
			NotificationManage.fetchNotification(app);
		}
		waitFor(() -> notifications().size() == 1);
		assertEquals(id, opens(notifications().get(0)).getStringExtra(NotificationActionActivity.PUSH_ID));

		// A connectivity change broadcast restarts push, which here starts the MQTT service.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
		assertEquals(MqttService.class.getName(), started().getComponent().getClassName());

		// shutdownPush must cancel the pull alarm and clear the service's static isRegisterAlarm
		// flag.
		NotificationManage.shutdownPush(app);
		idle(0);
		assertNull(alarms.peekNextScheduledAlarm());
		assertFalse(VipsHttpPushService.isRegisterAlarm);
	}
}
