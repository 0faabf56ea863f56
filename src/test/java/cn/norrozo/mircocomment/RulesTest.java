/*
 * Checks rules that need no server: how DbUtil turns request URLs and body fields into cache keys
 * and back, the date ranges FilterPopup sets, the four orders of StatisticalModel as a comparator,
 * and the text EvaluateSuccessPopup shows. Views are inflated from the application context, so the
 * popups run without an activity.
 */
package cn.norrozo.mircocomment;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.norrozo.mircocomment.activity.widget.EvaluateSuccessPopup;
import cn.norrozo.mircocomment.activity.widget.FilterPopup;
import cn.norrozo.mircocomment.activity.widget.PinyinComparators;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.StatisticalModel;
import cn.norrozo.mircocomment.bean.StudentModel;
import cn.norrozo.mircocomment.utils.DbUtil;

import com.lidroid.xutils.http.RequestParams;

/**
 * Runs under Robolectric to inflate layouts, but unlike JobTestBase it starts no server.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void cacheKeyDropsTokenAndQueuedPostRoundTrips() {
		String get = "http://h/Api/GetStudentByClassId?classId=1&toKen=";
		// getNewUrl removes the toKen pair together with the & after it, so
		// classId=1&toKen=tk1&pageSize=9 becomes classId=1&pageSize=9, and requests differing only
		// in token share one key.
		assertEquals("http://h/Api/GetStudentByClassId?classId=1&pageSize=9", DbUtil.getNewUrl(get + "tk1&pageSize=9"));
		assertEquals(DbUtil.getNewUrl(get + "tk1"), DbUtil.getNewUrl(get + "tk2"));
		// A URL without toKen passes through unchanged.
		assertEquals("http://h/x?a=1", DbUtil.getNewUrl("http://h/x?a=1"));
		RequestParams params = new RequestParams();
		params.addBodyParameter("toKen", "tk1");
		params.addBodyParameter("behaviorId", "4");
		params.addBodyParameter("studentId", "1001");
		params.addBodyParameter("studentId", "1002");
		// Every body field except toKen is appended as a query in insertion order, duplicate
		// studentId entries included, and getParams parses the key back into exactly those three
		// fields, which subList(1, 4) selects.
		String key = DbUtil.getNewUrl("http://h/Api/PostAddEvaluate", params);
		assertEquals("http://h/Api/PostAddEvaluate?behaviorId=4&studentId=1001&studentId=1002", key);
		assertEquals(params.getBodyParams().subList(1, 4), DbUtil.getParams(key).getBodyParams());
	}

	@Test
	public void filterTimeRanges() {
		FilterPopup popup = new FilterPopup(inflate(R.layout.popup_filter), 0, 0, 0);
		popup.setList(new ArrayList<>());
		LocalDate t = LocalDate.now(), mon = t.with(DayOfWeek.MONDAY), first = t.withDayOfMonth(1);
		// Start and end pairs for choices 0 to 5: today, yesterday, this week from Monday to
		// Sunday, last week, this month, last month. For example, on a Wednesday choice 2 runs
		// from two days back to four days ahead.
		LocalDate[] expected = { t, t, t.minusDays(1), t.minusDays(1), mon, mon.plusDays(6), mon.minusWeeks(1),
				mon.minusDays(1), first, t.with(TemporalAdjusters.lastDayOfMonth()), first.minusMonths(1), first.minusDays(1) };
		for (int i = 0; i < 6; i++) {
			popup.showTime(i);
			// The message i names the failing choice; both ends are expected to print as LocalDate
			// does, year-month-day with dashes.
			assertEquals("" + i, expected[2 * i] + ".." + expected[2 * i + 1], popup.startTime + ".." + popup.endTime);
		}
		// Choice 6 sets both ends to null.
		popup.showTime(6);
		assertEquals(null + ".." + null, popup.startTime + ".." + popup.endTime);
	}

	private static StatisticalModel pupil(String name, String first, String praised, String time, int count) {
		StatisticalModel s = new StatisticalModel();
		s.StudentName = name;
		s.First = first;
		s.Praised = praised;
		s.EvaluateTime = time;
		s.EvaluateCount = count;
		return s;
	}

	@Test
	public void sortKinds() {
		// Traced orders: kind 0 by First letter (a, b, c); kind 1 by Praised, highest first, read
		// with or without % (c 100, b 50, a 7); kind 2 by EvaluateTime, newest first with null
		// last (a, c, b); kind 3 by EvaluateCount, highest first (b 3, a 2, c 1).
		List<StatisticalModel> list = Arrays.asList(pupil("b", "B", "50%", null, 3),
				pupil("c", "C", "100", "2024-05-02 08:00:00", 1), pupil("a", "A", "7%", "2024-05-03 09:00:00", 2));
		String[] expected = { "abc", "cba", "acb", "bac" };
		StatisticalModel sort = new StatisticalModel();
		for (int kind = 0; kind < 4; kind++) {
			sort.sortCompare = kind;
			List<StatisticalModel> l = new ArrayList<>(list);
			Collections.sort(l, sort);
			assertEquals(expected[kind], l.get(0).StudentName + l.get(1).StudentName + l.get(2).StudentName);
			// A pupil that matches b in every key but the name compares as 0 under every kind, so
			// the name is never used to break ties.
			assertEquals(0, sort.compare(pupil("d", "B", "50%", null, 3), list.get(0)));
		}
		// sort still holds kind 3 from the last pass, so only the matching count of 1 is compared
		// here.
		assertEquals(0, sort.compare(pupil("e", "C", "100", "2024-05-02 08:00:00", 1), list.get(1)));
		// Two "#" entries compare as equal even though their names differ.
		assertEquals(0, new PinyinComparators().compare(pupil("f", "#", "0", null, 0), pupil("g", "#", "0", null, 0)));
	}

	@Test
	public void successPopupWithoutContext() {
		EvaluateSuccessPopup popup = new EvaluateSuccessPopup(inflate(R.layout.include_popup_success_evaluate), -1, -1, 0);
		Behavior behavior = new Behavior();
		behavior.BehaviorName = "认真听讲";
		behavior.BehaviorGroupId = 1;
		StudentModel pupil = new StudentModel();
		pupil.StudentName = "安安";
		popup.setPopupContent(Arrays.asList(pupil), behavior);
		// The second call, with a null list, replaces the earlier content and counts 0 pupils.
		popup.setPopupContent(null, behavior);
		assertEquals("0 个同学\n+1 认真听讲", popup.getContentView().<TextView>findViewById(R.id.popup_evaluate_content).getText().toString());
	}

	private static View inflate(int layout) {
		// A null parent inflates the layout without attaching it to any view.
		return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
	}
}
