package cn.norrozo.mircocomment.activity.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow base of the app's popups: keeps its content view; BACK and outside taps (where the
 * subclass allows them) dismiss it.
 */
public class BasePopup extends PopupWindow {

	protected View popupPanel;

	public BasePopup(View popupPanel, int width, int height) {
		super(popupPanel, width, height);
		this.popupPanel = popupPanel;
		// A non-null background together with focus is what lets BACK and outside taps dismiss the
		// popup. The drawable is fully transparent, so nothing shows.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public BasePopup(View popupPanel, int width, int height, int animationStyle) {
		this(popupPanel, width, height);
		setAnimationStyle(animationStyle);
	}
}
