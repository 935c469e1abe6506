/*
 * Checks each entry point through AirHost: the device ID and info events, an APK download ending
 * in the package installer, a failed download, and the delayed notification whose tap opens
 * LocalServiceController and stops the service. It also checks binding. Each test gets a fresh app
 * and context from startApp.
 */
package com.solvefen.ane;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
	private FREContext context;
	private Application app;

	@Before
	public void startApp()
	{
		context = AirHost.startApp();
		// Taking app from the Activity lets shadowOf(app) see the services and activities the
		// extension starts.
		app = context.getActivity().getApplication();
	}

	@Test
	public void deviceIdAndInfo()
	{
		context.call("ANEGetDeviceId", 0);
		context.call("ANEGetDeviceId", 1);
		// With no argument the device ID is still reported, so the third event equals the first.
		context.call("ANEGetDeviceId");
		String id = "ANE_GET_DEVICEID: " + AirHost.DEVICE_ID;
		// Each event is code and level joined by ": ", and the info level is model, SDK and
		// manufacturer joined by semicolons.
		assertEquals(Arrays.asList(id, "ANE_GET_DEVICEINFO: " + Build.MODEL + ";" + Build.VERSION.SDK + ";" + Build.MANUFACTURER, id), context.statusEvents);
	}

	@Test
	public void apkUpdateDownloadsAndOpensInstaller() throws Exception
	{
		byte[] apk = new byte[50000];
		// One nonzero byte lets the comparison tell the content from a same-sized file of zeros.
		apk[7] = 42;
		String url = AirHost.serve(apk) + "/game.apk";
		context.call("ANEStartService", 1, url, "old.apk", "Game", "Done ");
		AirHost.runService();
		// getNextStartedActivity consumes the first installer, so the second wait sees only the
		// one for update.apk.
		AirHost.idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);
		// once the first is done, a second downloads
		context.call("ANEStartService", 1, url, "update.apk", "Game", "Done ");
		AirHost.runService();
		assertTrue(AirHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
		File file = new File(DownloadApkThread.path, "update.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// The progress notification shows the title and the message text with the percentage
		// appended.
		assertEquals("Game|Done 100%|", AirHost.texts(AirHost.notification("local_service_started"), "textName", "textView1"));
		// filterEquals compares action, data and type: a view of the file URI typed as an Android
		// package.
		assertTrue(shadowOf(app).getNextStartedActivity().filterEquals(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")));
	}

	@Test
	public void failedDownloadOpensNoInstaller()
	{
		// setupService creates the service so its two Handlers exist without starting a download.
		LocalService service = Robolectric.setupService(LocalService.class);
		// An unreachable URL sends run down its catch path, which posts 0 to handler.
		DownloadApkThread.url = "http://127.0.0.1:1/missing.apk";
		// run executes on the test thread, so its message is queued before idle drains it.
		new DownloadApkThread(service.handler, service.updateProgress).run();
		shadowOf(Looper.getMainLooper()).idle();
		// A 0 message makes LocalService log "down failed" under tag test and start no installer.
		assertEquals("down failed", ShadowLog.getLogsForTag("test").get(0).msg);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void timedNotificationAppearsAfterDelayAndItsTapOpensController() throws Exception
	{
		context.call("ANEStartService", 2, "Title", "Content", "300");
		AirHost.runService();
		// Right after the start the timed notification is still absent.
		assertNull(AirHost.notification("local_service_label"));
		assertTrue(AirHost.idleUntil(() -> AirHost.notification("local_service_label") != null));
		Notification timed = AirHost.notification("local_service_label");
		assertEquals("Title|Content| |", AirHost.texts(timed, "textName2", "textContent", "textView2"));
		timed.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		LocalServiceController controller = Robolectric.buildActivity(LocalServiceController.class, tap).setup().get();
		((ViewGroup) controller.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals(LocalService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(controller.isFinishing());
	}

	@Test
	public void bindingGivesTheRunningService()
	{
		LocalService service = Robolectric.setupService(LocalService.class);
		// onBind returns a LocalBinder that hands back the same service instance.
		assertSame(service, ((LocalService.LocalBinder) service.onBind(new Intent())).getService());
	}
}
