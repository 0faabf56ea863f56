/*
 * Displays Behavior items, each with an image and a score line in which a coloured, signed score
 * is followed by the behavior name and rendered through Html.fromHtml. The constructor reads
 * display metrics from the context, which is cast to an Activity, and new rows use them to
 * left-pad center_linear by a fifth of the screen width. Fields are protected so that
 * StatisticalBehaviorParentClassAdapter can reuse the context and list. Null checks on each child
 * view let layouts without those views pass through.
 */
package cn.norrozo.mircocomment.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.Behavior;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class StatisticalBehaviorAdapter extends BaseAdapter {

    protected Context context;
    protected List<Behavior> list;
    protected BitmapUtils iamgeLoader;


    /**
     * dm is assigned in its field initializer before this body runs, so getMetrics can fill it
     * here. A context that is not an Activity makes the cast throw ClassCastException.
     */
    public StatisticalBehaviorAdapter(Context context, List<Behavior> list) {
        this.context = context;
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.list = list;
        if (iamgeLoader == null) {
            iamgeLoader = new BitmapUtils(context);
        }
    }

    public List<Behavior> getList() {
        return list;
    }

    public void setList(List<Behavior> list) {
        this.list = list;
    }

    /**
     * Holds the screen metrics filled in by the constructor. Only widthPixels is read, to compute
     * the row padding.
     */
    DisplayMetrics dm = new DisplayMetrics();

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Behavior behavior = list.get(position);
        ViewHolder vHolder = null;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_statistical_behavior, null);
            vHolder.image = (ImageView) convertView
                    .findViewById(R.id.item_statistical_image);
            vHolder.content = (TextView) convertView
                    .findViewById(R.id.item_statistical_tv);
            vHolder.center_linear = (LinearLayout) convertView.findViewById(R.id.center_linear);
            // The padding is applied only when a row is inflated. On a screen 1080 pixels wide,
            // for example, it is 216 pixels.
            if (vHolder.center_linear != null) {
                int width = dm.widthPixels / 5;
                vHolder.center_linear.setPadding(width, 0, 0, 0);
            }
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        if (vHolder.content != null) {
            vHolder.content.setText(getText(behavior));
        }
        if (vHolder.image != null) {
            iamgeLoader.display(vHolder.image, "http://images.example" + behavior.ImagePatch);
        }
        return convertView;
    }

    /**
     * Negative totals are red, while zero and positive totals are green.
     */
    private CharSequence getText(Behavior behavior) {
        String color;
        if (behavior.TotalScores < 0) {
            color = "#FF0000";
        } else {
            color = "#66cc00";
        }
        String text = "";
        // Only positive totals get a "+", so 3 becomes "+3", -2 stays "-2" and 0 stays "0".
        String score = behavior.TotalScores > 0 ? "+" + behavior.TotalScores : "" + behavior.TotalScores;
        text = "<font color=\"" + color + "\">" + score + "  </font>" + behavior.BehaviorName;
        return Html.fromHtml(text);
    }

    private static class ViewHolder {
        private ImageView image;
        private TextView content;
        private LinearLayout center_linear;
    }
}
