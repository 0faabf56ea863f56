/*
 * Checks BehaviorQuote, reached through BehaviorSetting and BehaviorAdd, and how its rows tick.
 * Results travel back by hand along the chain. The quote screen's result goes to BehaviorAdd,
 * which then finishes; BehaviorAdd's result then goes to the setting, whose list must show the
 * quoted behaviour. The second test opens the quote screen directly for group 1 to check that a
 * reused row view ticks the behaviour it is bound to.
 */
package cn.norrozo.mircocomment.activity.teacher;

import static cn.norrozo.mircocomment.activity.teacher.BehaviorSettingTest.names;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.utils.FileUtil;

public class BehaviorQuoteTest extends JobTestBase {

	@Test
	public void stockBehavioursNotInClassListedAndTickedOnesAdded() {
		loginAsTeacher();
		FileUtil.writeNoticeForFirstEditBehavior(context(), true);
		BehaviorSetting s = start(BehaviorSetting.class, new Intent().putExtra("bundle", classBundle()));
		ListView l = BehaviorSettingTest.list(s);
		int[] tabs = {R.id.select_behavior_parise_linear, R.id.select_behavior_corrected_linear};
		// Per tab: the one behaviour the class does not have yet, and one it already has.
		String[] quotable = {"帮助同学", "迟到"}, inClass = {"积极发言", "上课讲话"};
		for (int g = 0; g < 2; g++) {
			String q = quotable[g];
			s.findViewById(tabs[g]).performClick();
			// Each tab lists the class's two behaviours of that group before quoting.
			waitFor(() -> names(l, R.id.item_behavior_name).size() == 2);
			assertTrue(names(l, R.id.item_behavior_name).contains(inClass[g]));
			s.findViewById(R.id.behavior_quote_add).performClick();
			Intent toAdd = nextStarted(s);
			BehaviorAdd a = start(BehaviorAdd.class, toAdd);
			a.findViewById(R.id.behavior_add_quote).performClick();
			Intent toQuote = nextStarted(a);
			BehaviorQuote quote = start(BehaviorQuote.class, toQuote);
			ListView ql = quote.findViewById(R.id.behavior_add_quote_list);
			// Only the behaviour the class lacks is offered, so there is exactly one quotable row.
			waitFor(() -> names(ql, R.id.item_behavior_quote_name).equals(Arrays.asList(q)));

			quote.findViewById(R.id.title_menu).performClick();
			// Confirming with nothing ticked toasts and keeps the screen open.
			assertEquals(quote.getString(R.string.notice_no_behavior), toast());
			assertFalse(quote.isFinishing());

			// The first row after the headers is the only quotable behaviour.
			ql.getChildAt(ql.getHeaderViewsCount()).findViewById(R.id.item_behavior_quote_linear).performClick();
			quote.findViewById(R.id.title_menu).performClick();
			waitFor(quote::isFinishing);
			shadowOf(a).receiveResult(toQuote, shadowOf(quote).getResultCode(), shadowOf(quote).getResultIntent());
			// Receiving the quote result makes BehaviorAdd finish, leaving a result for the
			// setting.
			assertTrue(a.isFinishing());
			shadowOf(s).receiveResult(toAdd, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			waitFor(() -> names(l, R.id.item_behavior_name).contains(q));
		}
	}

	@Test
	public void recycledRowTicksItsOwnBehaviour() {
		loginAsTeacher();
		boolean[] added = {false};
		new TeacherActions(context(), o -> added[0] = true).addBehavior("举手", 2, 2, 1, 1);
		waitFor(() -> added[0]);
		Bundle b = classBundle();
		// Group 1, with the behaviour just added, gives two quotable rows.
		b.putLong("groupId", 1);
		BehaviorQuote quote = start(BehaviorQuote.class, new Intent().putExtra("bundle", b));
		ListView ql = quote.findViewById(R.id.behavior_add_quote_list);
		waitFor(() -> names(ql, R.id.item_behavior_quote_name).size() == 2);
		int h = ql.getHeaderViewsCount();
		View row = ql.getChildAt(h);
		row.findViewById(R.id.item_behavior_quote_linear).performClick();
		// the ticked first row's view, scrolled away and bound to the second behaviour
		ql.getAdapter().getView(h + 1, row, ql).findViewById(R.id.item_behavior_quote_linear).performClick();
		// Both must be ticked: the click on the reused view acts on the behaviour at its new
		// position, not on the one it showed first.
		assertTrue(((Behavior) ql.getAdapter().getItem(h)).isChecked);
		assertTrue(((Behavior) ql.getAdapter().getItem(h + 1)).isChecked);
	}
}
