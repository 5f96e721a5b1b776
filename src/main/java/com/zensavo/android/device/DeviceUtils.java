package com.zensavo.android.device;

import java.util.Random;

/** Helpers of the older screens beside Device. */
public final class DeviceUtils {
	/** One generator for the screens' occasional hints. */
	public static final Random random = new Random();

	private DeviceUtils() {
	}
}
