/*
 * Exposes a native-extension function that reports either the telephony device ID or a
 * model/SDK/maker string, sending the answer back as an asynchronous status event instead of a
 * return value.
 */
package com.solvefen.ane;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ANEGetDeviceId implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		// A missing, non-integer or unreadable first argument leaves style at 0, so the device-ID
		// branch runs; any value other than 0 or 1 sends nothing.
		int style=0;
		try{
			style = args[0].getAsInt();
		}
		catch(Exception e)
		{}
		
		switch(style){
		case 0:
			TelephonyManager tm = (TelephonyManager)context.getActivity().getSystemService(Context.TELEPHONY_SERVICE); 
			String deviceID= tm.getDeviceId();
			context.dispatchStatusEventAsync("ANE_GET_DEVICEID", deviceID);
			break;
		case 1:
		    // 型号;SDK版本;厂商，以分号连接
		    String deviceInfo= Build.MODEL+";"+Build.VERSION.SDK+";"+Build.MANUFACTURER;
		    
			context.dispatchStatusEventAsync("ANE_GET_DEVICEINFO", deviceInfo);
			break;
		}
		
		// The answer always goes out through the status event, so callers get null here.
		return null;
	}
}
