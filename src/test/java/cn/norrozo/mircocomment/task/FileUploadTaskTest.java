/*
 * Uploads a few bytes through FileUploadTask while signed in as a parent. It checks the success
 * callback's URL and fetches the same bytes back from the test server. It then points
 * server.address at a closed port and expects the failure text.
 */
package cn.norrozo.mircocomment.task;

import static org.junit.Assert.*;

import android.app.Activity;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.activity.IUpdateView;

public class FileUploadTaskTest extends JobTestBase {
	private String reply;

	private void upload(byte[] picture) {
		// Cleared first, so the wait below sees only this upload's answer.
		reply = null;
		new FileUploadTask(new IUpdateView() {
			public void notifyUpdateForSuccess(Object url) {
				reply = "ok " + url;
			}

			public void notifyUpdateForFailture(String result) {
				reply = result;
			}
		}, Robolectric.buildActivity(Activity.class).setup().get(), picture).execute();
		waitFor(() -> reply != null);
	}

	@Test
	public void uploadsPictureAndReportsFailureWhenServerIsDown() throws Exception {
		loginAsParent();
		byte[] picture = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 0, (byte) 0xFF, (byte) 0xD9 };
		upload(picture);
		assertEquals("ok http://images.example/Upload/1.jpg", reply);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading hud was shown, and closed
		InputStream in = new URL("http://127.0.0.1:" + server.port() + "/Upload/1.jpg").openStream();
		assertArrayEquals(picture, in.readAllBytes());
		in.close();

		ServerSocket closed = new ServerSocket(0);
		// Binding port 0 and then closing it leaves a local port that refuses connections;
		// server.address sends the requests opened through HttpUtils there.
		System.setProperty("server.address", "127.0.0.1:" + closed.getLocalPort());
		closed.close();
		upload(picture);
		assertEquals("上传失败", reply);
	}
}
