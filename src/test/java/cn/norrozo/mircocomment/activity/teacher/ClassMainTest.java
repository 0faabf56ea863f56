/*
 * Checks the teacher's class list: loading, opening a class, refreshing after the server's data
 * changes, and signing out. It also checks the message and cover shown when the server cannot be
 * reached, the device is offline, or the reply is empty or refused. row renders an item straight
 * from the adapter and joins its name and member count.
 */
package cn.norrozo.mircocomment.activity.teacher;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.auth.Login;
import cn.norrozo.mircocomment.bean.ClassModel;
import stubserver.StubServer;

public class ClassMainTest extends JobTestBase {

	@Test
	public void listsClassesRefreshesOpensClassAndExits() throws Exception {
		loginAsTeacher();
		ClassMain a = start(ClassMain.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.class_listview);
		// Three items, with the classes at positions 1 and 2.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("三年级一班(7 人)", row(list, 1));
		assertEquals("三年级二班(6 人)", row(list, 2));

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getItemIdAtPosition(2));
		Intent open = nextStarted(a);
		assertEquals(BehaviorEvaluation.class.getName(), open.getComponent().getClassName());
		// The class at position 2 is sent under "bundle" as "data", with class id 2.
		assertEquals(2, ((ClassModel) open.getBundleExtra("bundle").getSerializable("data")).getClassId());

		// the server's data changes; a pull down shows it
		Path seed = Files.createTempFile("seed", ".json");
		// Copies the seed with one class renamed and restarts the stub server on it. Port 0 takes
		// any free port, so the address property must be updated before the pull.
		Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/stubserver/seed.json")),
				StandardCharsets.UTF_8).replace("三年级一班", "四年级一班").getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = StubServer.start(0, seed.toString());
		System.setProperty("server.address", "127.0.0.1:" + server.port());
		pull(list);
		waitFor(() -> row(list, 1).equals("四年级一班(7 人)"));

		// The title menu starts Login and finishes the list.
		a.findViewById(R.id.title_menu).performClick();
		assertEquals(Login.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unreachableOrOfflineLoadSaysWhy() {
		loginAsTeacher();
		// An address on port 1 is expected to fail to connect, giving the connection-failure
		// toast. Offline, the no-wifi message and the cover appear instead.
		System.setProperty("server.address", "127.0.0.1:1");
		start(ClassMain.class, new Intent());
		waitFor(() -> "连接网络失败，请检查网络！".equals(toast()));
		setOnline(false);
		ClassMain offline = start(ClassMain.class, new Intent());
		waitFor(() -> context().getString(R.string.error_no_wifi).equals(toast()));
		assertEquals(View.VISIBLE, offline.findViewById(R.id.parent_cover_include).getVisibility());
	}

	@Test
	public void emptyReplyShowsCover() {
		loginAsTeacher();
		// An empty reply body must leave the cover shown.
		server.answer = "";
		ClassMain a = start(ClassMain.class, new Intent());
		waitFor(() -> a.findViewById(R.id.parent_cover_include).getVisibility() == View.VISIBLE);
	}

	private String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return text(v, R.id.class_name) + text(v, R.id.class_members_num);
	}

	@Test
	public void refusedRefreshStillEnds() {
		loginAsTeacher();
		ListView list = (ListView) start(ClassMain.class, new Intent()).findViewById(R.id.class_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// A refused reply after the first load must still end the refresh, with the header back at
		// its pull tip.
		server.answer = "{\"result\":0}";
		pull(list);
		waitFor(() -> tip(list).equals("下拉刷新"));
	}
}
