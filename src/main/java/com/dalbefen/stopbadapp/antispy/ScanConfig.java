package com.dalbefen.stopbadapp.antispy;

public final class ScanConfig {
	private boolean enabled = false;
	private int minLevel = 24;
	int maxLevel = 25;

	int scanCount = 0;
	int foundCount = 0;
	int hitCount = 0;
	int errorCount = 0;
}
