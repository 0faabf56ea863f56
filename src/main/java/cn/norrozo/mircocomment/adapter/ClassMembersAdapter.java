/*
 * Binds a student list with letter section headers, a selection checkbox, a photo and an
 * evaluation bubble on each row. Selection lives in each StudentModel's isChecked flag. Tapping
 * the box or the row flips that flag, repaints the row directly, and keeps an optional counter
 * TextView in step by parsing and rewriting its text. The section helpers map between positions
 * and the first letter of each student's First field. setFrist shows a header only where that
 * letter changes, so the list is expected to be sorted by First.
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
import cn.norrozo.mircocomment.bean.StudentModel;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ClassMembersAdapter extends BaseAdapter {
    private Context activity;
    private List<StudentModel> list;
    private BitmapUtils imageLoader;

    /**
     * Optional; when null, selection changes update no counter.
     */
    private TextView countView;

    public ClassMembersAdapter(Context activity, List<StudentModel> list,
                               TextView countView) {
        super();
        this.activity = activity;
        this.list = list;
        if (countView != null) {
            this.countView = countView;
        }
        if (imageLoader == null) {
            imageLoader = new BitmapUtils(activity);
        }
    }

    public List<StudentModel> getList() {
        return list;
    }

    public void setList(List<StudentModel> list) {
        this.list = list;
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
        private TextView itemHead;
        private CheckBox selected;
        private ImageView memberHeadImage;
        private TextView memberName;
        private TextView evaluateNum;
        private RelativeLayout layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_class_member, null);
            vHolder.itemHead = (TextView) convertView
                    .findViewById(R.id.item_head);
            vHolder.selected = (CheckBox) convertView
                    .findViewById(R.id.class_member_selected);
            vHolder.memberHeadImage = (ImageView) convertView
                    .findViewById(R.id.class_member_head_image);
            vHolder.memberName = (TextView) convertView
                    .findViewById(R.id.class_member_name);
            vHolder.evaluateNum = (TextView) convertView
                    .findViewById(R.id.class_member_evaluate_num);
            vHolder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.class_menber_layout);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder finalViewHolder = vHolder;
        imageLoader.display(vHolder.memberHeadImage, "http://resource.example" + list.get(position).UserPhoto);
        // Cleared first because setEvaluateNum writes a number only for students who have
        // evaluations. Without this, a recycled row would keep the previous student's number.
        vHolder.evaluateNum.setText("");
        // setEvaluateNum reads the row's CheckBox through this tag, and the box's checked state is
        // set on the next line. Both must happen before setEvaluateNum below, so that it sees this
        // student's state.
        vHolder.evaluateNum.setTag(vHolder.selected);
        vHolder.selected.setChecked(list.get(position).isChecked);
        vHolder.selected.setTag(vHolder.layout);
        // The student id is kept on the header view's tag, so code holding that view can read it
        // back.
        vHolder.itemHead.setTag(list.get(position).StudentId);
        vHolder.memberName.setText(list.get(position).StudentName);
        setFrist(position, vHolder.itemHead);
        if (list.get(position).isChecked) {
            vHolder.layout.setBackgroundColor(activity.getResources().getColor(
                    R.color.bg_item));
            vHolder.selected.setButtonDrawable(R.drawable.checkbox_checked);
        } else {
            vHolder.layout.setBackgroundColor(activity.getResources().getColor(
                    R.color.white));
            vHolder.selected.setButtonDrawable(R.drawable.checkbox_uncheck);
        }
        final StudentModel studentModel = list.get(position);
        setEvaluateNum(vHolder.evaluateNum, studentModel);
        vHolder.layout.setTag(vHolder.selected);
        // The tap has already toggled the box before this listener runs, so it is toggled back
        // here. changeCheckState then flips it once from the state before the tap.
        vHolder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((CheckBox) arg0).setChecked(!((CheckBox) arg0).isChecked());
                changeCheckState(finalViewHolder, arg0, studentModel, position);
            }
        });
        vHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheckState(finalViewHolder, v, studentModel, position);
            }
        });
        return convertView;
    }

    /**
     * With evaluations, the bubble shows GoodCount minus BadCount, red when negative and green
     * otherwise. For example, 5 good and 7 bad show -2 in red, and 4 and 4 show 0 in green.
     * Without evaluations the text stays empty and the background matches the row: white when
     * unselected, bg_item when selected.
     */
    private void setEvaluateNum(TextView evaluateNum,
                                StudentModel studentModel) {
        int all;
        if (studentModel.TotalCount > 0) {
            all = studentModel.GoodCount - studentModel.BadCount;
            evaluateNum.setText("" + all);
            if (all < 0) {
                evaluateNum.setBackgroundResource(R.drawable.bubble_red);
            } else {
                evaluateNum.setBackgroundResource(R.drawable.bubble_green);
            }
        } else {
            CheckBox checkBox = (CheckBox) evaluateNum.getTag();
            if (!checkBox.isChecked()) {
                evaluateNum.setBackgroundResource(R.color.white);
            } else {
                evaluateNum.setBackgroundResource(R.color.bg_item);
            }
        }
    }

    /**
     * Finds the partner view through the cross-set tags, inverts the checked state, repaints this
     * row and stores the new state on the item. Only this row changes; the list is not rebound.
     */
    private void changeCheckState(ViewHolder finalViewHolder, View v,
                                  StudentModel studentModel, int position) {
        CheckBox checkBox;
        View rootView;
        if (v instanceof CheckBox) {
            checkBox = (CheckBox) v;
            rootView = (View) v.getTag();
        } else {
            rootView = v;
            checkBox = (CheckBox) v.getTag();
        }
        int count = 0;
        if (countView != null) {
            // The counter text must follow the selected-count format exactly, for example "已选(3)"
            // parses to 3. Any other text makes parseInt throw NumberFormatException.
            count = Integer.parseInt(countView.getText().toString()
                    .replace("已选(", "").replace(")", ""));
        }
        if (checkBox.isChecked()) {
            // A student with no evaluations has an empty bubble whose background must follow the
            // row colour. A numbered bubble keeps its red or green.
            if (studentModel.TotalCount <= 0) {
                finalViewHolder.evaluateNum.setBackgroundResource(R.color.white);
            }
            rootView.setBackgroundColor(activity.getResources().getColor(
                    R.color.white));
            checkBox.setButtonDrawable(R.drawable.checkbox_uncheck);
            checkBox.setChecked(false);
            list.get(position).isChecked = checkBox.isChecked();
            // The decrement stops at zero, so a counter already at 0 stays at 0.
            if (count > 0) {
                count--;
            }
        } else {
            if (studentModel.TotalCount <= 0) {
                finalViewHolder.evaluateNum.setBackgroundResource(R.color.bg_item);
            }
            rootView.setBackgroundColor(activity.getResources().getColor(
                    R.color.bg_item));
            checkBox.setButtonDrawable(R.drawable.checkbox_checked);
            checkBox.setChecked(true);
            list.get(position).isChecked = checkBox.isChecked();
            count++;
        }
        if (countView != null) {
            countView.setText("已选(" + count + ")");
        }

    }

    /**
     * Returns the character code of First's first character without changing its case; for
     * example, "Li" gives 76. First must be non-empty.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).First.charAt(0);
    }

    /**
     * Scans from the start and returns the first position whose upper-cased first letter of First
     * equals section, or -1 when none does.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).First + "";
            int firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the header, with the upper-cased first letter, at position 0 and wherever that letter
     * differs from the previous student's. Because both sides are upper-cased, First values Am, Bo
     * and bi give headers A and B and hide the third.
     */
    public void setFrist(int position, TextView mView) {
        String firstLetter = list.get(position).First.toUpperCase().charAt(0)
                + "";
        // 对应当前ListView中位置的first
        if (position == 0) {
            mView.setVisibility(View.VISIBLE);
            mView.setText(firstLetter);
        } else if (position > 0 && position < list.size()) {
            // 上一个position对应的first
            String prevFirst = list.get(position - 1).First.toUpperCase()
                    .charAt(0) + "";
            if (!prevFirst.equals(firstLetter)) {
                mView.setVisibility(View.VISIBLE);
                mView.setText(firstLetter);
            } else {
                mView.setVisibility(View.GONE);
            }
        }
    }

}
