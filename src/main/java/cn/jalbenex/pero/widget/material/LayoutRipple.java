package cn.jalbenex.pero.widget.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Clickable RelativeLayout used in layouts around rows and buttons. While it is pressed a
 * translucent overlay is drawn over its children, so a tap shows before the click listener runs.
 */
public class LayoutRipple extends RelativeLayout {

    private static final int PRESSED_COLOR = 0x22000000;

    private final Paint mPressedPaint = new Paint();

    public LayoutRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPressedPaint.setColor(PRESSED_COLOR);
        // Clickable even when the layout does not say so, so that it takes the press and the click.
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The overlay follows the pressed state, so redraw whenever it changes.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isPressed()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPressedPaint);
        }
    }
}
