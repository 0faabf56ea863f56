/*
 * Lists Behavior items as icon-and-name cells and appends one extra footer cell after the last
 * item. Positions below the list size bind a new or recycled row through a ViewHolder. The
 * position equal to the size inflates the footer layout afresh each time, and the footer is never
 * bound to data.
 */
package cn.norrozo.mircocomment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.Behavior;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class BehaviorSelectAdapter extends BaseAdapter {
    private Context context;
    private List<Behavior> behaviors;
    private BitmapUtils bitmapUtils;

    public List<Behavior> getBehaviors() {
        return behaviors;
    }

    public void setBehaviors(List<Behavior> behaviors) {
        this.behaviors = behaviors;
    }

    public BehaviorSelectAdapter(Context context, List<Behavior> behaviors) {
        super();
        this.context = context;
        this.behaviors = behaviors;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // The count is always one more than the number of items, to make room for the footer.
        // Three behaviours give four cells (0 to 2 are items, 3 is the footer), and a null list
        // gives only the footer.
        return (behaviors == null || behaviors.size() == 0 ? 0 : behaviors.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        return behaviors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        //添加新的行为
        if (position == (behaviors == null ? 0 : behaviors.size())) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_behavior_select_footer, null);
            // The footer gets match-parent width and height as list layout params, because it was
            // inflated without a parent.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        } else {
            try {
                // A null convertView makes getTag throw, and the empty catch leaves vHolder null.
                // A recycled footer has no tag, so getTag returns null. In both cases a fresh item
                // view is inflated below.
                vHolder = (ViewHolder) convertView.getTag();
            } catch (Exception e) {
            }
            if (vHolder == null) {
                vHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_behavior_select, null);
                vHolder.image = (ImageView) convertView
                        .findViewById(R.id.item_behavior_select_image);
                vHolder.name = (TextView) convertView
                        .findViewById(R.id.item_behavior_select_name);
                convertView.setTag(vHolder);
            }
        }
        // Only item rows have a holder, so the footer skips data binding.
        if (vHolder != null) {
            vHolder.name.setTag(position);
            bitmapUtils.display(vHolder.image, "http://resource.example" + behaviors.get(position).ImagePatch);
            vHolder.name.setText(behaviors.get(position).BehaviorName);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView image;
        private TextView name;
    }

}
