/*
 * Covers choosing a behaviour for ticked pupils and revoking it. BehaviorEvaluation starts
 * BehaviorSelect, and the choice's result is handed back by hand. After that, a success popup and
 * the pupils' bubble counts show the evaluation, and the revoke button clears them. names and
 * bubbles render adapter views directly, so they read every item, not only the visible rows.
 */
package cn.norrozo.mircocomment.activity.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.widget.EvaluateSuccessPopup;

public class BehaviorSelectTest extends JobTestBase {

	@Test
	public void evaluatesTickedPupilsAndRevokes() {
		BehaviorEvaluation a = openFirstClass();
		View f = a.evaluateFragment.getView();
		ListView pupils = (ListView) f.findViewById(R.id.sidebar_listview);
		// Eight items: bubbles skips position 0 and reads the other seven.
		waitFor(() -> pupils.getAdapter().getCount() == 8);
		// Children 1 and 2 are ticked; their bubbles later read 1 while the other five stay empty.
		pupils.getChildAt(1).findViewById(R.id.class_menber_layout).performClick();
		pupils.getChildAt(2).findViewById(R.id.class_menber_layout).performClick();
		f.findViewById(R.id.button_menu).performClick();

		Intent request = nextStarted(a);
		BehaviorSelect s = start(BehaviorSelect.class, request);
		GridView grid = (GridView) s.findViewById(R.id.evaluate_select_behaviros);
		// Praise tab first, then the correct tab, then back to praise before grid item 0 is
		// picked.
		waitFor(() -> names(grid).equals("积极发言 认真听讲 "));
		s.findViewById(R.id.select_behavior_corrected_linear).performClick();
		waitFor(() -> names(grid).equals("上课讲话 作业未交 "));
		s.findViewById(R.id.select_behavior_parise_linear).performClick();
		grid.performItemClick(null, 0, 0);
		waitFor(s::isFinishing);

		ShadowActivity shadow = shadowOf(s);
		shadowOf(a).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof EvaluateSuccessPopup && popup.isShowing());
		// Two pupils ticked with one +1 behaviour; (?s) lets the pattern span line breaks.
		assertTrue(text(popup.getContentView(), R.id.popup_evaluate_content).matches("(?s)2 个同学\\s+\\+1 积极发言\\s*"));
		waitFor(() -> bubbles(pupils).equals("1,1,,,,,,"));

		// After evaluating, the select-all button turns into revoke. Clicking it empties every
		// bubble.
		assertEquals("撤销", text(f, R.id.button_select_all));
		f.findViewById(R.id.button_select_all).performClick();
		waitFor(() -> bubbles(pupils).equals(",,,,,,,"));
		assertEquals("撤销成功", text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.popup_success_revoke));
	}

	@Test
	public void toCorrectTabKeepsItsGridWhenPraiseArrivesLate() {
		loginAsTeacher();
		BehaviorSelect s = start(BehaviorSelect.class, new Intent().putExtra("bundle", classBundle()));
		// The correct tab is chosen before the praise group's reply arrives. settle lets pending
		// replies land, and the grid must still show the correct group.
		s.findViewById(R.id.select_behavior_corrected_linear).performClick();
		GridView grid = (GridView) s.findViewById(R.id.evaluate_select_behaviros);
		waitFor(() -> grid.getAdapter().getCount() > 1);
		settle();
		assertEquals("上课讲话 作业未交 ", names(grid));
	}

	private String names(GridView grid) {
		StringBuilder b = new StringBuilder();
		// Stops one short of the count, leaving the grid's last cell out of the names.
		for (int i = 0; i < grid.getAdapter().getCount() - 1; i++)
			b.append(text(grid.getAdapter().getView(i, null, grid), R.id.item_behavior_select_name)).append(' ');
		return b.toString();
	}

	private String bubbles(ListView list) {
		StringBuilder b = new StringBuilder();
		// Starts at 1, leaving out position 0. An empty bubble reads as nothing between commas.
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			b.append(text(list.getAdapter().getView(i, null, list), R.id.class_member_evaluate_num)).append(',');
		return b.toString();
	}
}
