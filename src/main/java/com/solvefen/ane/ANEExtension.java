/*
 * AIR entry point: createContext ignores contextType and always returns a new ANEContext, while
 * initialize and dispose do nothing.
 */
package com.solvefen.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ANEExtension implements FREExtension {

	@Override
	public void initialize()
	{}

	@Override
	public FREContext createContext(String contextType)
	{
		return new ANEContext();
	}

	@Override
	public void dispose()
	{}
}
