/*
 * Seeds evaluations through TeacherActions, then checks the pie and behaviour rows of the class
 * chart and of one pupil's chart, and the paged records of one behaviour. The statistics list of
 * BehaviorEvaluation opens each chart. follow checks the intent each click started and opens that
 * screen. A second test opens the chart screen with an empty ClassStatistic and makes its refresh
 * end both by a refused reply and by a stopped server.
 */
package cn.norrozo.mircocomment.activity.teacher;

import static cn.norrozo.mircocomment.activity.teacher.StatisticalReportTest.evaluate;
import static cn.norrozo.mircocomment.activity.teacher.StatisticalReportTest.tv;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.StatisticalModel;

/** Job 12: the chart screen of the class and of a pupil, and a behaviour's records with paging. */
public class StatisticalChartTest extends JobTestBase {

	/** Opens the screen the last click started and waits until its list holds rows. */
	private Activity follow(Activity from, Class<? extends Activity> cls, int list) {
		Intent it = nextStarted(from);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		Activity next = start(cls, it);
		ListView lv = (ListView) next.findViewById(list);
		// Waits for at least one row that is neither a header nor a footer.
		waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		return next;
	}

	/** The pie's slices and the behaviour rows as shown. */
	private static String chart(Activity achat) throws Exception {
		ListView lv = (ListView) achat.findViewById(R.id.statistical_achat_behaviors);
		int h = lv.getHeaderViewsCount();
		// The last header row holds the pie and the count line.
		View head = lv.getAdapter().getView(h - 1, null, lv);
		// PieChart has no getter for its data, so the private field is read directly.
		Field f = PieChart.class.getDeclaredField("mData");
		f.setAccessible(true);
		List<String> shown = new ArrayList<String>();
		for (Entry e : ((PieData) f.get(head.findViewById(R.id.chart1))).getDataSet().getYVals())
			shown.add(e.getXIndex() + ":" + e.getVal());
		shown.add(tv(head, R.id.include_statistical_achat_corrent));
		for (int i = h; i < lv.getAdapter().getCount(); i++)
			shown.add(tv(lv.getAdapter().getView(i, null, lv), R.id.item_statistical_tv));
		return shown.toString();
	}

	private static String pupil(ListView lv, int pos) {
		return tv(lv.getAdapter().getView(lv.getHeaderViewsCount() + pos, null, lv),
				R.id.item_staisitical_class_student_name);
	}

	@Test
	public void chartsAndRecords() throws Exception {
		loginAsTeacher();
		Activity first = start(BehaviorEvaluation.class, new Intent().putExtra("bundle", classBundle()));
		for (int i = 0; i < 3; i++)
			evaluate(this::waitFor, first, 1, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L);
		evaluate(this::waitFor, first, 2, 1003L);
		evaluate(this::waitFor, first, 4, 1003L);
		BehaviorEvaluation a = start(BehaviorEvaluation.class, new Intent().putExtra("bundle", classBundle()));
		ListView report = (ListView) a.sFragment.getView().findViewById(R.id.sidebar_listview);
		int h = report.getHeaderViewsCount();
		waitFor(() -> report.getAdapter().getCount() == h + 7);

		report.getAdapter().getView(h - 1, null, report).performClick();
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a comma-decimal locale: the pie's share still parses
		Activity achat;
		try {
			achat = follow(a, StatisticalAchat.class, R.id.statistical_achat_behaviors);
			// 23 evaluations in all: 21 + 1 of behaviours 1 and 2 against one of behaviour 4, so
			// the shares are 22/23 ≈ 0.96 and 1/23 ≈ 0.04.
			assertEquals("[0:0.96, 1:0.04, 评价次数：23, +21 积极发言, +1 认真听讲, -1 上课讲话]", chart(achat));
		} finally {
			Locale.setDefault(locale);
		}

		ListView behaviours = (ListView) achat.findViewById(R.id.statistical_achat_behaviors);
		int bh = behaviours.getHeaderViewsCount();
		// Opens the records of the first behaviour row, the one with 21 records.
		behaviours.performItemClick(behaviours.getAdapter().getView(bh, null, behaviours), bh, 0);
		Activity records = follow(achat, StatisiticalClass.class, R.id.statistical_one_class_behavior_lv);
		ListView lv = (ListView) records.findViewById(R.id.statistical_one_class_behavior_lv);
		int rows = lv.getHeaderViewsCount() + lv.getFooterViewsCount();
		assertEquals("+21", ((TextView) records.findViewById(R.id.statistical_one_class_behavior_score)).getText());
		// The first page holds 20 of the 21 records; add_more_linear loads the last one.
		assertEquals(rows + 20, lv.getAdapter().getCount());
		assertEquals("张伟", pupil(lv, 0));
		assertEquals("白雪", pupil(lv, 19));
		records.findViewById(R.id.add_more_linear).performClick();
		waitFor(() -> lv.getAdapter().getCount() == rows + 21);
		assertEquals("安安", pupil(lv, 20));

		// Position h + 2 is the third pupil, 陈晨 (1003). Her 5 evaluations split 4/5 = 0.8 and 1/5
		// = 0.2.
		report.performItemClick(report.getAdapter().getView(h + 2, null, report), h + 2, 2);
		assertEquals("[0:0.8, 1:0.2, 评价次数：5, +3 积极发言, +1 认真听讲, -1 上课讲话]",
				chart(follow(a, StatisticalAchat.class, R.id.statistical_achat_behaviors)));
	}

	@Test
	public void refusedOrFailedRefreshStillEnds() {
		loginAsTeacher();
		Bundle b = classBundle();
		// The screen gets the class under "class_model" and an empty ClassStatistic as its data.
		b.putSerializable("class_model", b.getSerializable("data"));
		b.putSerializable("data", new StatisticalModel().new ClassStatistic());
		ListView lv = (ListView) start(StatisticalAchat.class, new Intent().putExtra("bundle", b))
				.findViewById(R.id.statistical_achat_behaviors);
		settle();
		// First the server answers with result 0; then it is stopped, so the next request fails.
		server.answer = "{\"result\":0}";
		pull(lv);
		waitFor(() -> tip(lv).equals("下拉刷新"));
		server.stop();
		pull(lv);
		// Right after the pull the header shows its refreshing tip; the wait then proves that the
		// failure still ends the refresh.
		assertEquals("正在刷新...", tip(lv));
		waitFor(() -> tip(lv).equals("下拉刷新"));
	}
}
