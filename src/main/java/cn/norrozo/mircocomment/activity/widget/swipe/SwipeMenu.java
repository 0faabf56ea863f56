package cn.norrozo.mircocomment.activity.widget.swipe;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * The items a SwipeMenuCreator puts in one row's swipe menu.
 */
public class SwipeMenu {

    private Context context;
    private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
