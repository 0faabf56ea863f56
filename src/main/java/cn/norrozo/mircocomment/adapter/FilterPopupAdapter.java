/*
 * Shows each FilterModel's name in a single-TextView row, reusing convertView when one is offered.
 * setList only swaps the reference, so rows change once notifyDataSetChanged is called.
 */
package cn.norrozo.mircocomment.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.FilterModel;

/**
 * Rows of FilterPopup: one text per filter choice; the item id is the position.
 */
public class FilterPopupAdapter extends BaseAdapter {

	private Context context;
	private List<FilterModel> list;

	public FilterPopupAdapter(Context context, List<FilterModel> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<FilterModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		if (convertView == null) {
			// Inflating against parent without attaching keeps the layout's root params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_only_textview, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_only_text)).setText(list.get(position).name);
		return convertView;
	}
}
