/*
 * Backs a grid of photo thumbnails. Each PictureModel's id is used to fetch a micro thumbnail from
 * the system MediaStore, which is shown in a square ImageView. Cells are recycled through a
 * ViewHolder kept in the view's tag.
 */
package cn.norrozo.mircocomment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.PictureModel;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private Context context;
	private List<PictureModel> list;

	public AlbumAdapter(Context context, List<PictureModel> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero cells; getItem still needs a non-null list.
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
		private ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		long id;
		Bitmap thumb;
		
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_album, null);
			vHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_album_image);
			// Four square cells per row, with 25 px taken off the screen width first. For example,
			// a 1080 px screen gives (1080 - 25) / 4 = 263 px cells.
			int wid=(MyApplication.getsScreenWidth()-25)/4;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					wid, wid);
			vHolder.imageView.setLayoutParams(params);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		id = list.get(position).id;
		// The thumbnail is fetched synchronously on every bind, on the thread calling getView.
		// getThumbnail can return null, which leaves the cell empty.
		thumb = MediaStore.Images.Thumbnails.getThumbnail(
				context.getContentResolver(), id,
				MediaStore.Images.Thumbnails.MICRO_KIND, null);
		vHolder.imageView.setImageBitmap(thumb);
		return convertView;
	}

	
}
