// Stand-in for the outside date range picker's year label (no registry serves it): a TextView with
// a filled circle behind its text while selected.
package com.leavjenn.smoothdaterangepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewWithCircularIndicator extends TextView {

    public Paint circlePaint = new Paint();
    /** The circle's colour. */
    public int circleColor;
    /** Whether the circle is drawn. */
    public boolean drawCircle;

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (drawCircle) {
            circlePaint.setColor(circleColor);
            int width = getWidth();
            int height = getHeight();
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, circlePaint);
        }
        super.onDraw(canvas);
    }
}
