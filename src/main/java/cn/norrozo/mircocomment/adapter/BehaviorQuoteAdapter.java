/*
 * A checkable list of Behavior items, where each row shows an icon, a name and a CheckBox. Tapping
 * either the box or the row flips the item's isChecked flag. The flag lives on the model, and
 * getView redraws the row background and checkbox image from it on every bind. The box and the row
 * layout carry each other in their tags, so changeCheckState can reach both from whichever was
 * tapped. It then updates the model and asks the list to rebind through notifyDataSetChanged.
 */
package cn.norrozo.mircocomment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.Behavior;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class BehaviorQuoteAdapter extends BaseAdapter {
    private Context context;
    private List<Behavior> list;
    private BitmapUtils imageLoader = null;

    public List<Behavior> getList() {
        return list;
    }

    /**
     * Replacing the list does not redraw it; call notifyDataSetChanged afterwards.
     */
    public void setList(List<Behavior> list) {
        this.list = list;
    }

    public BehaviorQuoteAdapter(Context context, List<Behavior> list) {
        super();
        this.context = context;
        this.list = list;
        if (imageLoader == null) {
            imageLoader = new BitmapUtils(context);
        }
    }

    @Override
    public int getCount() {
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        private CheckBox checkBox;
        private ImageView imageView;
        private TextView textView;
        private RelativeLayout layout;
    }

    @Override
    public View getView(final int position, View convetView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convetView == null) {
            vHolder = new ViewHolder();
            convetView = LayoutInflater.from(context).inflate(
                    R.layout.item_behavior_quote, null);
            vHolder.checkBox = (CheckBox) convetView
                    .findViewById(R.id.item_behavior_quote_selected);
            vHolder.imageView = (ImageView) convetView
                    .findViewById(R.id.item_behavior_quote_icon);
            vHolder.textView = (TextView) convetView
                    .findViewById(R.id.item_behavior_quote_name);
            vHolder.layout = (RelativeLayout) convetView
                    .findViewById(R.id.item_behavior_quote_linear);
            convetView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convetView.getTag();
        }
        // This pairs with the layout's tag set below: the box points at its row and the row points
        // at its box. changeCheckState uses these tags to find the partner view from either side.
        vHolder.checkBox.setTag(vHolder.layout);
        imageLoader.display(vHolder.imageView, "http://resource.example" + list.get(position).ImagePatch);
        vHolder.textView.setText(list.get(position).BehaviorName);
        // The look and the checked flag are rebuilt from the model on every bind because recycled
        // rows keep the previous item's state.
        vHolder.checkBox.setChecked(list.get(position).isChecked);
        if (list.get(position).isChecked) {
            vHolder.layout.setBackgroundColor(context.getResources().getColor(
                    R.color.bg_item));
            vHolder.checkBox.setButtonDrawable(R.drawable.checkbox_checked);
        } else {
            vHolder.layout.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
            vHolder.checkBox.setButtonDrawable(R.drawable.checkbox_uncheck);
        }
        // A CheckBox toggles itself before its click listener runs, so the listener toggles it
        // back first. changeCheckState then sees the state from before the tap and flips it once.
        // For an unchecked box: the tap checks it, the listener unchecks it, and changeCheckState
        // checks it again and marks the item.
        vHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
                changeCheckState(v, position);
            }
        });
        vHolder.layout.setTag(vHolder.checkBox);
        // A tap on the row toggles nothing by itself, so changeCheckState is called directly with
        // the layout.
        vHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeCheckState(arg0, position);
            }
        });
        return convetView;
    }

    /**
     * Accepts either the CheckBox or the row layout and finds the other through the tag, which
     * getView must already have set. It inverts the current state, colours the row bg_item when
     * checked and white when not, and copies the new state to the item at position.
     */
    private void changeCheckState(View v, int position) {
        CheckBox checkBox;
        View rootView;
        if (v instanceof CheckBox) {
            checkBox = (CheckBox) v;
            rootView = (View) v.getTag();
        } else {
            rootView = v;
            checkBox = (CheckBox) v.getTag();
        }
        if (checkBox.isChecked()) {
            rootView.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
            checkBox.setButtonDrawable(R.drawable.checkbox_uncheck);
            checkBox.setChecked(false);
        } else {
            rootView.setBackgroundColor(context.getResources().getColor(
                    R.color.bg_item));
            checkBox.setButtonDrawable(R.drawable.checkbox_checked);
            checkBox.setChecked(true);
        }
        list.get(position).isChecked = checkBox.isChecked();
        // Rebinding makes getView redraw every visible row from the models, so recycled rows match
        // the flags.
        notifyDataSetChanged();

    }

}
