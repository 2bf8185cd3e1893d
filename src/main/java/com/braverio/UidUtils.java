package com.braverio;

public class UidUtils {
	private static int uid = 1;

	private UidUtils() {
		// now here in case you accidentally tried constructing a utility class
	}

	/**
	 * Pre-increments from 1, so the first id is 2. The counter lives per process and restarts with
	 * it.
	 */
	static public int getNextUid() {
		return ++uid;
	}
}
