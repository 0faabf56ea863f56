/*
 * Tests BehaviorSetting, reached from the evaluation screen's menu, and exposes names and list to
 * the other teacher tests. The first test leaves the first-edit flag unset and expects one hint
 * dialog across two openings. In the same test, deleting a row must reach the server, so a fresh
 * screen lists one fewer. The second test checks that a late praise reply does not overwrite the
 * correct tab.
 */
package cn.norrozo.mircocomment.activity.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.widget.NoticeFirstEditBehavior;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.utils.FileUtil;

public class BehaviorSettingTest extends JobTestBase {

	/** Names shown in a list's rows, read from the row views. */
	static List<String> names(ListView l, int nameId) {
		List<String> r = new ArrayList<String>();
		// Only attached child views are read, so this lists what is visible and skips rows without
		// the name view.
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView t = l.getChildAt(i).findViewById(nameId);
			if (t != null)
				r.add(t.getText().toString());
		}
		return r;
	}

	static ListView list(BehaviorSetting s) {
		return s.findViewById(R.id.evaluate_set_behaviros);
	}

	private List<NoticeFirstEditBehavior> hints() {
		List<NoticeFirstEditBehavior> r = new ArrayList<NoticeFirstEditBehavior>();
		// ShadowDialog keeps every dialog shown during the test, so a count of 1 after two
		// openings means no second hint.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof NoticeFirstEditBehavior)
				r.add((NoticeFirstEditBehavior) d);
		return r;
	}

	@Test
	public void hintOnceBothGroupsListedAndSwipeDeleteReachesServer() {
		loginAsTeacher();
		BehaviorEvaluation ev = start(BehaviorEvaluation.class, new Intent().putExtra("bundle", classBundle()));
		boolean[] added = {false};
		// Adds a third behaviour to group 2, so the correct tab lists three before the delete.
		new TeacherActions(ev, o -> added[0] = true).addBehavior("发呆", 1, 4, 2, -1);
		waitFor(() -> added[0]);

		ev.findViewById(R.id.evaluate_title_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_guid_set_behavior).performClick();
		Intent[] open = {null};
		// Polls until an activity start is recorded, and keeps the intent for both openings.
		waitFor(() -> (open[0] = nextStarted(ev)) != null);
		assertEquals(BehaviorSetting.class.getName(), open[0].getComponent().getClassName());

		BehaviorSetting s = start(BehaviorSetting.class, open[0]);
		assertEquals(1, hints().size());
		NoticeFirstEditBehavior hint = hints().get(0);
		hint.findViewById(R.id.notice_first_edit_behavior).performClick();
		assertFalse(hint.isShowing());

		ListView l = list(s);
		waitFor(() -> names(l, R.id.item_behavior_name).equals(Arrays.asList("积极发言", "认真听讲")));
		s.findViewById(R.id.select_behavior_corrected_linear).performClick();
		waitFor(() -> names(l, R.id.item_behavior_name).equals(Arrays.asList("上课讲话", "作业未交", "发呆")));
		((ViewGroup) l.getChildAt(2)).getChildAt(1).performClick();
		waitFor(() -> names(l, R.id.item_behavior_name).size() == 2);

		// A fresh screen from the same intent reloads from the server, which must no longer hold
		// the deleted behaviour.
		BehaviorSetting again = start(BehaviorSetting.class, open[0]);
		assertEquals(1, hints().size());
		ListView l2 = list(again);
		waitFor(() -> names(l2, R.id.item_behavior_name).size() == 2);
		again.findViewById(R.id.select_behavior_corrected_linear).performClick();
		waitFor(() -> names(l2, R.id.item_behavior_name).contains("上课讲话"));
		assertEquals(Arrays.asList("上课讲话", "作业未交"), names(l2, R.id.item_behavior_name));
	}

	@Test
	public void toCorrectTabKeepsItsRowsWhenPraiseArrivesLate() {
		loginAsTeacher();
		FileUtil.writeNoticeForFirstEditBehavior(context(), true);
		BehaviorSetting s = start(BehaviorSetting.class, new Intent().putExtra("bundle", classBundle()));
		// The tab is switched before the praise reply arrives. settle lets that reply land, and
		// the rows must still be the correct group's.
		s.findViewById(R.id.select_behavior_corrected_linear).performClick();
		ListView l = list(s);
		waitFor(() -> names(l, R.id.item_behavior_name).size() == 2);
		settle();
		assertEquals(Arrays.asList("上课讲话", "作业未交"), names(l, R.id.item_behavior_name));
	}
}
