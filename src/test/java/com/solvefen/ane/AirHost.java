/*
 * Robolectric harness that plays the AIR host: it builds an Activity with a phone ID, gets an
 * ANEContext from ANEExtension and drives its functions by name. It also serves an APK over local
 * HTTP and reads back notifications and started activities. ExtensionTest shares these helpers,
 * and run walks the download flow, then the timed-notification flow. Calls go in the order
 * context.call, runService, idleUntil, because the service runs only when runService builds it
 * from the queued Intent.
 */
package com.solvefen.ane;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The example: an AIR app's part on a phone, run by mvn test -Dtest=AirHost.
@RunWith(RobolectricTestRunner.class)
public class AirHost {
	/**
	 * Reported as the device ID; ExtensionTest compares the status events against it.
	 */
	static final String DEVICE_ID = "356938035643809";

	// a phone with an ID; the AIR app loads the extension and hands it the Activity
	static FREContext startApp()
	{
		// setup drives the Activity through create, start and resume so it can serve as the
		// Activity the extension reaches through getActivity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// READ_PHONE_STATE is the permission Android requires for reading the device ID from
		// TelephonyManager.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		FREContext context = new ANEExtension().createContext("");
		// getActivity returns this field, so ANEStartService builds its Intent against this
		// Activity.
		context.activity = activity;
		return context;
	}

	static void runService()
	{
		// Under Robolectric, startService only queues the Intent. This takes the next queued one
		// and runs LocalService's create and onStartCommand by hand, with flags 0 and start id 1.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1);
	}

	static String serve(byte[] apk) throws Exception
	{
		// Port 0 lets the OS pick a free port, which is read back from getAddress to build the
		// returned base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			// Sending the exact length gives DownloadApkThread the Content-Length it divides by
			// for percentages.
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	static Notification notification(String name)
	{
		Context app = RuntimeEnvironment.getApplication();
		// Notifications are looked up under the resource id of the named string, giving null if
		// none was posted under it.
		int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	// what a notification's views read, by id, each followed by "|"
	static String texts(Notification notification, String... ids)
	{
		// Inflates the RemoteViews against the app so their TextViews can be read as rendered.
		View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
		String texts = "";
		for (String id : ids)
			texts += ((TextView) view.findViewById(view.getResources().getIdentifier(id, "id", "com.solvefen.ane"))).getText() + "|";
		return texts;
	}

	static boolean idleUntil(BooleanSupplier done)
	{
		// Polls up to 10000 times, parking 1 ms and then draining the main Looper, because
		// messages from background threads run only when idled. It gives up after roughly ten
		// seconds and returns whether done finally holds.
		for (int i = 0; i < 10000 && !done.getAsBoolean(); i++) {
			LockSupport.parkNanos(1000000);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	@Test
	public void run() throws Exception
	{
		FREContext context = startApp();
		// Arguments 0 and 1 produce the device ID event and the device info event, as
		// ExtensionTest asserts.
		context.call("ANEGetDeviceId", 0);
		context.call("ANEGetDeviceId", 1);
		System.out.println("status events: " + context.statusEvents);

		// 30,000,000 bytes make the download run long enough to show several progress percentages.
		byte[] apk = new byte[30000000];
		context.call("ANEStartService", 1, serve(apk) + "/game.apk", "game.apk", "Game", "Downloaded ");
		runService();
		// A one-element array lets the lambda keep the last printed text.
		String[] shown = { "" };
		idleUntil(() -> {
			String now = texts(notification("local_service_started"), "textName", "textView1");
			if (!now.equals(shown[0]))
				System.out.println("progress notification: " + (shown[0] = now));
			// Peeking rather than taking leaves the installer Intent for getNextStartedActivity
			// below.
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("installer: " + installer.getAction() + " " + installer.getData() + " " + installer.getType());
		// path is static and set by run, so it names the folder of the last download.
		System.out.println("downloaded: " + new File(DownloadApkThread.path, "game.apk").length() + " bytes");

		context.call("ANEStartService", 2, "Title", "Content", "300");
		runService();
		// The timed notification posts only after a delay, so the test waits for it instead of
		// reading it at once.
		idleUntil(() -> notification("local_service_label") != null);
		Notification timed = notification("local_service_label");
		System.out.println("timed notification: " + texts(timed, "textName2", "textContent", "textView2"));
		// Sending contentIntent acts as a tap, and the Activity it starts is built to show which
		// screen opens.
		timed.contentIntent.send();
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("tap opens: " + Robolectric.buildActivity(LocalServiceController.class, tap).setup().get());
	}
}
