/*
 * Holds what SwipeMenuListView's Row.buildMenu reads to build one button. The title and background
 * are looked up from resource ids as soon as they are set, through the stored context. Unset
 * values stay at zero or null, so a width never set gives a zero-width button.
 */
package cn.norrozo.mircocomment.activity.widget.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: title, its colour and size (sp), background and width (px).
 */
public class SwipeMenuItem {

    private Context context;
    private String title;
    private int titleColor;
    private int titleSize;
    private Drawable background;
    private int width;

    /**
     * The context is kept only to resolve the resource ids in setTitle and setBackground.
     */
    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    /**
     * getTitle() returns null until this is called.
     */
    public void setTitle(int resId) {
        title = context.getString(resId);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(int resId) {
        background = context.getResources().getDrawable(resId);
    }

    public int getWidth() {
        return width;
    }

    /**
     * Used as the button's LayoutParams width, in pixels.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
