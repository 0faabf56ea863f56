// Plain stand-in for MPAndroidChart's Legend (a renderer no registry serves here): settings the simple chart does not draw.
package com.github.mikephil.charting.utils;

public class Legend {
	public enum LegendPosition { RIGHT_OF_CHART }

	/**
	 * Ignored; the library places its legend.
	 */
	public void setPosition(LegendPosition pos) {}
	public void setXEntrySpace(float space) {}
	public void setYEntrySpace(float space) {}
}
