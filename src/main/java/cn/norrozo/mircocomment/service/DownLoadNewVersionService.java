/*
 * Downloads the new installer package from the URL kept in shared preferences into external
 * storage and reports progress in a single status-bar notification. On success it removes the
 * notification, stops the service and opens the system package installer on the file. Each start
 * command records the target path in preferences. isUpdateVersion then reads that path back,
 * deletes any old file and starts the download, whose callbacks drive createNotification through
 * the progress and isError fields.
 */
package cn.norrozo.mircocomment.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.utils.Tools;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownLoadNewVersionService extends Service {
	PackageInfo packageInfo;
	NotificationManager notificationManager;
	private String saveFileName;
	long trafficStats;
	boolean isError = false;
	private Notification mNotification;
	// 保存路径
	private String savePath = Environment.getExternalStorageDirectory() + "/";

	int progress = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// 通知管理
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Creates the directory named by app_en_name under the external storage root if it does
		// not exist yet.
		File myFile = new File(this.savePath + getString(R.string.app_en_name));
		if (!myFile.exists()) {
			myFile.mkdir();
		}
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent. In that case the path is not rewritten,
		// and isUpdateVersion uses the one stored by an earlier start.
		if (intent != null) {
			String apk_name = getString(R.string.apk_name);
			this.saveFileName = this.savePath + apk_name;
			ShareValueUtils.putAPKPath(this, this.saveFileName);
		}
		isUpdateVersion();
		return super.onStartCommand(intent, flags, startId);
	}

	// 通知栏相关的内容
	public void createNotification(int progress) {
		// One Notification object is reused across updates. Each call rebuilds its RemoteViews and
		// reposts it under id 1, replacing the previous one.
		if (mNotification == null) {
			mNotification = new Notification();
		}
		if (packageInfo == null) {
			packageInfo = Tools.getPackageInfo(this);
		}
		// 设置展示在状态栏的图标
		mNotification.icon = packageInfo.applicationInfo.icon;
		// Auto-cancel lets a tap clear the notification; the PendingIntent wraps an empty Intent.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intent = new Intent();

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		mNotification.contentIntent = contentIntent;

		RemoteViews remoteViews = new RemoteViews(getPackageName(),
				R.layout.downloadapk_notification_layout);
		remoteViews.setImageViewResource(R.id.icon_image,
				packageInfo.applicationInfo.icon);
		mNotification.contentView = remoteViews;
		// After a failure the text shows the failure message while the bar stays at the last
		// progress reached.
		if (isError) {
			mNotification.contentView.setTextViewText(R.id.progressTextView,
					"下载失败!");

		} else {
			mNotification.contentView.setTextViewText(R.id.progressTextView,
					progress + "%");

		}
		mNotification.contentView.setProgressBar(R.id.progress_bar, 100,
				progress, false);
		mNotification.contentView.setTextViewText(R.id.app_name,
				getString(R.string.app_name));

		notificationManager.notify(1, mNotification);
	}

	private void showNotification(int progress) {
		createNotification(progress);
	}

	private void updateNotification(int progress) {
		createNotification(progress);

	}

	/**
	 * Cancels the notification posted under id 1 and stops the service.
	 */
	public void removeNotification() {
		notificationManager.cancel(1);
		this.stopSelf();
	}

	/**
	 * 下载新版本安装包，完成后启动安装
	 */
	private void isUpdateVersion() {
		String apkUrl = ShareValueUtils.getVersionUrl(this);
		this.saveFileName = ShareValueUtils.getAPKPath(this);
		// Any file left from an earlier download is deleted before the new download starts.
		File apkfile = new File(saveFileName);
		if (apkfile.exists()) {
			apkfile.delete();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(apkUrl, saveFileName, true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						isError = false;
						showNotification(0);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// An unknown or zero total length would divide by zero, so no update is
						// posted in that case.
						if (total <= 0)
							return;
						// Multiplying in long before the int cast avoids overflow; for example,
						// 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
						progress = (int) (current * 100 / total);
						updateNotification(progress);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The notification is drawn at 100% and then cancelled and the service
						// stopped, all before the installer is opened.
						progress = 100;
						updateNotification(progress);
						removeNotification();
						File apkfile = new File(saveFileName);
						if (apkfile.exists()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
							// from a Service context rather than an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// 调用系统自带的方法进行安装
							intent.setDataAndType(
									Uri.parse("file://" + apkfile.toString()),
									"application/vnd.android.package-archive");
							DownLoadNewVersionService.this.startActivity(intent);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The flag makes createNotification show the failure text; the service is
						// not stopped here.
						isError = true;
						updateNotification(progress);
					}
				});

	}

}
