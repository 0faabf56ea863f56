/*
 * Checks evaluations given while offline: they are queued in the local database, can be taken back
 * before they are sent, and are sent when the list is pulled online or when OffLineEvaluateService
 * runs. evaluateOffline is the shared setup; it switches the network off only after BehaviorSelect
 * has loaded its grid, so only the pick itself happens offline. The bubbles of the reloaded list
 * and the count of queued rows show the outcome.
 */
package cn.norrozo.mircocomment.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.adapter.ClassMembersAdapter;
import cn.norrozo.mircocomment.bean.OfflineEvaluationModel;
import cn.norrozo.mircocomment.service.OffLineEvaluateService;
import cn.norrozo.mircocomment.utils.DbUtil;

public class OfflineEvaluateTest extends JobTestBase {
	BehaviorEvaluation screen;
	ListView list;

	@Before
	public void open() {
		loginAsTeacher();
		setOnline(true);
		screen = start(BehaviorEvaluation.class, new Intent().putExtra("bundle", classBundle()));
		list = (ListView) screen.evaluateFragment.getView().findViewById(R.id.sidebar_listview);
		waitFor(() -> members().getCount() == 7);
	}

	ClassMembersAdapter members() {
		// The ListView wraps the adapter with its header views, so here the pupils sit at
		// positions 0 to 6: seven rows, not eight.
		return (ClassMembersAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	String bubble(int pos) {
		return text(members().getView(pos, null, list), R.id.class_member_evaluate_num);
	}

	int queued() {
		return new DbUtil(context()).findAll(OfflineEvaluationModel.class).size();
	}

	void click(int id) {
		screen.evaluateFragment.getView().findViewById(id).performClick();
	}

	/** Ticks the first two pupils, picks praise 1 in BehaviorSelect and hands its answer back, all with no network. */
	void evaluateOffline() {
		members().getView(0, null, list).findViewById(R.id.class_menber_layout).performClick();
		members().getView(1, null, list).findViewById(R.id.class_menber_layout).performClick();
		click(R.id.button_menu);
		Intent intent = nextStarted(screen);
		BehaviorSelect select = start(BehaviorSelect.class, intent);
		GridView grid = (GridView) select.findViewById(R.id.evaluate_select_behaviros);
		waitFor(() -> grid.getAdapter().getCount() > 1);
		setOnline(false);
		grid.performItemClick(null, 0, 0);
		// Hands BehaviorSelect's result code and intent back to the evaluate screen as if that
		// screen had returned.
		shadowOf(screen).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** Pulls the list down and waits until it shows the reloaded pupils. */
	void pull() {
		Object shown = members().getList();
		pull(list);
		// Compares by identity: the wait ends once the adapter holds a new list object.
		waitFor(() -> members().getList() != shown);
	}

	@Test
	public void queuedOfflineRevokedOfflineAndSentByPull() {
		evaluateOffline();
		assertEquals("1", bubble(0));
		assertEquals("1", bubble(1));
		// One queued record covers both ticked pupils.
		assertEquals(1, queued());
		// button_select_all takes back the last evaluation here, clearing the bubble and the
		// queued record.
		click(R.id.button_select_all);
		assertEquals("", bubble(0));
		assertEquals(0, queued());

		evaluateOffline();
		assertEquals("1", bubble(1));
		setOnline(true);
		pull();
		assertEquals(0, queued());
		assertEquals("1", bubble(0));
		assertEquals("1", bubble(1));
		assertEquals("", bubble(2));
	}

	@Test
	public void sentEvaluationRevokedOfflineRollsBack() {
		evaluateOffline();
		setOnline(true);
		Robolectric.buildService(OffLineEvaluateService.class).create().startCommand(0, 1);
		waitFor(() -> queued() == 0);
		setOnline(false);
		// The evaluation has already left the queue, so this takes back a record that was sent,
		// while offline.
		click(R.id.button_select_all);
		assertEquals("", bubble(0));
		assertEquals("", bubble(1));
		setOnline(true);
		pull();
		assertEquals(0, queued());
		assertEquals("", bubble(0));
	}
}
