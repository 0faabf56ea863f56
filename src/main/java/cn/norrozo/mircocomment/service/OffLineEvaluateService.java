/*
 * Collects offline evaluations stored in the local database and uploads them on one background
 * thread through TeacherActions. It stops itself when there is no user, when there is nothing to
 * send, or when the upload returns. Each start command appends database rows newer than the last
 * collected one to a shared synchronized list. Only the first start of a service instance launches
 * the upload, which reads that same list.
 */
package cn.norrozo.mircocomment.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.bean.OfflineEvaluationModel;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.utils.DbUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 后台打包提交微评的服务
 */

public class OffLineEvaluateService extends Service {
	TeacherActions teacherActions;
	DbUtil db;
	List<OfflineEvaluationModel> offlineEvaluations;
	User user;


	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	boolean isFirst = true;
	@Override
	public void onCreate() {
		if(teacherActions == null){
			teacherActions = new TeacherActions(this);
		}
		if (db == null) {
			db = new DbUtil(this);
		}
		if (offlineEvaluations == null) {
			// 上传线程读这个列表时，再次启动服务会往里追加，所以用同步列表
			offlineEvaluations = Collections.synchronizedList(new ArrayList<OfflineEvaluationModel>());
		}
		user = MyApplication.getInstance().getCurrentUser();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getOffLineEvaluate();
		return super.onStartCommand(intent, flags, startId);
	}

	//得到离线后的微评
	public void getOffLineEvaluate() {
		// The current user is captured once in onCreate; without one, nothing is collected and the
		// service stops.
		if (user == null) {
			stopSelf();
			return;
		}
		List<OfflineEvaluationModel> result;
		if (offlineEvaluations != null && offlineEvaluations.size() != 0) {
			// Only rows whose id exceeds that of the last list element are fetched, which skips
			// already collected rows as long as the list ends with the highest id. For example, if
			// the list ends with id 7, rows 8 and up are appended.
			int lastIndex = offlineEvaluations.size() - 1;
			OfflineEvaluationModel offlineEvaluation = offlineEvaluations.get(lastIndex);
			long id = offlineEvaluation.id;
			result = db.findAll("id", ">", String.valueOf(id),
					OfflineEvaluationModel.class);
		} else {
			result = db.findAll(OfflineEvaluationModel.class);
		}

		if (result != null) {
			offlineEvaluations.addAll(result);
		}
		// If the list is still empty after the query, the service stops. Otherwise the upload
		// starts only on the first non-empty start, because isFirst is never reset and a new
		// instance created after stopSelf begins with it true.
		if (offlineEvaluations.size() == 0) {
			stopSelf();
		} else {
			// 如果第一次添加
			if (isFirst) {
				isFirst = false;
				uploadOffLineEvaluate();
			}
		}

	}

	// 上传包括离线后的微评列表
	private void uploadOffLineEvaluate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				teacherActions.addOffLineEvaluate(db, offlineEvaluations);
				// Stops the service once addOffLineEvaluate returns.
				stopSelf();
			}
		}).start();

	}

	private MyBinder binder = new MyBinder();

	/**
	 * Lets a locally bound client reach this service instance.
	 */
	public class MyBinder extends Binder {
		public OffLineEvaluateService getService() {
			return OffLineEvaluateService.this;
		}
	}
}
