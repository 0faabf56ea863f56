/*
 * setAdapter wraps the caller's adapter so each row is a horizontal Row. The adapter's view is
 * child 0, followed by buttons from a menu built once per Row. swipe() holds the gesture logic and
 * is shared by onInterceptTouchEvent and onTouchEvent. DOWN picks the touched row and closes any
 * other open row. MOVE scrolls the row within 0..menuWidth once a horizontal drag is recognised.
 * UP snaps it fully open or closed. openRow remembers the one row left open.
 */
package cn.norrozo.mircocomment.activity.widget.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose rows hold, right of the adapter's row, the buttons of the menu the
 * SwipeMenuCreator builds; a horizontal drag scrolls the row to reveal them, and a click on one
 * is reported to the OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Returning true leaves the row open after the click.
     */
    public static interface OnMenuItemClickListener {
        /** Returns false to close the menu after the click. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * touchRow is the row under the current gesture, and openRow is the row last snapped open; at
     * most one row is open at a time.
     */
    private Row touchRow, openRow;
    private float downX, downY;
    /**
     * This is the row's scrollX at DOWN, so dragging an already open row continues from its open
     * offset.
     */
    private int startScroll;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /** A row: the adapter's view followed by the menu buttons. */
    private class Row extends LinearLayout implements View.OnClickListener {
        int position;
        SwipeMenu menu;

        /**
         * The content fills the row's width, so buttons added after it sit past the right edge
         * until the row is scrolled. Height comes from the content's own LayoutParams, or wraps
         * when it has none.
         */
        Row(Context context, View content) {
            super(context);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        }

        /**
         * This needs menuCreator to be non-null, which getView checks before calling it.
         */
        void buildMenu() {
            menu = new SwipeMenu();
            menuCreator.create(menu);
            for (SwipeMenuItem item : menu.getMenuItems()) {
                TextView button = new TextView(getContext());
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setBackgroundDrawable(item.getBackground());
                button.setGravity(Gravity.CENTER);
                button.setOnClickListener(this);
                addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Sums the laid-out widths of the children after the content, so it is 0 before layout.
         * Two 90 px buttons give 180.
         */
        int menuWidth() {
            int w = 0;
            for (int i = 1; i < getChildCount(); i++) {
                w += getChildAt(i).getWidth();
            }
            return w;
        }

        @Override
        public void onClick(View v) {
            if (menuItemClickListener != null
                    && !menuItemClickListener.onMenuItemClick(position, menu, indexOfChild(v) - 1)) {
                scrollTo(0, 0);
            }
        }
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Only count, items, ids and observers go to the wrapped adapter. View types, stable ids
        // and enabled state come from BaseAdapter's defaults.
        super.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            // Observers register on the wrapped adapter, so its notifyDataSetChanged reaches the
            // list.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views recycled to this method were returned by it, so they are Rows.
                Row row = (Row) convertView;
                View old = row == null ? null : row.getChildAt(0);
                View content = adapter.getView(position, old, parent);
                // If the adapter reused the old content, the Row and its menu are kept. A new
                // content view gets a fresh Row.
                if (content != old) {
                    row = new Row(parent.getContext(), content);
                }
                // Rows built before setMenuCreator get their menu on a later getView.
                if (row.menu == null && menuCreator != null) {
                    row.buildMenu();
                }
                row.position = position;
                // The scroll is reset so a recycled row does not show the previous item's open
                // menu.
                row.scrollTo(0, 0);
                return row;
            }
        });
    }

    /** Follows a horizontal drag on a row; returns true while one is going on. */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // pointToPosition returns INVALID_POSITION off the rows. The negative index makes
            // getChildAt return null, so touchRow becomes null.
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchRow = child instanceof Row ? (Row) child : null;
            // A touch on another row or on empty space closes the open row. A touch on the open
            // row keeps it.
            if (openRow != null && openRow != touchRow) {
                openRow.scrollTo(0, 0);
                openRow = null;
            }
            startScroll = touchRow == null ? 0 : touchRow.getScrollX();
            return false;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            // A swipe starts after more than 3 dp of horizontal travel (6 px at density 2) that
            // beats the vertical travel. Rows without a menu never swipe.
            if (!swiping && touchRow != null && touchRow.menu != null
                    && Math.abs(dx) > 3 * getResources().getDisplayMetrics().density
                    && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
            }
            if (swiping) {
                // A leftward drag has negative dx, which increases the scroll. With menuWidth 180,
                // dragging a closed row 100 px left gives 100. Dragging an open row (start 180) 50
                // px right gives 130.
                touchRow.scrollTo(Math.max(0, Math.min(touchRow.menuWidth(), startScroll - (int) dx)), 0);
            }
            return swiping;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (swiping) {
                swiping = false;
                // The row snaps at half the menu width: with menuWidth 180, a scroll of 100 opens
                // to 180 and a scroll of 80 closes.
                boolean open = touchRow.getScrollX() > touchRow.menuWidth() / 2;
                touchRow.scrollTo(open ? touchRow.menuWidth() : 0, 0);
                openRow = open ? touchRow : null;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once swipe() returns true, the list takes the gesture from its children, which then
        // receive ACTION_CANCEL.
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The flag is read first because swipe() clears it on UP, and that UP must still be
        // consumed here.
        boolean wasSwiping = swiping;
        if (swipe(ev) || wasSwiping) {
            // On the event that starts a swipe, ListView gets a synthetic CANCEL so it drops its
            // pending click, long press or scroll. The rest of the swipe never reaches it.
            if (!wasSwiping) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
