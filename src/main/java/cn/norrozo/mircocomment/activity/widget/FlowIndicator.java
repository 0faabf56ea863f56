package cn.norrozo.mircocomment.activity.widget;

/**
 * Receives scroll progress so an indicator can redraw itself.
 */
public interface FlowIndicator {
	/**
	 * 位置改变时显示改变后的状态
	 * @param position 位置
	 * @param offsetPixels 偏移量像素
	 */
	abstract void onScrolled(int position, int offsetPixels);
}
