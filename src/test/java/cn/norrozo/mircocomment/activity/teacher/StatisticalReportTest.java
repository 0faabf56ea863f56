/*
 * Seeds evaluations by two teachers and opens the statistics tab of BehaviorEvaluation. It checks
 * the total row and the pupil rows as the role, sort and time filters change. evaluate and tv are
 * also used by StatisticalChartTest.
 */
package cn.norrozo.mircocomment.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.business.TeacherActions;

/** Job 11: the statistics page of BehaviorEvaluation and its time, teacher and sort filters. */
public class StatisticalReportTest extends JobTestBase {


	/** Evaluates pupils of class 1 as the signed-in user, as the evaluate screens do. */
	static void evaluate(Consumer<BooleanSupplier> wait, Activity a, long behavior, Long... pupils) {
		// An array, so the callback lambda can count; the wait ends after exactly one callback.
		int[] done = {0};
		new TeacherActions(a, o -> done[0]++).addEvaluate(behavior, 1, 0, Arrays.asList(pupils));
		wait.accept(() -> done[0] == 1);
	}

	/** 2 praise + 1 to-correct by teacher (陈晨 3, 白雪 1), one more praise of 陈晨 by teacher2. */
	void seedEvaluations(Activity a) {
		evaluate(this::waitFor, a, 1, 1003L, 1002L);
		evaluate(this::waitFor, a, 2, 1003L);
		evaluate(this::waitFor, a, 4, 1003L);
		// Switches to a second teacher for one evaluation, then back, so the test goes on as the
		// first teacher.
		loginAs(102, "tk102b8c4d", User.TECHER);
		evaluate(this::waitFor, a, 2, 1003L);
		loginAsTeacher();
	}

	static String row(ListView lv, int pos) {
		View v = lv.getAdapter().getView(pos, null, lv);
		TextView name = (TextView) v.findViewById(R.id.statistical_report_student_name);
		// The total row has no name view, so it reads as count and percent only.
		return (name == null ? "" : name.getText() + " ") + tv(v, R.id.statistical_report_evaluate_times) + " "
				+ tv(v, R.id.statistical_report_evaluate_percent);
	}

	static String tv(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void pick(View root, int filter, int position) {
		root.findViewById(filter).performClick();
		// Each filter opens a popup; its list is taken from the latest popup window.
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_filter_lv);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	@Test
	public void reportFollowsEvaluationsAndFilters() {
		loginAsTeacher();
		seedEvaluations(start(BehaviorEvaluation.class, new Intent().putExtra("bundle", classBundle())));
		BehaviorEvaluation a = start(BehaviorEvaluation.class, new Intent().putExtra("bundle", classBundle()));
		a.findViewById(R.id.tab_right).performClick();
		View root = a.sFragment.getView();
		ListView lv = (ListView) root.findViewById(R.id.sidebar_listview);
		int h = lv.getHeaderViewsCount();
		waitFor(() -> lv.getAdapter().getCount() == h + 7);
		// Own evaluations only. 陈晨 3 and 白雪 1 make 4, and 3 of those are praise, so 75%. 陈晨 has 2
		// praise out of 3, so 67%.
		assertEquals("4 75%", row(lv, h - 1));
		assertEquals("安安 0 0%", row(lv, h));
		assertEquals("白雪 1 100%", row(lv, h + 1));
		assertEquals("陈晨 3 67%", row(lv, h + 2));

		pick(root, R.id.statistical_classify_role, 1);
		// Role 1 adds the second teacher's praise of 陈晨. That gives 5 evaluations with 4 praise,
		// 80%, and 陈晨 4 with 3 praise, 75%.
		waitFor(() -> row(lv, h - 1).equals("5 80%"));
		assertEquals("陈晨 4 75%", row(lv, h + 2));

		// With sort choice 3, 陈晨 (4) comes before 白雪 (1).
		pick(root, R.id.statistical_classify_sort, 3);
		assertEquals("陈晨 4 75%", row(lv, h));
		assertEquals("白雪 1 100%", row(lv, h + 1));

		pick(root, R.id.statistical_classify_time, 1);
		waitFor(() -> row(lv, h - 1).equals("0 0%"));
		assertEquals("陈晨 0 0%", row(lv, h + 2));
	}
}
