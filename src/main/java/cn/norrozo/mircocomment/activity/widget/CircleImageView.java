/*
 * Draws the drawable as a centre-cropped disc of diameter min(width, height) through a
 * BitmapShader. The drawable is turned into a bitmap and cached until getDrawable() returns a
 * different object. The shader matrix is rebuilt on every draw, so size changes need no extra
 * handling. When a border is set, a stroked ring is painted over the disc's outer band.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.norrozo.mircocomment.R;

/**
 * ImageView drawing its image centre-cropped into a circle, with an optional border ring
 * (attributes border_width, border_color).
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor = Color.BLACK;
	private Drawable shaded;
	private Bitmap bitmap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		// Before layout or without an image nothing is drawn. This also keeps toBitmap from being
		// asked for a zero-sized bitmap.
		if (d == null || w == 0 || h == 0) {
			return;
		}
		// The cache is keyed on the drawable's identity, so setting a new drawable replaces the
		// bitmap on the next draw.
		if (d != shaded || bitmap == null) {
			shaded = d;
			bitmap = toBitmap(d, w, h);
		}
		float size = Math.min(w, h);
		// The larger factor makes the image cover the square, and the translate centres the
		// overflow. For example, a 100x100 view with a 200x100 bitmap gets scale max(0.5, 1) = 1
		// and a translate of (-50, 0), which crops 50 px from each side.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		// CLAMP repeats edge pixels if the circle reaches past the scaled bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		// The disc's radius stops at size/2 - borderWidth. The ring, centred on (size -
		// borderWidth)/2 with stroke width borderWidth, covers exactly from there out to size/2.
		canvas.drawCircle(w / 2f, h / 2f, size / 2 - borderWidth, paint);
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			canvas.drawCircle(w / 2f, h / 2f, (size - borderWidth) / 2, borderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable d, int w, int h) {
		// A BitmapDrawable's own bitmap is used directly. Any other drawable is rendered into a
		// new ARGB_8888 bitmap at its intrinsic size, or at the view size when it reports none (a
		// value of 0 or less).
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
		int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
		Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, bw, bh);
		d.draw(c);
		return b;
	}
}
