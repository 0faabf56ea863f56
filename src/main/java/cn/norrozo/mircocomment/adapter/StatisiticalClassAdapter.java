/*
 * Shows Behavior records as timeline rows with the creation time, the student name and the teacher
 * with subject. A year header appears on a row only when its year differs from the year of the
 * previous record. Records of one year therefore share one header only when they sit next to each
 * other in the list. The value set through setType decides whether the student name is shown, and
 * it is read only when a row is inflated.
 */
package cn.norrozo.mircocomment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.utils.Tools;

import java.util.List;

public class StatisiticalClassAdapter extends BaseAdapter {

	private Context context;
	private List<Behavior> list;
	/**
	 * A value of 1 hides the student name column, and any other value keeps it visible.
	 */
	int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public StatisiticalClassAdapter(Context context, List<Behavior> list) {
		this.context = context;
		this.list = list;
	}

	public List<Behavior> getList() {
		return list;
	}

	public void setList(List<Behavior> list) {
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
		Behavior behavior = list.get(position);
		ViewHolder vHolder;
		if (null == convertView) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_statisitical_calss, null);
			vHolder.year = (TextView) convertView.findViewById(R.id.item_staisitical_class_date);
			vHolder.item_staisitical_class_time = (TextView) convertView
					.findViewById(R.id.item_staisitical_class_time);
			vHolder.item_staisitical_class_student_name = (TextView) convertView
					.findViewById(R.id.item_staisitical_class_student_name);
			vHolder.item_staisitical_class_teacher_name = (TextView) convertView
					.findViewById(R.id.item_staisitical_class_teacher_name);
			// Visibility is set only on inflation, so rows recycled after a change of type keep
			// the visibility they were created with.
			if(type == 1){
				vHolder.item_staisitical_class_student_name.setVisibility(View.GONE);
			}
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		String newTime=Tools.formatDateToString(behavior.CreateTime,
				"yyyy");
		// The first row has no predecessor, so it always shows its year.
		if(position ==0){
			vHolder.year.setVisibility(View.VISIBLE);
		}
		else {
			// Both branches set visibility, because a recycled row may still carry the state of
			// another row. For example, 2015 after 2015 hides the header, and 2015 after 2016
			// shows it.
			if (comparebleTime(Tools.formatDateToString(list.get(position-1).CreateTime,
					"yyyy"), newTime)) {
				vHolder.year.setVisibility(View.GONE);
			} else
				vHolder.year.setVisibility(View.VISIBLE);
		}
		// The year text is set even when the header is hidden.
		vHolder.year.setText(newTime);
		vHolder.item_staisitical_class_time.setText(Tools.formatDateToString(behavior.CreateTime,
						"MM月dd日 E HH:mm"));
		vHolder.item_staisitical_class_student_name.setText(behavior.StudentName);
		vHolder.item_staisitical_class_teacher_name.setText(behavior.TeacherName + "("
				+ behavior.TeacherSubject + ")");
		return convertView;
	}
	/**
	 * Years are compared as formatted strings, so "2015" only matches "2015".
	 */
	private boolean comparebleTime(String oldTime, String newTime) {
		return oldTime.equals(newTime);
	}
	private static class ViewHolder {
		TextView item_staisitical_class_time, item_staisitical_class_student_name,
				item_staisitical_class_teacher_name ,year;
	}
}
