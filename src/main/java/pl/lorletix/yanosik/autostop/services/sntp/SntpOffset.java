package pl.lorletix.yanosik.autostop.services.sntp;

/**
 * ************************************************************************************************
 *
 * Class for storing time offset sent by NTP servers and use it to obtain better
 * accuracy for event timestamp.
 *
 */
public final class SntpOffset {

	/**
	 * Static, so one offset is shared by the whole process and starts at zero until a sync
	 * succeeds.
	 */
	private static volatile long offsetMillis = 0;
	private static boolean synced = false;

	/**
	 * *******************************************************************************************
	 *
	 * Use this method to obtain current time
	 *
	 * @return current Sntp time
	 */
	public static long currentMillis() {
		// Adds the offset to device time, e.g. device 1000 ms with offset 250 gives 1250.
		return System.currentTimeMillis() + offsetMillis;
	}

	/**
	 * *******************************************************************************************
	 *
	 * Set offset in milliseconds to Sntp time
	 */
	public static void setOffset(long value) {
		offsetMillis = value;
		// setOffset marks the clock as synced and reset clears it.
		synced = true;
	}

	/**
	 * *******************************************************************************************
	 *
	 * Clears offset
	 */
	public static void reset() {
		offsetMillis = 0L;
		synced = false;
	}
}
