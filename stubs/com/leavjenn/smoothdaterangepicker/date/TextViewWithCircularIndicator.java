// Stand-in for the outside date range picker's year label (no registry serves it): a TextView with
// a filled circle behind its text while selected.
package com.leavjenn.smoothdaterangepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewWithCircularIndicator extends TextView {

    public Paint m = new Paint();
    /** The circle's colour. */
    public int n;
    /** Whether the circle is drawn. */
    public boolean p;

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        m.setAntiAlias(true);
        m.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (p) {
            m.setColor(n);
            int width = getWidth();
            int height = getHeight();
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, m);
        }
        super.onDraw(canvas);
    }
}
