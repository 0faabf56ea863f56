/*
 * Builds AChartEngine input for a bar chart: getBarDemoDataset turns each double array into a
 * named series, and getBarDemoRenderer gives each series a colored renderer and then passes the
 * shared XYMultipleSeriesRenderer to setChartSettings for axes, ranges and text labels. The
 * dataset and renderer are separate objects paired by index, so the i-th color styles the i-th
 * series.
 */
package cn.norrozo.mircocomment.utils;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DrawUtil {
	/**
	 * 
	 * @param titles
	 *            显示线各自的名称
	 * @param ys
	 *            数值
	 */
	public static XYMultipleSeriesDataset getBarDemoDataset(String[] titles,
			List<double[]> ys) {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// There is one series per array in ys, and titles is read with the same index, so it needs
		// at least ys.size() entries or titles[i] throws.
		final int nr = ys.size(); // 从集合中取出所有的数据作为条状图的显示数值
		for (int i = 0; i < nr; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] dds = ys.get(i);
			// Each value becomes one category, in array order; an empty array still adds an empty
			// series.
			for (int k = 0; k < dds.length; k++) {
				series.add(dds[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	/**
	 * @param colors
	 *            颜色值
	 * @param date
	 *            X坐标显示的文字
	 * @param step
	 *            Y坐标显示的文字
	 */
	public static XYMultipleSeriesRenderer getBarDemoRenderer(int[] colors,
			String[] date, String[] step, double yMin, double yMax) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
			r.setPointStyle(PointStyle.CIRCLE);
			r.setFillPoints(true);
			r.setChartValuesTextSize(18);// 设置显示数值的大小
			r.setLineWidth(2);// 线条的粗细
			r.setPointStrokeWidth(3);// 点的粗细
			// The shared settings are applied again on every pass, which works because
			// setChartSettings clears its text labels first; with an empty colors array they are
			// never applied.
			setChartSettings(renderer, date, step, yMin, yMax);
		}
		return renderer;
	}

	public static void setChartSettings(XYMultipleSeriesRenderer renderer,
			String[] date, String[] step, double yMin, double yMax) {
		renderer.setMargins(new int[] { 20, 30, 20, 10 });
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setAxisTitleTextSize(16);// 坐标轴标题文字大小
		renderer.setLabelsTextSize(22);// 坐标轴标签文字大小
		renderer.setLegendTextSize(22);// 图例文字大小
		renderer.setZoomButtonsVisible(false);
		renderer.setPointSize(10);// 点的大小

		// The X axis runs from 0 to date.length while the text labels below sit at 1..date.length;
		// seven dates give an axis of 0..7, labels at 1 through 7, and 14 label slots requested.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(date.length);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(Color.WHITE);// 坐标轴颜色
		renderer.setLabelsColor(Color.WHITE);// 坐标轴标签颜色
		renderer.setXLabels(date.length * 2);// x坐标轴显示多少文字,小于文本个数的话，中间会出现空隙
		renderer.setYLabels(step.length * 2);// y坐标轴显示多少文字
		renderer.setShowGrid(true);// 是否显示网格
		renderer.setBarSpacing(2);
		renderer.setXLabelsColor(Color.BLACK);// x坐标轴显示文字颜色
		renderer.setYLabelsColor(0, Color.BLACK);// y坐标轴显示文字颜色
		renderer.setGridColor(Color.GRAY);// 网格颜色
		renderer.setXLabelsAlign(Paint.Align.CENTER);// 坐标轴显示的文字位置
		renderer.setYLabelsAlign(Paint.Align.RIGHT);// 坐标轴显示的文字位置
		renderer.setPanEnabled(false, false);// 是否可以左右滑动
		renderer.setShowLegend(true);// 是否显示图例
		renderer.setPanLimits(new double[] { -1, 13, -1, 10 });
		renderer.setMarginsColor(Color.WHITE);// 非坐标轴的区域的填充色
		renderer.setXLabelsAngle(-25);// 设置x坐标轴的点为倾斜的
		renderer.setDisplayChartValues(true);// 是否显示图标上的数值
		int k = 1;
		// Clearing first stops labels from an earlier, longer step array from staying on the
		// chart; Y labels go at positions 1..step.length, so they only show where those positions
		// fall inside yMin..yMax.
		renderer.clearYTextLabels();
		for (String str2 : step) {
			renderer.addYTextLabel(k, str2);// 显示y轴的文字
			k++;
		}

		renderer.clearXTextLabels();
		k = 1;
		for (String str1 : date) {
			renderer.addXTextLabel(k, str1);// 显示x周的文字
			k++;
		}
	}
}
