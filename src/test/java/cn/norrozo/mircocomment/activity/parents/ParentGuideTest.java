/*
 * Walks a parent through the guide screen: the title names the child, the camera button asks for
 * an image capture, a returned photo with no file behind it must not break the screen, the waiting
 * button carries the child on to the statistics screen, and the album button opens a grid of
 * pictures. Pictures acts as the media store, giving the album two rows and recording which
 * thumbnails are requested.
 */
package cn.norrozo.mircocomment.activity.parents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.GridView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import cn.norrozo.mircocomment.JobTestBase;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.ParentStudentModel;

public class ParentGuideTest extends JobTestBase {
	/** The device's media store: two pictures, ids 7 and 9; notes the thumbnails asked for (it has none). */
	public static class Pictures extends ContentProvider {
		/**
		 * Static so the records outlive the provider instance; the test clears it just before the
		 * tap, so only that tap's request is counted.
		 */
		static List<String> asked = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Selection and sort are ignored, and each row holds id then path in the columns asked
		 * for, so the album's query must request exactly two columns in that order or addRow
		 * throws.
		 */
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { 7, "/sdcard/DCIM/7.jpg" });
			c.addRow(new Object[] { 9, "/sdcard/DCIM/9.jpg" });
			return c;
		}

		public AssetFileDescriptor openTypedAssetFile(Uri uri, String type, Bundle opts, CancellationSignal cs)
				throws FileNotFoundException {
			// Records the image id at the end of the thumbnail URI, then throws, so no thumbnail
			// ever loads.
			asked.add(uri.getLastPathSegment());
			throw new FileNotFoundException();
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void guideNamesChildAndOffersCameraAlbumAndWaiting() {
		loginAsParent();
		Guid guid = start(Guid.class, new Intent(context(), Guid.class));
		waitFor(() -> text(guid.getWindow().getDecorView(), R.id.parent_guid_title).equals("欢迎您，安安的家长"));

		guid.findViewById(R.id.parent_guid_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(guid).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no file, no picture
		shadowOf(context().getContentResolver()).setCursor(new BaseCursor() { // a photo whose file is gone
			public int getCount() { return 1; }
			public boolean moveToFirst() { return true; }
			public int getColumnIndexOrThrow(String column) { return 0; }
			public String getString(int column) { return ""; }
		});
		// Nothing is asserted after the result; the test needs only that handling it does not
		// fail.
		shadowOf(guid).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://camera/1")));

		guid.findViewById(R.id.parent_guid_waitting).performClick();
		Intent waiting = nextStarted(guid);
		assertEquals(ParentStatisticalMain.class.getName(), waiting.getComponent().getClassName());
		// The child travels in a bundle extra named "bundle" under the key "data".
		assertEquals("安安", ((ParentStudentModel) waiting.getBundleExtra("bundle").getSerializable("data")).UserName);

		// Registered under the media authority, so the album's queries for images reach Pictures.
		Robolectric.buildContentProvider(Pictures.class).create("media");
		guid.findViewById(R.id.parent_guid_album).performClick();
		Album album = start(Album.class, nextStarted(guid));
		// Opening the album also finishes the guide screen.
		assertTrue(guid.isFinishing());
		GridView grid = (GridView) album.findViewById(R.id.parent_album_gv);
		assertEquals(2, grid.getAdapter().getCount());
		Pictures.asked.clear();
		// Position 1 is the second row, whose id is 9, so the thumbnail request names 9.
		grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));
		assertEquals("[9]", Pictures.asked.toString());
	}
}
