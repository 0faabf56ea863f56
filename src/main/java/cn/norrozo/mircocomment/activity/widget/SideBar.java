/*
 * Splits its height into 27 equal cells, one per entry of LETTERS, and paints each label centred,
 * highlighting the chosen one. A touch or move maps its y to a cell index. The listener and the
 * overlay TextView are updated only when that index changes. Up or cancel clears the choice and
 * hides the overlay, and every event is consumed.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;

/**
 * A-Z and # letter bar beside the pupil lists; touching a letter reports it and shows it in the
 * overlay TextView until the touch ends.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * The index arithmetic in onDraw and onTouchEvent relies on this array's length of 27.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getHeight() / (float) LETTERS.length;
		// Text is 80% of the cell height or of the width, whichever is smaller, so labels fit a
		// narrow bar.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(i == choose ? R.color.sidebar_check : R.color.sidebar_normal));
			// The baseline sits at 0.8 of each cell, leaving room above for the glyph.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else {
			// Height 540 gives cells of 20 px; y 45 gives 45/540*27 = 2.25, which truncates to 2,
			// "C". Indices outside 0..26 are ignored, so moving below the bar keeps the last
			// letter chosen.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// Moves within the same cell do not report the letter again.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textView != null) {
					textView.setText(LETTERS[index]);
					textView.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}
}
