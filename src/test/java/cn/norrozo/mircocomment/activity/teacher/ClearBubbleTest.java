/*
 * Tests ClearBubble, which lists the pupils of a class that have bubbles and clears the ticked
 * ones. Cached students are dropped first, so each screen loads from the stub server. members
 * unwraps the list's header adapter, so positions count pupils only, and popup returns the latest
 * popup window. The tests cover a clear that reaches the server, a refused refresh, and a class
 * that never loaded.
 */
package cn.norrozo.mircocomment.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.adapter.ClassMembersAdapter;
import cn.norrozo.mircocomment.bean.StudentModel;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.utils.FileUtil;

public class ClearBubbleTest extends JobTestBase {

	ClassMembersAdapter members(ListView list) {
		return (ClassMembersAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void clearsTickedPupilsBubbles() {
		loginAsTeacher();
		setOnline(true);
		// Drops cached students so the evaluation screen loads them from the server.
		MyApplication.getInstance().setStudentsList(null);
		BehaviorEvaluation screen = start(BehaviorEvaluation.class, new Intent().putExtra("bundle", classBundle()));
		Object[] answer = new Object[1];
		// Behaviour 4 for three pupils gives those three a bubble, so the clear list shows exactly
		// them.
		new TeacherActions(screen, o -> answer[0] = o).addEvaluate(4, 1, 101, Arrays.asList(1001L, 1002L, 1005L));
		waitFor(() -> answer[0] != null);

		screen.findViewById(R.id.evaluate_title_menu).performClick();
		PopupWindow guid = popup();
		guid.getContentView().findViewById(R.id.popup_guid_clear_bubble).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		ClearBubble clear = start(ClearBubble.class, nextStarted(screen));
		ListView list = (ListView) clear.findViewById(R.id.sidebar_listview);
		waitFor(() -> list.getAdapter() != null && members(list).getCount() == 3);
		members(list).getView(0, null, list).findViewById(R.id.class_menber_layout).performClick();
		members(list).getView(1, null, list).findViewById(R.id.class_menber_layout).performClick();
		clear.findViewById(R.id.button_menu).performClick();
		// The result popup replaces the guide popup, and the screen then finishes with result code
		// 1.
		waitFor(() -> popup() != guid);
		assertEquals("已清除 2 位同学的气泡", text(popup().getContentView(), R.id.popup_success_revoke));
		waitFor(clear::isFinishing);
		assertEquals(1, shadowOf(clear).getResultCode());

		// After two are cleared, a refresh lists only the remaining pupil.
		pull(list);
		waitFor(() -> members(list).getCount() == 1);
		assertEquals("刘洋", ((StudentModel) members(list).getItem(0)).StudentName);
	}

	ClearBubble open() {
		MyApplication.getInstance().setStudentsList(null);
		// Sets the clear-bubble notice flag before opening the screen.
		FileUtil.writeNoticeForClearBubble(context(), true);
		return start(ClearBubble.class, new Intent().putExtra("bundle", classBundle()));
	}

	@Test
	public void refusedRefreshStillEnds() {
		loginAsTeacher();
		ListView list = (ListView) open().findViewById(R.id.sidebar_listview);
		waitFor(() -> list.getAdapter() != null);
		server.answer = "{\"result\":0}";
		pull(list);
		assertEquals("正在刷新...", tip(list));
		waitFor(() -> tip(list).equals("下拉刷新"));
	}

	@Test
	public void unloadedClassHasNoneToSelectOrClear() {
		loginAsTeacher();
		// With the server stopped the class never loads, so select-all selects nothing and
		// confirming toasts that none is selected.
		server.stop();
		ClearBubble clear = open();
		settle();
		clear.findViewById(R.id.button_select_all).performClick();
		assertEquals("已选(0)", text(clear.findViewById(android.R.id.content), R.id.button_select_count));
		clear.findViewById(R.id.button_menu).performClick();
		assertEquals(clear.getString(R.string.notice_no_selected), toast());
	}
}
