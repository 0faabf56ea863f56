/*
 * Binds a list of Behavior items to rows showing an icon and a name. Icons are loaded by xUtils
 * BitmapUtils from a fixed base URL joined with each item's ImagePatch. Inflated rows are reused
 * through a ViewHolder stored in the view tag.
 */
package cn.norrozo.mircocomment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.Behavior;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class BehaviorAdapter extends BaseAdapter {
    private Context context;
    private List<Behavior> behaviors;
    private BitmapUtils imageLoader;

    public List<Behavior> getBehaviors() {
        return behaviors;
    }

    /**
     * This only swaps the reference; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setBehaviors(List<Behavior> behaviors) {
        this.behaviors = behaviors;
    }

    public BehaviorAdapter(Context context, List<Behavior> behaviors) {
        super();
        this.context = context;
        this.behaviors = behaviors;
        if(imageLoader==null){
            imageLoader=new BitmapUtils(context);
        }
    }

    @Override
    public int getCount() {
        // A null list shows nothing instead of throwing.
        return behaviors == null || behaviors.size() == 0 ? 0 : behaviors.size();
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
        ViewHolder vHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_behavior, null);
            vHolder = new ViewHolder();
            vHolder.image = (ImageView) convertView
                    .findViewById(R.id.item_behavior_image);
            vHolder.name = (TextView) convertView
                    .findViewById(R.id.item_behavior_name);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // The row's position is kept as the name view's tag, so code holding that view can read
        // back which item it shows.
        vHolder.name.setTag(position);
        Behavior behavior = behaviors.get(position);
        // BitmapUtils loads and caches the image in the background and sets it on the ImageView
        // when ready, so getView returns without waiting for the network.
        imageLoader.display(vHolder.image, "http://resource.example" + behavior.ImagePatch);
        vHolder.name.setText(behavior.BehaviorName);

        return convertView;
    }

    private class ViewHolder {
        private ImageView image;
        private TextView name;
    }

}
