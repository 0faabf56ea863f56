/*
 * Holds process-wide state for the app. The application object stores itself in a static holder
 * during onCreate, so other code reaches it through getInstance, which returns null until then.
 * Startup also records the screen size, sets the first-no-wifi preference and chooses the picture
 * directory. The instance keeps the current user, the student and evaluation lists and an
 * evaluation id, while a static map keeps comments keyed by their id.
 */
package cn.norrozo.mircocomment;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import cn.norrozo.mircocomment.bean.Comment;
import cn.norrozo.mircocomment.bean.StatisticalModel;
import cn.norrozo.mircocomment.bean.StudentModel;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	public final static String CHARSET = "UTF-8";
	private static int sScreenWidth;
	private static int sScreenHeight;
	private User user;
	private List<StudentModel> studentsList = new ArrayList<StudentModel>();
	private List<StatisticalModel> evaluateModels = new ArrayList<StatisticalModel>();
	/**
	 * Starts as an empty string, so getEvaluateId returns "" rather than null until a setter
	 * changes it.
	 */
	public String evaluateId = "";
	public static String PIC_SD_PATH;
	// 按评论 id 保存的评论
	public static Map<Long, Comment> allCommentActions = new HashMap<Long, Comment>();

	/* 初始化单例 */
	private static class SingletonHolder {
		/* 系统创建的应用对象，在 onCreate 中设置 */
		private static MyApplication INSTANCE;
	}

	/* 获取MyApplication的实例 */
	public final static MyApplication getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void onCreate() {
		super.onCreate();
		// The holder is assigned first, so getInstance works as soon as this method has started.
		SingletonHolder.INSTANCE = this;
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The size is read once at startup. Nothing else in this class writes these fields, so
		// they keep the values from launch.
		sScreenWidth = display.getWidth();
		sScreenHeight = display.getHeight();
		// This flag is written as true on every process start.
		ShareValueUtils.putFirstNoWifi(this, true);
		initialPath();
	}

	public static int getsScreenWidth() {
		return sScreenWidth;
	}

	public static int getsScreenHeight() {
		return sScreenHeight;
	}

	/**
	 * 添加或更新评论
	 * 
	 * @param comment
	 */
	public void addOrUpdateCommentAction(Comment comment) {
		// put replaces any entry with the same id, which is how one call both adds and updates.
		allCommentActions.put(comment.id, comment);
	}

	/**
	 * 删除评论
	 * 
	 * @param comment
	 */
	public void deleteCommentAction(Comment comment) {
		if (allCommentActions.containsKey(comment.id)) {
			allCommentActions.remove(comment.id);
		}
	}

	public User getCurrentUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<StudentModel> getStudentsList() {
		return studentsList;
	}

	public void setStudentsList(List<StudentModel> studentsList) {
		this.studentsList = studentsList;
	}

	public List<StatisticalModel> getEvaluateModels() {
		return evaluateModels;
	}

	public void setEvaluateModels(List<StatisticalModel> evaluateModels) {
		this.evaluateModels = evaluateModels;
	}

	public String getEvaluateId() {
		return evaluateId;
	}

	public void setEvaluateId(String evaluateId) {
		this.evaluateId = evaluateId;
	}

	private void initialPath() {
		// The external storage root is used when it is mounted, otherwise the app cache directory.
		// Both get the same subpath, e.g. a cache directory /c gives /c/aedu/pics/.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			PIC_SD_PATH = Environment.getExternalStorageDirectory()
					+ "/aedu/pics/";
		} else {
			File file = getCacheDir();
			PIC_SD_PATH = file.toString() + "/aedu/pics/";
		}
	}
}
