package cn.jalbenex.pero.widget.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Drawee view whose picture can be zoomed (pinch, double tap) and dragged. The picture is shown
 * fit-center; mMatrix holds the zoom and offset on top of that and is applied to the canvas when
 * drawing. update gives the picture's size, from which the shown rectangle is worked out. A single
 * tap clicks the view, and a click is reported to the OnViewTapListener.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnViewTapListener mTapListener;

    private int mImageWidth;
    private int mImageHeight;

    /* Position of the single tap being reported; the centre is reported for other clicks. */
    private boolean mHasTap = false;
    private float mTapX;
    private float mTapY;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The zoom works out the shown rectangle as fit-center, so the hierarchy must draw it so.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mMatrix.postTranslate(-distanceX, -distanceY);
                fixBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap zooms in to MID_SCALE around the tap, or back out when already zoomed.
                zoomTo(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mHasTap = true;
                mTapX = e.getX();
                mTapY = e.getY();
                performClick();
                return true;
            }
        });
    }

    /**
     * Called with the size of the picture once it (or a progressive scan of it) is shown. A new size
     * means a new picture, which starts unzoomed; scans of the same picture keep the zoom.
     */
    public void update(int imageWidth, int imageHeight) {
        if (imageWidth != mImageWidth || imageHeight != mImageHeight) {
            mImageWidth = imageWidth;
            mImageHeight = imageHeight;
            mMatrix.reset();
        }
        fixBounds();
        invalidate();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mTapListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float x = mHasTap ? mTapX : getWidth() / 2f;
        float y = mHasTap ? mTapY : getHeight() / 2f;
        mHasTap = false;
        if (mTapListener != null) {
            mTapListener.onViewTap(this, x, y);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A second finger starts a pinch: keep the pager from taking the gesture as a page swipe.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * A ViewPager asks this before taking a drag: while the zoomed picture has more to show in that
     * direction the drag pans it, at its edge the drag turns the page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        if (direction < 0) {
            return rect.left < getPaddingLeft() - 0.5f;
        }
        return rect.right > getWidth() - getPaddingRight() + 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms to scale (kept within MIN_SCALE..MAX_SCALE) around the point (focusX, focusY).
     */
    private void zoomTo(float scale, float focusX, float focusY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = target / getScale();
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixBounds();
        invalidate();
    }

    /**
     * The picture's rectangle on screen: fit-center in the content area (the whole area while the
     * size is unknown), then moved by mMatrix.
     */
    private RectF getDisplayRect() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        mRect.set(left, top, left + width, top + height);
        if (mImageWidth > 0 && mImageHeight > 0 && width > 0 && height > 0) {
            float fit = Math.min(width / mImageWidth, height / mImageHeight);
            float shownWidth = mImageWidth * fit;
            float shownHeight = mImageHeight * fit;
            mRect.set(left + (width - shownWidth) / 2, top + (height - shownHeight) / 2,
                    left + (width + shownWidth) / 2, top + (height + shownHeight) / 2);
        }
        mMatrix.mapRect(mRect);
        return mRect;
    }

    /**
     * Keeps the picture in view: a side smaller than the view is centred, a larger side leaves no
     * gap at its edges.
     */
    private void fixBounds() {
        RectF rect = getDisplayRect();
        float dx = offset(rect.left, rect.right, getPaddingLeft(), getWidth() - getPaddingRight());
        float dy = offset(rect.top, rect.bottom, getPaddingTop(), getHeight() - getPaddingBottom());
        mMatrix.postTranslate(dx, dy);
    }

    private static float offset(float start, float end, float viewStart, float viewEnd) {
        if (end - start <= viewEnd - viewStart) {
            return viewStart + ((viewEnd - viewStart) - (end - start)) / 2 - start;
        } else if (start > viewStart) {
            return viewStart - start;
        } else if (end < viewEnd) {
            return viewEnd - end;
        }
        return 0;
    }
}
