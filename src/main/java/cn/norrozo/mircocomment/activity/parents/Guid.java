/*
 * Welcome screen for a parent. On creation it requests the parent's student info and greets the
 * user by the first student's name. Three buttons lead to the camera, to the album picker, or to
 * the statistics screen. The album and statistics routes pass the fetched student model under
 * "data", and it is null until the callback has filled it.
 */
package cn.norrozo.mircocomment.activity.parents;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.bean.ParentStudentModel;
import cn.norrozo.mircocomment.business.ParentsQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.BitmapUtil;
import cn.norrozo.mircocomment.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class Guid extends BaseActivity implements View.OnClickListener {
	private ParentStudentModel model;
	private TextView title;
	/**
	 * Request code for the camera capture, matched again in onActivityResult.
	 */
	private int SELECT_CAMER = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_guid);
		initView();
		initData();
	}

	private void initData() {
		ParentsQuery query = new ParentsQuery(this, callBack);
		query.getStudentInfoByParent();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.parent_guid_title);
		findViewById(R.id.parent_guid_camera).setOnClickListener(this);
		findViewById(R.id.parent_guid_album).setOnClickListener(this);
		findViewById(R.id.parent_guid_waitting).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Separate checks, but a view id matches at most one button.
		if (id == R.id.parent_guid_camera) {
			startToCamera();
		}
		if (id == R.id.parent_guid_album) {
			startToAlbum();
		}
		if (id == R.id.parent_guid_waitting) {
			startToWatting();
		}

	}

	/**
	 * This screen is not finished, so back returns to the greeting.
	 */
	private void startToWatting() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", model);
		Tools.startActivity(this, ParentStatisticalMain.class, bundle);
	}

	/**
	 * 打开相册选择图片
	 */
	private void startToAlbum() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", model);
		Tools.startActivity(this, Album.class, bundle);
		// Finishing after the start means back from the album does not land on this screen.
		finish();
	}

	private void startToCamera() {
		// No output location is supplied, so the result is read from the returned intent's data
		// URI.
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, SELECT_CAMER);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only successful camera results are handled: the image is loaded with its orientation
		// corrected, then compressed as JPEG at quality 100 into memory.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_CAMER) {
				Uri mImageCaptureUri = data.getData();
				Bitmap bitmap = BitmapUtil.getCorrectAngleBitmap(
						mImageCaptureUri, Guid.this);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (bitmap != null)
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.toByteArray();
			}
		}
	}

	RequestResultCallBack callBack = new RequestResultCallBack() {

		@Override
		public void onResult(Object object) {
			if (object != null) {
				ParentStudentModel.ParentStudentResult result = (ParentStudentModel.ParentStudentResult) object;
				// Requires st 0, a positive totalCount and a non-empty list, and uses only the
				// first student; otherwise the title is unchanged and model stays null.
				if (result.st == 0 && result.msg.totalCount > 0) {
					List<ParentStudentModel> list = result.msg.list;
					if (list != null && list.size() > 0) {
						model = list.get(0);
						String str = getResources().getString(
								R.string.welcome_head)
								+ model.UserName
								+ getResources().getString(
										R.string.welcome_last);
						title.setText(str);
					}
				}
			}

		}
	};

}
