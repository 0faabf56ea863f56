/*
 * A custom view that fills itself with one anti-aliased circle, in a colour read from the
 * round_view XML attributes. The circle is sized from the view's current width on every draw, so
 * it follows the laid-out size.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.norrozo.mircocomment.R;

public class RoundView extends View {

    Context context;

    int round_color;//圆形颜色

    int round_radius;

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAttrs(attrs);
    }

    public RoundView(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Only the two-argument constructor calls this. A view built in code, or one with no colour
     * attribute, keeps colour 0, which is fully transparent. The TypedArray must be recycled after
     * reading.
     */
    private void setAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.round_view);
        round_radius = typedArray.getDimensionPixelSize(R.styleable.round_view_round_radius, 0);
        round_color = typedArray.getColor(R.styleable.round_view_round_color, 0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);

        Paint paint = new Paint();

        //半径取控件宽度的一半
        round_radius=getWidth()/2;
        paint.setColor(round_color);
        paint.setAntiAlias(true);

        // The centre and the radius are both half the width. For example, a 100 px wide view gets
        // a circle at (50, 50) with radius 50.
        canvas.drawCircle(round_radius, round_radius, round_radius, paint);
    }
}
