// Stand-in for the AIR runtime's FREObject: it holds an AS3 value that the app passed.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	FREObject(Object value) {
		this.value = value;
	}

	/**
	 * A non-int value throws ClassCastException here, whereas AIR throws FRETypeMismatchException.
	 */
	public int getAsInt() {
		return (Integer) value;
	}

	public String getAsString() {
		return (String) value;
	}
}
