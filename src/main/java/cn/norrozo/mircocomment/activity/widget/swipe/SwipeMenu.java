package cn.norrozo.mircocomment.activity.widget.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a SwipeMenuCreator puts in one row's swipe menu.
 */
public class SwipeMenu {

    /**
     * Kept in insertion order. This is the buttons' left-to-right order and the index reported on
     * click.
     */
    private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
