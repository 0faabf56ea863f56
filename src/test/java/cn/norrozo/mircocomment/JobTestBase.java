package cn.norrozo.mircocomment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.norrozo.mircocomment.activity.teacher.BehaviorEvaluation;
import cn.norrozo.mircocomment.activity.teacher.ClassMain;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.User;
import stubserver.StubServer;

/** Runs each job against its own stand-in server, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("server.address", "127.0.0.1:" + server.port());
		MyApplication.getInstance().setUser(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, as the app's answers arrive. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets pending requests finish. */
	protected void settle() {
		long end = System.currentTimeMillis() + 800;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** Leaves behind the user that a login as the seeded teacher (101) or parent (201) gives, as Login does. */
	protected User loginAs(long id, String token, int role) {
		User user = new User();
		user.Id = id;
		user.Token = token;
		user.UserRole = role;
		MyApplication.getInstance().setUser(user);
		return user;
	}

	/** The bundle ClassMain hands to a class's screens for the seeded teacher's class 1. */
	protected static Bundle classBundle() {
		ClassModel m = new ClassModel();
		m.setClassId(1);
		m.setMasterId(101);
		m.setClassAlias("三年级一班");
		Bundle b = new Bundle();
		b.putSerializable("data", m);
		return b;
	}

	/** Logs in as the teacher and opens class 1's pupils page from the class list, as a tap there does. */
	protected BehaviorEvaluation openFirstClass() {
		loginAsTeacher();
		ClassMain main = start(ClassMain.class, new Intent());
		ListView classes = (ListView) main.findViewById(R.id.class_listview);
		waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3);
		classes.performItemClick(null, 1, classes.getItemIdAtPosition(1));
		return start(BehaviorEvaluation.class, nextStarted(main));
	}

	protected User loginAsTeacher() {
		return loginAs(101, "tk101a7f3e", User.TECHER);
	}

	protected User loginAsParent() {
		return loginAs(201, "tk201c9d5e", User.PARENT);
	}

	protected void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (online)
			shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					android.net.NetworkInfo.State.CONNECTED));
		else
			shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Pulls the list down past its header and lets go, as a refresh does. */
	protected static void pull(ListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 2000, 0));
	}

	/** The pull-down header's tip: 正在刷新... until the refresh is completed. */
	protected static String tip(ListView list) {
		return ((TextView) list.findViewById(R.id.head_tipsTextView)).getText().toString();
	}

	protected String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
