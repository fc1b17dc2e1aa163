/*
 * Final data holder for a boost card's state, with fields only and no methods.
 */
package com.dalbefen.stopbadapp.antispy;

public final class BoostCard {
	private boolean enabled = false;
	private int minLevel = 24;
	int batteryTemperature = 25;

	int memoryMb = 0;
	int appCount = 0;
	int shownMemoryMb = 0;
	int shownAppCount = 0;
}
