/*
 * Feeds a list with one row per ClassModel, showing the class alias, the student count in
 * parentheses and a head image that BitmapUtils loads from a fixed host prefix joined to the
 * model's photo path. Each row's child views are looked up once, when the row is inflated, and
 * then kept in a ViewHolder stored as the row's tag.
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
import cn.norrozo.mircocomment.bean.ClassModel;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ClassesAdapter extends BaseAdapter {

	private Context context;
	private List<ClassModel> list;
	private BitmapUtils imageLoader;

	public ClassesAdapter(Context context, List<ClassModel> list) {
		this.context = context;
		this.list = list;
		// The field is still null when the constructor runs, so every adapter instance creates its
		// own loader here.
		if (imageLoader == null) {
			imageLoader = new BitmapUtils(context);
		}
	}

	@Override
	public int getCount() {
		// A null or empty list reports no rows, so getItem and getView are not asked for a
		// position.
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
	public View getView(int position, View convertView, ViewGroup paret) {
		ViewHolder vHolder = null;
		// A null convertView means a new row is inflated and its holder is attached, while a
		// recycled row reuses the holder from its tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_class, null);
			vHolder.headImage = (ImageView) convertView.findViewById(R.id.class_head_image);
			vHolder.className = (TextView) convertView.findViewById(R.id.class_name);
			vHolder.countNum = (TextView) convertView.findViewById(R.id.class_members_num);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		vHolder.className.setText(list.get(position).getClassAlias());
		vHolder.countNum.setText("(" + list.get(position).getStudentCount() + " 人)");
		imageLoader.display(vHolder.headImage, "http://images.example" + list.get(position).getDefaultClassPhoto());
		return convertView;
	}

	private class ViewHolder {
		private ImageView headImage;
		private TextView className; // 班级名称
		private TextView countNum; // 人数

	}

}
