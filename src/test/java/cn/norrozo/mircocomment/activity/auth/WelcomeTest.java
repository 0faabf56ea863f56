/*
 * Checks how Welcome routes. With no saved name it opens Login; with a saved teacher or parent
 * login it opens that role's screen and sets the current user. A token extra logs in without a
 * name, and a reply lacking the expected fields sends both paths to Login. A newer server version
 * leads through a dialog to a download service and then an install request for the fetched
 * package.
 */
package cn.norrozo.mircocomment.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.activity.parents.ParentStatisticalMain;
import cn.norrozo.mircocomment.activity.teacher.ClassMain;
import cn.norrozo.mircocomment.service.DownLoadNewVersionService;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;

public class WelcomeTest extends JobTestBase {

	/**
	 * Polls the supplier through waitFor and returns its first non-null result.
	 */
	private Intent await(Supplier<Intent> next) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = next.get()) != null);
		return i[0];
	}

	private Intent welcome(String name, String token) {
		ShareValueUtils.putUserName(context(), name);
		// An empty name also saves an empty password, so no usable login is stored; other names
		// get the seeded password.
		ShareValueUtils.putPassword(context(), name.isEmpty() ? "" : "123456");
		// A null token still goes into the extra, so Welcome sees the same null as when the extra
		// is absent.
		Activity a = start(Welcome.class, new Intent(context(), Welcome.class).putExtra("token", token));
		return await(() -> nextStarted(a));
	}

	@Test
	public void savedLoginOpensRoleScreenElseLogin() {
		assertEquals(Login.class.getName(), welcome("", null).getComponent().getClassName());
		assertEquals(ClassMain.class.getName(), welcome("teacher", null).getComponent().getClassName());
		assertEquals(101, MyApplication.getInstance().getCurrentUser().Id);
		// With the server's default version, no new-version flag is left behind after login.
		assertFalse(ShareValueUtils.getNewVersion(context()));
		assertEquals(ParentStatisticalMain.class.getName(), welcome("parent", null).getComponent().getClassName());
		assertEquals(201, ShareValueUtils.getUser(context()).Id);
	}

	@Test
	public void tokenLogsIn() {
		assertEquals(ParentStatisticalMain.class.getName(), welcome("", "tk201c9d5e").getComponent().getClassName());
		assertEquals(201, MyApplication.getInstance().getCurrentUser().Id);
		// The application context is the same MyApplication that getInstance returns, so both see
		// user 201.
		assertEquals(201, ((MyApplication) context()).getCurrentUser().Id);
	}

	@Test
	public void malformedLoginReplyOpensLogin() {
		// With the server answering "{}", which has none of the expected fields, both the
		// saved-login path and the token path land on Login.
		server.answer = "{}";
		assertEquals(Login.class.getName(), welcome("teacher", null).getComponent().getClassName());
		assertEquals(Login.class.getName(), welcome("", "tk201c9d5e").getComponent().getClassName());
	}

	@Test
	public void newVersionOfferedDownloadedAndInstalled() throws Exception {
		server.setVersion(99, "9.9");
		Intent next = welcome("teacher", null);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Clears earlier records so that getNextStartedService returns the service the dialog's
		// button starts.
		app.clearStartedServices();
		start(ClassMain.class, next);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent service = await(app::getNextStartedService);
		assertEquals(DownLoadNewVersionService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records a started service, so the test builds and runs it by hand.
		Robolectric.buildService(DownLoadNewVersionService.class, service).create().startCommand(0, 1);
		Intent view = await(app::getNextStartedActivity);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/vnd.android.package-archive", view.getType());
		File apk = new File(view.getData().getPath());
		// The install intent must point at a file URI named MircoComment.apk, whose bytes are what
		// the server served for version 9.9.
		assertTrue(view.getData().toString().startsWith("file://") && apk.getName().equals("MircoComment.apk"));
		assertEquals("stand-in apk 9.9", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}
}
