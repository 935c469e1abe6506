package com.solvefen.ane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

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
		app = context.getActivity().getApplication();
	}

	@Test
	public void deviceIdAndInfo()
	{
		context.call("ANEGetDeviceId", 0);
		context.call("ANEGetDeviceId", 1);
		context.call("ANEGetDeviceId");
		String id = "ANE_GET_DEVICEID: " + AirHost.DEVICE_ID;
		assertEquals(Arrays.asList(id, "ANE_GET_DEVICEINFO: " + Build.MODEL + ";" + Build.VERSION.SDK + ";" + Build.MANUFACTURER, id), context.statusEvents);
	}

	@Test
	public void apkUpdateDownloadsAndOpensInstaller() throws Exception
	{
		byte[] apk = new byte[50000];
		apk[7] = 42;
		context.call("ANEStartService", 1, AirHost.serve(apk) + "/game.apk", "update.apk", "Game", "Done ");
		AirHost.runService(context);
		assertTrue(AirHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
		File file = new File(DownloadApkThread.path, "update.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals("Game|Done 100%|", AirHost.texts(AirHost.notifications(context).get(0), "textName", "textView1"));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(file), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void failedDownloadOpensNoInstaller() throws Exception
	{
		LocalService service = Robolectric.setupService(LocalService.class);
		DownloadApkThread.url = AirHost.serve(new byte[10]) + "/missing.apk";
		new DownloadApkThread(service.handler, service.updateProgress).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("down failed", ShadowLog.getLogsForTag("test").get(0).msg);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
