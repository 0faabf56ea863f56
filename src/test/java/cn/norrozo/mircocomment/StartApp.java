/*
 * Drives the app from its launcher screen as a device start would. If given, the account and
 * password are saved first; then Welcome is built from a launcher intent, and each activity a
 * screen starts is built in turn after a pause that lets replies arrive. The last screen's class
 * name and the visible texts in its view tree are printed, with list rows marked by a dash.
 */
package cn.norrozo.mircocomment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.norrozo.mircocomment.activity.auth.Welcome;
import cn.norrozo.mircocomment.activity.widget.PullDownRefreshListView;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;

/**
 * The start command (README): starts the stand-in server, launches Welcome as Android's launcher
 * would, follows the screens it opens and prints the one it reaches and what it shows. With
 * -Daccount=... -Dpassword=... the login is saved first, as an earlier login leaves it.
 */
public class StartApp extends JobTestBase {

	@Test
	public void start() {
		// Credentials are saved only when both properties are set; either one alone is ignored.
		String account = System.getProperty("account"), password = System.getProperty("password");
		if (account != null && password != null) {
			ShareValueUtils.putUserName(context(), account);
			ShareValueUtils.putPassword(context(), password);
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(context(), Welcome.class);
		Activity screen = Robolectric.buildActivity(Welcome.class, launch).setup().get();
		// settle runs the looper for about 800 ms, so a screen whose reply takes longer may be
		// printed before it moves on.
		settle();
		Intent next;
		// Stops at the first screen that starts nothing, or at an intent with no component, which
		// cannot be built as an activity here.
		while ((next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null) {
			screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
			settle();
		}
		System.out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// A component class missing from the classpath becomes a RuntimeException that fails
			// the run.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void print(View view, String indent) {
		// Views that are not VISIBLE are skipped together with everything inside them.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		// Adapter views are printed through their adapter rather than their children, so rows that
		// would be off screen appear too; each row view is built fresh with a null convertView.
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			int first = view instanceof PullDownRefreshListView ? 1 : 0; // past the pull-down header
			for (int i = first; adapter != null && i < adapter.getCount(); i++)
				print(adapter.getView(i, null, (ViewGroup) view), indent + "- ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		}
	}
}
