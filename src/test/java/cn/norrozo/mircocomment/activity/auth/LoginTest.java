/*
 * Exercises the login screen against the server. A good login opens the screen for the user's role
 * and saves the user. A later attempt made offline with the fields left untouched still opens the
 * teacher screen from the saved login. Each failure shows its own toast and starts nothing. Every
 * login builds a new Login activity, so opened and nextStarted see only that instance's intents.
 */
package cn.norrozo.mircocomment.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.parents.ParentStatisticalMain;
import cn.norrozo.mircocomment.activity.teacher.ClassMain;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;

public class LoginTest extends JobTestBase {
	private Login login;

	private void login(String name, String pwd) {
		login = start(Login.class, new Intent(context(), Login.class));
		// With a null name the fields are left as the screen filled them itself.
		if (name != null) {
			((EditText) login.findViewById(R.id.auth_login_input_name)).setText(name);
			((EditText) login.findViewById(R.id.auth_login_input_pwd)).setText(pwd);
		}
		login.findViewById(R.id.auth_btn_login).performClick();
	}

	private String opened() {
		Intent[] i = new Intent[1];
		// The one-slot array carries the intent out of the lambda; waitFor keeps polling while
		// nothing has been started.
		waitFor(() -> (i[0] = nextStarted(login)) != null);
		return i[0].getComponent().getClassName();
	}

	private void toastSays(String text) {
		// toast() gives only the latest toast, so each step relies on expecting a text different
		// from the one before.
		waitFor(() -> text.equals(toast()));
	}

	@Test
	public void loginOpensRoleScreenAndSavesUser() {
		login("teacher", "123456");
		assertEquals(ClassMain.class.getName(), opened());
		assertEquals(101, ShareValueUtils.getUser(context()).Id);
		assertEquals("teacher", ShareValueUtils.getUserName(context()));
		// Offline with the current user cleared, the untouched form still opens ClassMain and
		// restores user 101, so this path does not depend on the server.
		setOnline(false);
		MyApplication.getInstance().setUser(null);
		login(null, null);
		assertEquals(ClassMain.class.getName(), opened());
		assertEquals(101, MyApplication.getInstance().getCurrentUser().Id);
		setOnline(true);
		login("parent", "123456");
		assertEquals(ParentStatisticalMain.class.getName(), opened());
		assertEquals(201, ShareValueUtils.getUser(context()).Id);
	}

	@Test
	public void errorsShowNoticeAndStay() {
		login("teacher", "");
		toastSays(context().getString(R.string.notice_no_input));
		setOnline(false);
		login("teacher", "123456");
		toastSays(context().getString(R.string.error_no_wifi_login));
		setOnline(true);
		login("teacher", "bad");
		toastSays("密码错误");
		login("pupil", "123456");
		toastSays(context().getString(R.string.error_role));
		// Only the last Login instance is checked for started screens; no user was saved during
		// any of the four failures.
		assertNull(nextStarted(login));
		assertNull(ShareValueUtils.getUser(context()));
	}
}
