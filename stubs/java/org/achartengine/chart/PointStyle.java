// Plain stand-in for achartengine's PointStyle (a chart library no registry serves here).
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
