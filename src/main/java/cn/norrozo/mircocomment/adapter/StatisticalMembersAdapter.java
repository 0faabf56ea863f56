/*
 * Shows per-student statistics rows with a photo, the name, an evaluation count capped at "999+"
 * and a praise percentage. When isShowFristView is true, setFrist shows a letter header on the
 * first row of each run of names that share an initial. getSectionForPosition and
 * getPositionForSection map between rows and initial letters. Both depend on the list being
 * ordered so that rows sharing a letter sit next to each other.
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
import cn.norrozo.mircocomment.bean.StatisticalModel;
import cn.norrozo.mircocomment.utils.TextUtil;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class StatisticalMembersAdapter extends BaseAdapter {

    private Context context;
    private List<StatisticalModel> list;
    private BitmapUtils imageLoader;
    /**
     * True by default. While it is false, every row's header is hidden.
     */
    private boolean isShowFristView = true;


    public StatisticalMembersAdapter(Context context, List<StatisticalModel> list, StatisticalModel.ClassStatistic classStatistic) {
        this.context = context;
        this.list = list;
        if (imageLoader == null) {
            imageLoader = new BitmapUtils(context);
        }
    }

    public boolean isShowFristView() {
        return isShowFristView;
    }

    public void setShowFristView(boolean isShowFristView) {
        this.isShowFristView = isShowFristView;
    }

    public List<StatisticalModel> getList() {
        return list;
    }

    public void setList(List<StatisticalModel> list) {
        this.list = list;
    }


    @Override
    public int getCount() {
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.size();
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
        ViewHolder vHolder = null;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_statistical_report, null);
            vHolder.itemHead = (TextView) convertView.findViewById(R.id.item_statisitcal_head);
            vHolder.headImage = (ImageView) convertView.findViewById(R.id.statistical_report_heand_student_image);
            vHolder.studentNmae = (TextView) convertView.findViewById(R.id.statistical_report_student_name);
            vHolder.times = (TextView) convertView.findViewById(R.id.statistical_report_evaluate_times);
            vHolder.percent = (TextView) convertView.findViewById(R.id.statistical_report_evaluate_percent);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // The header is either set or hidden on every bind, so a recycled row never keeps a header
        // from a row shown earlier.
        if(isShowFristView) {
            setFrist(position, vHolder.itemHead);
        }
        else {
            vHolder.itemHead.setVisibility(View.GONE);
        }
        imageLoader.display(vHolder.headImage, "http://images.example" + list.get(position).UserPhoto);
        vHolder.studentNmae.setText(list.get(position).StudentName);
        int count = list.get(position).EvaluateCount;
        // Counts above 999 are capped, so 1000 shows "999+" while 999 shows "999".
        if (count > 999) {
            vHolder.times.setText("999+");
        } else {
            vHolder.times.setText(count + "");
        }
        // Praised is shown as it is with a percent sign, so 85 becomes "85%".
        vHolder.percent.setText(list.get(position).Praised + "%");
        return convertView;
    }

    private class ViewHolder {
        private ImageView headImage; // 学生头像
        private TextView studentNmae; // 学生姓名
        private TextView times; // 评价次数
        private TextView percent; // 好评百分比
        private TextView itemHead;
    }

    /**
     * Returns the character code of the first character of First, so "Z" gives 90. A null or empty
     * First throws here.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).First.charAt(0);
    }

    /**
     * Scans rows in order and returns the first row whose upper-cased initial equals section, or
     * -1 when no row matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).First + "";
            // Rows with an empty First can never match, so they are skipped.
            if (sortStr.length() == 0) {
                continue;
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Shows the upper-cased initial when the row is first, or when the previous row has an empty
     * First or a different initial, and hides it otherwise. For example, "Li" after "Liu" is
     * hidden, while "Wang" after "Liu" shows W.
     */
    public void setFrist(int position, TextView mView) {
        String character = list.get(position).First;
        // An empty First shows no header.
        if (TextUtil.isEmptyString(character)) {
            mView.setVisibility(View.GONE);
            return;
        }
        character = character.toUpperCase().charAt(0) + "";
        if (position == 0) {
            mView.setVisibility(View.VISIBLE);
            mView.setText(character);
        } else if (position > 0 && position < list.size()) {
            String preCharacter = list.get(position - 1).First;
            if (TextUtil.isEmptyString(preCharacter) || !(preCharacter.toUpperCase().charAt(0) + "").equals(character)) {
                mView.setVisibility(View.VISIBLE);
                mView.setText(character);
            } else {
                mView.setVisibility(View.GONE);
            }
        }
    }
}
