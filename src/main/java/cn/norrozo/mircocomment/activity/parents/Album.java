/*
 * Shows the device's external-storage images in a grid and, when one is tapped, fetches that
 * image's micro thumbnail and passes it to BitmapUtil.bitmapToBytes. onCreate sets up the title
 * bar and grid, then initData fills the shared list field from a MediaStore query. The adapter and
 * the click handler both read that same list.
 */
package cn.norrozo.mircocomment.activity.parents;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.widget.TitleView;
import cn.norrozo.mircocomment.adapter.AlbumAdapter;
import cn.norrozo.mircocomment.bean.PictureModel;
import cn.norrozo.mircocomment.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class Album extends BaseActivity implements AdapterView.OnItemClickListener {
	private TitleView titleView;
	private GridView gridView;
	private List<PictureModel> list;
	private AlbumAdapter adapter;
	/** 查询字段 */
	private static final String[] STORE_IMAGES = {
			MediaStore.Images.Media._ID, // ID
			MediaStore.Images.Media.DATA, // 文件的绝对路径

	};
	/**
	 * Holds the most recently fetched thumbnail; it stays null when getThumbnail returns nothing.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_album);
		titleView = (TitleView) findViewById(R.id.parent_album_title);
		titleView.setTitleName(R.string.album_name);
		titleView.setMenuVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.parent_album_gv);
		initData();
	}

	/** 加载相册图片 */
	private void initData() {
		list = getAlbums();
		adapter = new AlbumAdapter(this, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * Reassigns the list field and returns that same list, so initData ends up holding it twice.
	 * Each cursor row becomes one PictureModel: column 0 (_ID) is parsed to an int and column 1 is
	 * the file path, in the order given by STORE_IMAGES.
	 */
	private List<PictureModel> getAlbums() {
		/* 构造一个列表被保存图像文件 */
		list = new ArrayList<PictureModel>();
		/* 查询是否sd卡图像 */
		Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES);

		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			PictureModel model = new PictureModel();
			model.id = Integer.valueOf(id);
			model.path = cursor.getString(1);
			list.add(model);
		}
		// Closing here releases the cursor once every row has been copied into models.
		cursor.close();
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, not the position, is the index into list; ids at or past list.size() select
		// nothing.
		if ((int) id < list.size()) {
			PictureModel model = list.get((int) id);
			saveResult(model);
		}
	}

	/** 取缩略图并转成字节 */
	private void saveResult(PictureModel model) {
		// Looks up the micro thumbnail by the media id with no decode options; a null result skips
		// the byte conversion.
		bitmap = MediaStore.Images.Thumbnails.getThumbnail(
				getContentResolver(), model.id,
				MediaStore.Images.Thumbnails.MICRO_KIND, null);
		if (bitmap != null) {
			BitmapUtil.bitmapToBytes(bitmap);
		}
	}

	/**
	 * Finishing after the start removes this screen from the back stack.
	 */
	private void startToMain() {
		Intent intent = new Intent(this, ParentStatisticalMain.class);
		startActivity(intent);
		finish();
	}

}
