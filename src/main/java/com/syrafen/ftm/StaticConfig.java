package com.syrafen.ftm;

public class StaticConfig {
	/**
	 * Compile-time constant, so false lets code it guards compile away.
	 */
	public static final boolean hasLiveInternetRadioStreamTab = false;
	// This flag is set if the App contains a tab which plays an Internet Radio stream.
	// Ex: If the artist is doing a live broadcast which participants could listen to on the Apps radio tab.
}
