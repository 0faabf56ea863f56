/*
 * Paints a percentage ring: a green circle, a red wedge swept clockwise from twelve o'clock by
 * angle degrees, a white disc over the centre, and fixed text labels. Only the five-argument
 * constructor sets the geometry; with the XML constructors all four fields stay 0.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DrawSector extends View {

    private float centerX;

    private float centerY;

    private float radius;

    /**
     * Sweep in degrees; for example, 216 covers 60% of the circle.
     */
    private float angle;

    public DrawSector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawSector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawSector(Context context, float centerX, float centerY,
                      float radius, float angle) {
        super(context);
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.angle = angle;//扇形的角度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画大圈
        Paint p = new Paint();
        p.setColor(Color.GREEN);
        p.setStrokeWidth(1);
        p.setAntiAlias(true);
        // Bounding square of the circle, which drawArc needs for the wedge.
        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawCircle(centerX, centerY, radius, p);
        //画扇形
        p.setColor(Color.RED);
        // A start of -90 puts the wedge's edge at the top, and useCenter true closes it to the
        // centre.
        canvas.drawArc(rectF, -90, angle, true, p);
        //抠圆心
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        // With radius 200, this draws a thin white line at radius 100, and the filled disc below
        // whitens everything inside 80, leaving a coloured band from 80 to 200.
        canvas.drawCircle(centerX, centerY, radius - 100, p);
        Paint pl = new Paint();
        pl.setColor(Color.WHITE);
        pl.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, radius - 120, pl);
        //画圆中的文字
        pl.setColor(Color.BLACK);
        pl.setTextSize(72);
        // The label text is fixed and shifted 20 pixels left of the centre, independent of angle.
        canvas.drawText("60%", centerX - 20, centerY, pl);
        pl.setTextSize(36);
        canvas.drawText("表扬", centerX - 20, centerY + 50, pl);

    }
}
