/*
 * Builds AChartEngine inputs for a doughnut chart. getDoughnutDataset turns parallel title and
 * value lists into one MultipleCategorySeries, and getDoughnutRenderer supplies a styled renderer
 * with one series renderer per color.
 */
package cn.norrozo.mircocomment.utils;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.List;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class DrawDoughnut {

	public static MultipleCategorySeries getDoughnutDataset(String title,
			List<String[]> titles, List<double[]> values) {
		MultipleCategorySeries series = new MultipleCategorySeries(title);
		// Extra entries in the longer list are dropped, e.g. 3 title arrays and 2 value arrays
		// give 2 categories, each with an empty category name.
		int size = Math.min(titles.size(), values.size());
		for (int i = 0; i < size; i++) {
			double[] value = values.get(i);
			series.add("", titles.get(i), value);
		}
		return series;
	}

	public static XYMultipleSeriesRenderer getDoughnutRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setLabelsTextSize(30f);
		renderer.setLegendTextSize(30f);
		renderer.setLabelsColor(Color.BLACK);

		renderer.setShowLabels(true);
		renderer.setShowLegend(true);
		renderer.setMargins(new int[] { 20, 30, 15, 0 });
		renderer.setChartTitle("成绩统计");

		renderer.setTextTypeface(Typeface.DEFAULT_BOLD);
		renderer.setChartTitleTextSize(40f);
		renderer.setAxesColor(Color.RED);
		renderer.setShowAxes(false);
		renderer.setShowGrid(true);
		renderer.setShowCustomTextGrid(true);
		// These later calls override the earlier true settings, so labels and legend stay hidden.
		renderer.setShowLabels(false);
		renderer.setShowLegend(false);
		renderer.setAntialiasing(true);

		renderer.setInScroll(false);
		renderer.setLegendHeight(100);
		renderer.setPanEnabled(false);

		// Colors apply in array order, one SimpleSeriesRenderer each.
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			r.setChartValuesTextSize(40f);
			r.setChartValuesSpacing(10f);
			r.setShowLegendItem(true);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

}
