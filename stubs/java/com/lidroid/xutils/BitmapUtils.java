// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: BitmapUtils, loads URL images into views.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService loader = Executors.newFixedThreadPool(3);
	// The last URL asked for each view, so a late image never replaces a newer one in a reused row.
	private static final Map<View, String> wanted = Collections.synchronizedMap(new WeakHashMap<View, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri) {
		wanted.put(container, uri);
		loader.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = HttpUtils.open(uri).getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Other views get nothing here; xUtils sets the bitmap as their background.
					if (bitmap == null || !(container instanceof ImageView))
						return;
					handler.post(new Runnable() {
						public void run() {
							if (uri.equals(wanted.get(container)))
								((ImageView) container).setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
				}
			}
		});
	}
}
