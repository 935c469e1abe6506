// Stand-in for the AIR runtime's FREContext. The host sets its Activity, calls
// functions by name as AS3 does, and reads the status events.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	public Activity activity;
	public final List<String> statusEvents = new ArrayList<String>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Records the event in statusEvents in this stub, unlike AIR, which dispatches it to
	 * ActionScript.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		statusEvents.add(code + ": " + level);
	}

	public FREObject call(String name, Object... values) {
		FREObject[] args = new FREObject[values.length];
		for (int i = 0; i < values.length; i++)
			args[i] = new FREObject(values[i]);
		return getFunctions().get(name).call(this, args);
	}
}
