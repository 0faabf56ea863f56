/*
 * Walks the teacher's evaluate page of the first class through its UI. It checks the pupil rows,
 * and that the menu button with nothing ticked shows a notice and starts nothing. It ticks two
 * pupils, reviews them in SelectedMembers and unticks one; the pupils left are handed on under
 * "students". A tap on the side bar scrolls the list, and a refused pull refresh must still return
 * the header to its idle tip.
 */
package cn.norrozo.mircocomment.activity.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.StudentModel;

public class EvaluateFragmentTest extends JobTestBase {

	@Test
	public void listsPupilsTicksReviewsAndJumps() {
		BehaviorEvaluation a = openFirstClass();
		View f = a.evaluateFragment.getView();
		ListView list = (ListView) f.findViewById(R.id.sidebar_listview);
		// Eight adapter rows; the loop reads only positions 1 to 7, the seven pupils.
		waitFor(() -> list.getAdapter().getCount() == 8);
		StringBuilder names = new StringBuilder();
		for (int i = 1; i < 8; i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.append(text(row, R.id.class_member_name)).append(text(row, R.id.class_member_evaluate_num)).append(' ');
		}
		// Each count bubble is appended straight after its name, so this also shows that every
		// bubble is still empty.
		assertEquals("安安 白雪 陈晨 李明 刘洋 王磊 张伟 ", names.toString());

		f.findViewById(R.id.button_menu).performClick();
		assertEquals(a.getString(R.string.notice_no_selected), toast());
		assertNull(nextStarted(a));

		list.getChildAt(1).findViewById(R.id.class_menber_layout).performClick();
		list.getChildAt(2).findViewById(R.id.class_menber_layout).performClick();
		assertEquals("已选(2)", text(f, R.id.button_select_count));
		f.findViewById(R.id.button_select_count).performClick();
		Intent review = nextStarted(a);
		SelectedMembers s = start(SelectedMembers.class, review);
		ListView picked = (ListView) s.findViewById(R.id.sidebar_listview);
		// One non-pupil row plus the two ticked pupils; unticking child 1 below leaves only 白雪.
		assertEquals(3, picked.getAdapter().getCount());
		assertEquals("白雪", text(picked.getAdapter().getView(2, null, picked), R.id.class_member_name));
		assertEquals("已选(2)", text(s, R.id.title_name));
		picked.getChildAt(1).findViewById(R.id.class_menber_layout).performClick();
		assertEquals("已选(1)", text(s, R.id.title_name));
		s.findViewById(R.id.button_menu).performClick();
		List<?> students = (List<?>) nextStarted(s).getBundleExtra("bundle").getSerializable("students");
		assertEquals("白雪", ((StudentModel) students.get(0)).StudentName);
		assertEquals(1, students.size());

		View bar = f.findViewById(R.id.sidebar);
		long t = SystemClock.uptimeMillis();
		// 2.5/27 of the bar's height is the middle of its third twenty-seventh; the list should
		// then start at position 3.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 2.5f / 27, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, list.getFirstVisiblePosition());
	}

	private String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void refusedRefreshStillEnds() {
		ListView list = (ListView) openFirstClass().evaluateFragment.getView().findViewById(R.id.sidebar_listview);
		waitFor(() -> list.getAdapter().getCount() == 8);
		server.answer = "{\"result\":0}";
		pull(list);
		waitFor(() -> tip(list).equals("下拉刷新"));
	}
}
