/*
 * Exercises BehaviorAdd as reached from BehaviorSetting. add opens it from the setting's add
 * button; save types a name, confirms, and hands the finished activity's result back to the
 * setting by hand, since Robolectric does not deliver activity results by itself. The shared
 * fields s, l and req tie these steps together. openSetting must run before add, and req must hold
 * the intent that started the BehaviorAdd being saved. Tests cover icon choice, input checks,
 * renaming, editing after the setting's first load failed, and saving with no user.
 */
package cn.norrozo.mircocomment.activity.teacher;

import static cn.norrozo.mircocomment.activity.teacher.BehaviorSettingTest.names;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.auth.Login;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.utils.FileUtil;

public class BehaviorAddTest extends JobTestBase {
	/**
	 * The setting screen. save returns results to it and reads its list l.
	 */
	private BehaviorSetting s;
	private ListView l;
	/**
	 * The intent that started the BehaviorAdd under test, which receiveResult needs to match the
	 * request.
	 */
	private Intent req;

	@Before
	public void login() {
		loginAsTeacher();
		// Sets the first-edit notice flag before any setting screen opens. BehaviorSettingTest's
		// hint test leaves this flag unset.
		FileUtil.writeNoticeForFirstEditBehavior(context(), true);
	}

	private void openSetting() {
		s = start(BehaviorSetting.class, new Intent().putExtra("bundle", classBundle()));
		l = BehaviorSettingTest.list(s);
		// At least the first tab's two class behaviours must be listed before adding.
		waitFor(() -> names(l, R.id.item_behavior_name).size() >= 2);
	}

	/** BehaviorAdd opened by the setting's add button, once its default icon is shown. */
	private BehaviorAdd add() {
		s.findViewById(R.id.behavior_quote_add).performClick();
		BehaviorAdd a = start(BehaviorAdd.class, req = nextStarted(s));
		ImageView icon = a.findViewById(R.id.behavior_add_icon);
		waitFor(() -> icon.getDrawable() != null);
		return a;
	}

	private void save(BehaviorAdd a, String name) {
		((EditText) a.findViewById(R.id.behavior_add_input_name)).setText(name);
		a.findViewById(R.id.title_menu).performClick();
		waitFor(a::isFinishing);
		// Hands the add screen's result to the setting, whose list must then show the new name.
		shadowOf(s).receiveResult(req, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		waitFor(() -> names(l, R.id.item_behavior_name).contains(name));
	}

	private long imageOf(String name) {
		// Uses the name's index among visible rows as the adapter position. This holds only while
		// the list has no header rows and starts at position 0.
		return ((Behavior) l.getItemAtPosition(names(l, R.id.item_behavior_name).indexOf(name))).ImageId;
	}

	@Test
	public void newBehaviourSavedWithFirstOrChosenIcon() {
		openSetting();
		save(add(), "举手");
		// Saved without choosing an icon, the behaviour takes the first icon, ImageId 1.
		assertEquals(1, imageOf("举手"));

		BehaviorAdd a = add();
		a.findViewById(R.id.behavior_add_click_to_change).performClick();
		Intent pick = nextStarted(a);
		BehaviorChangeIcon c = start(BehaviorChangeIcon.class, pick);
		GridView g = c.findViewById(R.id.behaior_change_icon_gridview);
		waitFor(() -> g.getChildCount() == 4);
		// Clicking grid position 2 picks the third icon, saved as ImageId 3. The chooser finishes
		// at once.
		g.performItemClick(g.getChildAt(2), 2, 2);
		assertTrue(c.isFinishing());
		shadowOf(a).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		save(a, "整理书包按时到校");
		assertEquals(3, imageOf("整理书包按时到校"));
	}

	@Test
	public void emptyLongOrIconlessNameShowsNotice() {
		openSetting();
		BehaviorAdd a = add();
		a.findViewById(R.id.title_menu).performClick();
		assertEquals(a.getString(R.string.notice_no_content), toast());
		((EditText) a.findViewById(R.id.behavior_add_input_name)).setText("一二三四五六七八九");
		a.findViewById(R.id.title_menu).performClick();
		assertEquals(a.getString(R.string.notice_long_content), toast());
		assertFalse(a.isFinishing());

		// As the setting sends it before the groups have arrived: no group, so no icon.
		Bundle b = classBundle();
		// A null group and behaviour with score 1 mirror what the setting sends before its groups
		// load. A name alone must then fail with the no-icon notice.
		b.putSerializable("group", null);
		b.putSerializable("behavior", null);
		b.putInt("score", 1);
		BehaviorAdd n = start(BehaviorAdd.class, new Intent().putExtra("bundle", b));
		((EditText) n.findViewById(R.id.behavior_add_input_name)).setText("举手");
		n.findViewById(R.id.title_menu).performClick();
		assertEquals(a.getString(R.string.notice_no_icon), toast());
		assertFalse(n.isFinishing());
	}

	@Test
	public void editOpenedFromSettingRenames() {
		boolean[] added = {false};
		// The rename below must keep ImageId 2, the same value as the third argument here.
		new TeacherActions(context(), o -> added[0] = true).addBehavior("举手", 1, 2, 1, 1);
		waitFor(() -> added[0]);
		openSetting();
		waitFor(() -> names(l, R.id.item_behavior_name).contains("举手"));
		// Row 0 cannot be edited: clicking it toasts and starts nothing, unlike the added row.
		l.performItemClick(l.getChildAt(0), 0, 0);
		assertEquals(s.getString(R.string.notice_cannot_edit), toast());
		assertNull(nextStarted(s));

		int p = names(l, R.id.item_behavior_name).indexOf("举手");
		l.performItemClick(l.getChildAt(p), p, p);
		BehaviorAdd a = start(BehaviorAdd.class, req = nextStarted(s));
		// The edit screen opens filled with the current name. After saving, the old name is gone
		// from the list.
		assertEquals("举手", text(a.findViewById(android.R.id.content), R.id.behavior_add_input_name));
		save(a, "举手发言");
		assertFalse(names(l, R.id.item_behavior_name).contains("举手"));
		assertEquals(2, imageOf("举手发言"));
	}

	@Test
	public void editOpenedBeforeGroupsArriveSaves() {
		boolean[] added = {false};
		new TeacherActions(context(), o -> added[0] = true).addBehavior("拖拉", 1, 5, 2, -1);
		waitFor(() -> added[0]);
		User u = MyApplication.getInstance().getCurrentUser();
		// A bad token makes the setting's first load fail. After settle the valid token is set
		// back, so only the later tab switch loads data.
		u.Token = "expired";
		s = start(BehaviorSetting.class, new Intent().putExtra("bundle", classBundle()));
		settle();
		u.Token = "tk101a7f3e";
		s.findViewById(R.id.select_behavior_corrected_linear).performClick();
		l = BehaviorSettingTest.list(s);
		waitFor(() -> names(l, R.id.item_behavior_name).contains("拖拉"));
		int p = names(l, R.id.item_behavior_name).indexOf("拖拉");
		l.performItemClick(l.getChildAt(p), p, p);
		// An edit opened from a list loaded this way must still save and show the new name.
		save(start(BehaviorAdd.class, req = nextStarted(s)), "拖拉作业");
	}

	@Test
	public void saveWithoutUserOpensLogin() {
		Behavior b = new Behavior();
		b.BehaviorName = "举手";
		b.BehaviorType = 1;
		Bundle bundle = classBundle();
		bundle.putSerializable("behavior", b);
		// With no current user, confirming an edit starts Login instead of saving.
		MyApplication.getInstance().setUser(null);
		BehaviorAdd a = start(BehaviorAdd.class, new Intent().putExtra("bundle", bundle));
		a.findViewById(R.id.title_menu).performClick();
		assertEquals(Login.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
