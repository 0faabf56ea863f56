/*
 * Uri images reach the screen through getCorrectAngleBitmap, which queries MediaStore for the file
 * path and orientation column, decodes through the file-based decodeBitmap at screen size and
 * rotates the result. Files are saved by saveBitmapToLocal, which takes a name from
 * generateFileName and passes it to savePicture. Encoding to memory goes through bitmapToBytes for
 * JPEG or Bitmap2Bytes for PNG. Decoding and scaling return null instead of throwing when memory
 * runs out.
 */
package cn.norrozo.mircocomment.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.activity.IUpdateView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Same helpers as BitMapTool plus MediaStore and PNG conversion; its seed is kept apart from
 * BitMapTool's.
 */
public class BitmapUtil {
	/**
	 * Only generateFileName touches it, and that method is static synchronized, so it locks on
	 * BitmapUtil.class and concurrent callers each get a distinct increment.
	 */
	private static int seed = 0;

	public static Bitmap decodeBitmap(byte[] bb, int w, int h) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeByteArray(bb, 0, bb.length, op);
		// Bounds come from a size-only decode; the sample then doubles from 2 until both scaled
		// sides fit. Example, 3000x3000 into 800x800: 1500, then 750, so sample 4.
		if (op.outHeight > h || op.outWidth > w) {
			op.inSampleSize = 2;
			while ((float) op.outHeight / op.inSampleSize > h
					|| (float) op.outWidth / op.inSampleSize > w) {
				op.inSampleSize *= 2;
			}
		}
		op.inJustDecodeBounds = false;
		try {
			bmp = BitmapFactory.decodeByteArray(bb, 0, bb.length, op);
		} catch (OutOfMemoryError err) {
			System.out.println("OutOfMemoryError:" + err);
		}
		return bmp;
	}

	public static Bitmap decodeBitmap(String filename, int w, int h) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(filename, op);
		if (op.outHeight > h || op.outWidth > w) {
			op.inSampleSize = 2;
			while ((float) op.outHeight / op.inSampleSize > h
					|| (float) op.outWidth / op.inSampleSize > w) {
				op.inSampleSize *= 2;
			}
		}
		op.inJustDecodeBounds = false;
		// Two bytes per pixel and no alpha; getCorrectAngleBitmap gets its bitmaps from this
		// variant.
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		op.inPurgeable = true;
		op.inInputShareable = true;
		try {
			bmp = BitmapFactory.decodeFile(filename, op);
		} catch (OutOfMemoryError err) {
			System.out.println("OutOfMemoryError:" + err);
		}
		return bmp;
	}

	public static Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();

		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = null;
		try {
			// Each axis has its own factor, e.g. 200x100 to 100x100 halves only the width;
			// out-of-memory yields null.
			newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		} catch (OutOfMemoryError err) {
			System.out.println("OutOfMemoryError:" + err);
		}
		return newbm;
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		byte[] bs;
		if (bitmap == null)
			bs = null;
		else {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Above 2000 pixels on either side quality falls to 50, otherwise it is 100.
			if (bitmap.getHeight() > 2000 || bitmap.getWidth() > 2000) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			}
			bs = os.toByteArray();
		}
		return bs;
	}

	public static Bitmap RotateBitmap(Bitmap bimap, int degree) {
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(degree);
		Bitmap bimapRotated = Bitmap.createBitmap(bimap, 0, 0,
				bimap.getWidth(), bimap.getHeight(), matrix, true);
		return bimapRotated;

	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);

			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped, transposed and normal orientations, and files whose EXIF can't be read, all
			// leave degree at 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;

	}

	/**
	 * 保存Bitmap到本地
	 * */
	public static String saveBitmapToLocal(Bitmap bitmap, IUpdateView updateView) {
		String pathId = "";
		if (bitmap == null)
			return pathId;
		// Null bitmaps return "" before a name is drawn, so the counter advances only for real
		// saves.
		pathId = generateFileName();
		return savePicture(pathId, bitmap, updateView);
	}

	private static String savePicture(final String pathId, final Bitmap bitmap,
			final IUpdateView updateView) {
		// The path is built here, on the caller's thread, and returned at once; the task writes
		// the picture to it after this method returns.
		final File dirFile = new File(GetDBPath.getpath()
				+ "/CommentPictures");
		final String filePath = dirFile.getAbsolutePath() + "/" + pathId + ".jpg";
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				if (params == null || params.length == 0) {
					return null;
				}
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				try {
					FileOutputStream fos = new FileOutputStream(filePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (Exception e) {
					return params[0];
				}
				return filePath;
			}
		}.execute(pathId);
		return filePath;
	}

	public synchronized static String generateFileName() {
		seed++;
		// The counter's offset keeps names made in the same millisecond apart, e.g. 1000 with seed
		// 3 gives "1003".
		return String.valueOf(System.currentTimeMillis() + seed);
	}

	/**
	 * Returns null when the query finds no row or the picture can't be decoded; the picture is
	 * decoded to screen size and rotated by the MediaStore orientation column.
	 */
	public static Bitmap getCorrectAngleBitmap(Uri uri, Activity activity) {
		String[] proj = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.ORIENTATION };
		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
		@SuppressWarnings("deprecation")
		Cursor cursor = activity.managedQuery(uri, proj, // Which columns to
															// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause
		// Only the first row is used, even if the Uri matches several.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String orientation = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
			String filePath = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			int orientations = 0;
			// A null or empty orientation means no rotation; any other non-number makes parseInt
			// throw NumberFormatException.
			if (!TextUtils.isEmpty(orientation)) {
				orientations = Integer.parseInt(orientation);
			}
			Bitmap bitmapOrig = decodeBitmap(filePath,
					MyApplication.getsScreenWidth(),
					MyApplication.getsScreenHeight());
			if (bitmapOrig == null)
				return null;
			Matrix matrixs = new Matrix();
			// A 90 or 270 degree rotation swaps the width and height of the result.
			matrixs.setRotate(orientations);
			Bitmap bitmapOrigs = Bitmap.createBitmap(bitmapOrig, 0, 0,
					bitmapOrig.getWidth(), bitmapOrig.getHeight(), matrixs,
					true);
			return bitmapOrigs;
		}
		return null;
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect; a null bitmap throws
		// NullPointerException.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
