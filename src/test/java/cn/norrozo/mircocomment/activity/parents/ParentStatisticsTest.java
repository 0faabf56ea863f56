/*
 * Drives the parent statistics screens against the stub server. Each test first records
 * evaluations as teacher 101 through evaluate, which then signs the parent in, and only then
 * starts ParentStatisticalMain. The pager holds a child page at position 0 and a class page at
 * position 1. page and rows reach their fragments through main, so main must be assigned before
 * either is called. Replies arrive asynchronously, so the checks wait for a displayed value such
 * as the praise percentage before asserting rows, time filters, pull-to-refresh and the paging of
 * one behaviour's records.
 */
package cn.norrozo.mircocomment.activity.parents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.auth.Login;
import cn.norrozo.mircocomment.adapter.StatisticalBehaviorParentClassAdapter;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.business.ParentsQuery;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;

public class ParentStatisticsTest extends JobTestBase {
	/**
	 * Counts replies from every TeacherActions built by evaluate. It is never reset, so each call
	 * measures its own batch from the current value.
	 */
	private int replies;

	/** Teacher 101 evaluates the pupils of class 1 `times` times through TeacherActions; then the parent is signed in. */
	private void evaluate(long behavior, int times, Long... pupils) {
		loginAsTeacher();
		TeacherActions actions = new TeacherActions(Robolectric.buildActivity(Activity.class).setup().get(),
				new RequestResultCallBack() {
					public void onResult(Object o) {
						replies++;
					}
				});
		// Taken before sending, so waitFor stops exactly when this batch's replies are in. For
		// example, replies 3 and times 1 give want 4.
		final int want = replies + times;
		for (int i = 0; i < times; i++)
			actions.addEvaluate(behavior, 1, 101, Arrays.asList(pupils));
		waitFor(() -> replies == want);
		// The parent is signed in only after all replies, so the screen reads finished data.
		loginAsParent();
	}

	/**
	 * The screen under test, assigned by each test before page or rows is used.
	 */
	private ParentStatisticalMain main;

	/**
	 * Fetches the fragment for pager position i through the adapter's getItem. In these tests, 0
	 * is the child page and 1 is the class page.
	 */
	private FatherFragment page(int i) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.parent_viewpager);
		return (FatherFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	/** The page's behaviour rows as shown, and its evaluation count. */
	private List<String> rows(FatherFragment f) {
		List<String> l = new ArrayList<String>();
		// Each position is inflated fresh with a null convert view. Only the ids a row actually
		// has are read: a child row gives one string and a class row gives its left and right
		// cells.
		for (int i = 0; i < f.adapter.getCount(); i++) {
			View row = f.adapter.getView(i, null, null);
			for (int id : new int[] { R.id.item_statistical_tv, R.id.left, R.id.right })
				if (row.findViewById(id) != null)
					l.add(text(row, id));
		}
		// The evaluation count comes from the header view, so it is always the last element.
		l.add(text(f.headView, R.id.include_statistical_achat_corrent));
		return l;
	}

	@Test
	public void showsChildAndClassFiltersByTimeAndExits() {
		evaluate(1, 2, 1001L);
		evaluate(4, 1, 1001L);
		evaluate(2, 1, 1002L);
		main = start(ParentStatisticalMain.class, new Intent(context(), ParentStatisticalMain.class));
		View root = main.getWindow().getDecorView();
		// 67% is the child's 2 evaluations of behaviour 1 out of its 3 (2/3 rounded). The test
		// waits for it before reading rows.
		waitFor(() -> "67%".equals(page(0).praisedText));
		assertEquals("安安", text(root, R.id.include_title_student_name));
		assertEquals(Arrays.asList("+2 积极发言", "-1 上课讲话", "评价次数：3"), rows(page(0)));

		((ViewPager) main.findViewById(R.id.parent_viewpager)).setCurrentItem(1);
		// The class page counts all 4 evaluations, 3 of them of behaviours 1 and 2, hence 75%.
		waitFor(() -> "75%".equals(page(1).praisedText));
		assertEquals("全班同学", text(root, R.id.include_title_student_name));
		// Three behaviours fill two rows of two cells, so the second row's empty right cell
		// appears as "" before the count.
		assertEquals(Arrays.asList("积极发言 (x2)", "认真听讲 (x1)", "上课讲话 (x1)", "", "评价次数：4"), rows(page(1)));
		// the partial last row drawn into a recycled row clears its right cell; a list given when built is shown
		View recycled = page(1).adapter.getView(0, null, null);
		assertEquals("", text(page(1).adapter.getView(1, recycled, null), R.id.right));
		assertEquals(3, new StatisticalBehaviorParentClassAdapter(main, page(1).behaviors).getCount());

		main.findViewById(R.id.include_title_student_time).performClick();
		ListView times = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_filter_lv);
		// Entry 1 selects a period holding none of the evaluations just made, so the class page
		// falls to 0% and keeps only its count row.
		times.performItemClick(null, 1, 1);
		waitFor(() -> "0%".equals(page(1).praisedText));
		assertEquals("昨天", text(root, R.id.include_title_student_time));
		assertEquals(Arrays.asList("评价次数：0"), rows(page(1)));
		((ViewPager) main.findViewById(R.id.parent_viewpager)).setCurrentItem(0);
		waitFor(() -> "0%".equals(page(0).praisedText));

		// Sets the shared title's time label straight from a fragment, with no query.
		page(0).setTimesText("本周");
		assertEquals("本周", text(root, R.id.include_title_student_time));

		// Tapping the head opens a dialog whose first entry starts Login and finishes the screen.
		main.findViewById(R.id.include_title_student_head).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_linear)).getChildAt(0).performClick();
		assertEquals(Login.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	/**
	 * Opens the time filter popup and clicks the given entry, passing it as both position and id.
	 */
	private void pickTime(int entry) {
		main.findViewById(R.id.include_title_student_time).performClick();
		((ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_filter_lv)).performItemClick(null, entry, entry);
	}

	@Test
	public void openedOnYesterdayThenTodayShowsTodayOnBothPages() {
		evaluate(1, 1, 1001L);
		Bundle yesterday = new Bundle();
		// Time 1 inside the "bundle" extra opens the screen already filtered, shown by 0% for an
		// evaluation just made. Picking entry 0 then brings both pages to 100%.
		yesterday.putInt("time", 1);
		main = start(ParentStatisticalMain.class,
				new Intent(context(), ParentStatisticalMain.class).putExtra("bundle", yesterday));
		waitFor(() -> "0%".equals(page(0).praisedText));
		pickTime(0);
		waitFor(() -> "100%".equals(page(0).praisedText));
		((ViewPager) main.findViewById(R.id.parent_viewpager)).setCurrentItem(1);
		waitFor(() -> "100%".equals(page(1).praisedText));
	}

	@Test
	public void chartDrawsUnderACommaLocale() {
		Locale locale = Locale.getDefault();
		// A German default locale formats decimals with a comma. The old locale is restored in
		// finally so later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			evaluate(1, 1, 1001L);
			main = start(ParentStatisticalMain.class, new Intent(context(), ParentStatisticalMain.class));
			waitFor(() -> rows(page(0)).contains("评价次数：1"));
			// With only one evaluation of behaviour 1, the chart value at index 1 must be exactly
			// 0, since the delta is 0.
			assertEquals(0, page(0).values[1], 0);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void pullEndsWhenTheServerAnswersNoSuccess() {
		loginAsParent();
		main = start(ParentStatisticalMain.class, new Intent(context(), ParentStatisticalMain.class));
		waitFor(() -> "0%".equals(page(0).praisedText));
		// Set after the first load has succeeded, so only the pull gets a reply with result 0. The
		// header must still go back from its refreshing tip to its pull tip.
		server.answer = "{\"result\":0}";
		ListView list = (ListView) page(0).getView().findViewById(R.id.statistical_achat_behaviors);
		pull(list);
		assertEquals("正在刷新...", tip(list));
		waitFor(() -> "下拉刷新".equals(tip(list)));
	}

	@Test
	public void queryBuiltWithoutACallbackAsksAsTheParent() {
		loginAsParent();
		Object[] got = new Object[1];
		ParentsQuery query = new ParentsQuery(Robolectric.buildActivity(Activity.class).setup().get());
		query.setCallBack(o -> got[0] = o);
		// Both arguments are empty strings. The callback set after construction must still receive
		// a BehaviorResult with result 1.
		query.getStudentStatistic("", "");
		waitFor(() -> got[0] != null);
		assertEquals(1, ((Behavior.BehaviorResult) got[0]).result);
	}

	@Test
	public void recordsOfABehaviourLoadByPages() {
		// 21 evaluations of one behaviour give a single row on the child page, but more records
		// than the info screen's first load holds.
		evaluate(1, 21, 1001L);
		main = start(ParentStatisticalMain.class, new Intent(context(), ParentStatisticalMain.class));
		waitFor(() -> page(0).adapter.getCount() == 1);
		ListView list = (ListView) page(0).getView().findViewById(R.id.statistical_achat_behaviors);
		// Header views come first in the list, so the first behaviour row sits at the header
		// count.
		int row = list.getHeaderViewsCount();
		list.performItemClick(null, row, list.getItemIdAtPosition(row));
		ParentStatisiticalClassInfo info = start(ParentStatisiticalClassInfo.class, nextStarted(main));
		// The first load stops at 20 of the 21 records. Tapping the add-more footer fetches the
		// 21st and hides the loading footer.
		waitFor(() -> info.adapter.getCount() == 20);
		View root = info.getWindow().getDecorView();
		assertEquals("积极发言", text(root, R.id.statistical_one_class_behavior_name));
		// The score shown matches the 21 evaluations of this one behaviour.
		assertEquals("+21", text(root, R.id.statistical_one_class_behavior_score));
		assertEquals("王老师(语文)", text(info.adapter.getView(0, null, null), R.id.item_staisitical_class_teacher_name));
		info.addMoreLinear.performClick();
		waitFor(() -> info.adapter.getCount() == 21);
		assertEquals(View.GONE, info.footerLoadingLinear.getVisibility());
	}
}
