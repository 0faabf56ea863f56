/*
 * Static image helpers decode a byte array or file with power-of-two subsampling to fit given
 * bounds, scale, rotate, read the EXIF rotation, encode to JPEG bytes, and write a bitmap as a
 * JPEG under the CommentPictures directory on a background task. Decoding and scaling catch
 * OutOfMemoryError and return null instead. saveBitmapToLocal names the file with generateFileName
 * and hands the writing to savePicture, which returns the path before the write has run.
 */
package cn.norrozo.mircocomment.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;

import cn.norrozo.mircocomment.activity.IUpdateView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static image helpers; seed is shared by every caller.
 */
public class BitMapTool {
	/**
	 * Incremented under the class lock by generateFileName, so two names made in the same
	 * millisecond differ.
	 */
	private static int seed = 0;

	public static Bitmap decodeBitmap(byte[] bb, int w, int h) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeByteArray(bb, 0, bb.length, op);
		// The first decode reads only the size. Example with w=1080, h=1920 and a 4000x3000 image:
		// sample 2 gives 2000x1500, still wider than 1080, so sample 4 gives 1000x750, which fits.
		// Images already inside the bounds keep sample 1.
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
		// RGB_565 stores two bytes per pixel with no alpha, half the default ARGB_8888 size; the
		// byte-array variant keeps the default.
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

		// Width and height scale independently, so the aspect ratio changes unless the targets
		// share the source's ratio.
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = null;
		try {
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
			// A side over 2000 pixels drops JPEG quality to 50; a null bitmap gives null.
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
			// Only the three pure rotations map to degrees; normal, flipped or transposed
			// orientations and unreadable files give 0.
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
		// A null bitmap returns an empty string and nothing is written.
		if (bitmap == null)
			return pathId;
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
		// Milliseconds plus the counter, e.g. time 1000 and seed 3 give "1003".
		return String.valueOf(System.currentTimeMillis() + seed);
	}
}
