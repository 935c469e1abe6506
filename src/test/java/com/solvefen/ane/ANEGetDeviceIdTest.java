package com.solvefen.ane;

import static org.junit.Assert.assertArrayEquals;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ANEGetDeviceIdTest {

	@Test
	public void deviceIdAndInfo()
	{
		FREContext context = AirHost.startApp();
		context.call("ANEGetDeviceId", FREObject.newObject(0));
		context.call("ANEGetDeviceId", FREObject.newObject(1));
		assertArrayEquals(new String[] { "ANE_GET_DEVICEID", AirHost.DEVICE_ID }, context.statusEvents.get(0));
		assertArrayEquals(new String[] { "ANE_GET_DEVICEINFO", Build.MODEL + ";" + Build.VERSION.SDK + ";" + Build.MANUFACTURER }, context.statusEvents.get(1));
	}

	@Test
	public void missingStyleFallsBackToDeviceId()
	{
		FREContext context = AirHost.startApp();
		context.call("ANEGetDeviceId");
		assertArrayEquals(new String[] { "ANE_GET_DEVICEID", AirHost.DEVICE_ID }, context.statusEvents.get(0));
	}
}
