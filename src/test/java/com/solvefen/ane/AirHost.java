package com.solvefen.ane;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The example: an AIR app's part, run by mvn test -Dtest=AirHost. */
@RunWith(RobolectricTestRunner.class)
public class AirHost {
	static final String DEVICE_ID = "356938035643809";

	/** The phone and the AIR app: loads the extension and hands its context the app's Activity. */
	static FREContext startApp()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		FREContext context = new ANEExtension().createContext("");
		context.setActivity(activity);
		return context;
	}

	@Test
	public void run()
	{
		FREContext context = startApp();
		context.call("ANEGetDeviceId", FREObject.newObject(0));
		context.call("ANEGetDeviceId", FREObject.newObject(1));
		for (String[] event : context.statusEvents)
			System.out.println("status event " + event[0] + ": " + event[1]);
	}
}
