/*
 * A callback with one method that receives a SwipeMenu to populate.
 */
package cn.norrozo.mircocomment.activity.widget.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
