/*
 * Uploads one picture in the background, either the file whose path is the first execute argument
 * or the bytes given to the constructor, sending the current user's token. The loading dialog
 * built in the constructor is shown in onPreExecute and dismissed in onPostExecute. onPostExecute
 * then parses the JSON reply and reports to the IUpdateView: the messageId on success, a localized
 * failure message otherwise.
 */
package cn.norrozo.mircocomment.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.IUpdateView;
import cn.norrozo.mircocomment.dialog.CustomHud;
import cn.norrozo.mircocomment.utils.UploadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadTask extends AsyncTask<String, Void, String> {

	private IUpdateView updateView;
	private byte[] picByte;
	private Context context;
	CustomHud dialog;
	public static final int UPDATE_FILE_SUCCESS = 0;
	public static final int UPDATE_FILE_FAIL = 1;
	
	public FileUploadTask(IUpdateView updateView, Context context,
			byte[] picByte) {
		this.updateView = updateView;
		this.picByte = picByte;
		this.context = context;
		if (dialog == null) {
			dialog = new CustomHud(context);
		}
	}

	@Override
	protected void onPreExecute() {
		dialog.getLoadingDialog(context,
				context.getString(R.string.loading));
		dialog.showLoadingDialog();
	};

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// A path argument takes priority; the constructor bytes are sent only when execute gets no
		// arguments.
		if (params != null && params.length != 0) {
			if (params.length > 0) {
				result = UploadUtil.uploadFile(params[0],
						"https://upload.example/MobilePush/PostMessageFileForSJ", null,
						MyApplication.getInstance().getCurrentUser().Token);
			}
		} else {
			// With no path and null bytes the result stays null, which onPostExecute reports as an
			// upload failure.
			if (picByte != null)
				result = UploadUtil.uploadFile(null,
						"https://upload.example/MobilePush/PostMessageFileForSJ", picByte,
						MyApplication.getInstance().getCurrentUser().Token);
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		dialog.dialogDismiss();
		if(result != null){
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only a result field of 1 counts as success; a missing field throws JSONException
				// and lands in the parse-failure branch.
				if(jsonObject.getInt("result") == 1){
					String url = jsonObject.getString("messageId");
					updateView.notifyUpdateForSuccess(url);
				}else {
					updateView.notifyUpdateForFailture(context.getString(R.string.upload_failed));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				updateView.notifyUpdateForFailture(context.getString(R.string.json_parse_exception));
			}
		}else {
			updateView.notifyUpdateForFailture(context.getString(R.string.upload_failed));
		}
	}

}
