/*
 * Exposes two handlers to the AIR side under the names ANEGetDeviceId and ANEStartService,
 * building a fresh map on each request.
 */
package com.solvefen.ane;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

public class ANEContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<>();
		functions.put("ANEGetDeviceId", new ANEGetDeviceId());
		functions.put("ANEStartService", new ANEStartService());
		return functions;
	}

	@Override
	public void dispose()
	{}
}
