package com.dravoro.lucky.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A server's signal as four rising bars: the lower its ping (ms), the more bars are lit.
 */
public class WifiView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bars = 0;

    public WifiView(Context context) {
        this(context, null);
    }

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Up to 150 ms lights four bars, up to 300 three, up to 450 two, above that one.
     */
    public void setWifiValue(int ping) {
        bars = ping <= 150 ? 4 : ping <= 300 ? 3 : ping <= 450 ? 2 : 1;
        invalidate();
    }

    public void setVisible(int visibility) {
        setVisibility(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() / 7f;
        for (int i = 0; i < 4; i++) {
            paint.setColor(i < bars ? Color.parseColor("#43A047") : Color.parseColor("#BDBDBD"));
            float left = i * 2 * w;
            canvas.drawRect(left, getHeight() * (3 - i) / 4f, left + w, getHeight(), paint);
        }
    }
}
