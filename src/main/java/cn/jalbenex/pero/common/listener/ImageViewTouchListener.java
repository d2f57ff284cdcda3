/*
 * Lets one finger drag and two fingers pinch to move and scale an ImageView, by rewriting its
 * image matrix on every touch event. currentMatrix holds the image matrix at the start of a
 * gesture, and matrix is rebuilt from it on each move. Movement is therefore always measured from
 * that start rather than added up move by move. mode records whether a drag, a zoom or nothing is
 * under way, and it resets when any finger lifts.
 */
package cn.jalbenex.pero.common.listener;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jalbenex.pero.utils.Utils;

/**
 * A image-view's touch listener, can be zoomed and moved
 */
public class ImageViewTouchListener implements View.OnTouchListener {

    private static final int IV_MODE_DRAG = 1;
    private static final int IV_MODE_ZOOM = 2;
    private static final int MIN_ZOOM_DISTANCE = 20;

    private Matrix matrix = new Matrix();
    private Matrix currentMatrix = new Matrix();

    private Context mContext;
    /**
     * -1 means idle: move events change nothing until the next down.
     */
    private int mode = -1;
    private float startDis;
    private PointF startPoint;
    private PointF midPoint;
    private ImageView imageView;

    public ImageViewTouchListener(ImageView imageView, Context context) {
        this.imageView = imageView;
        this.startPoint = new PointF();
        this.midPoint = new PointF();
        this.mContext = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer index bits, so a second finger's down and up events match the
        // POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = IV_MODE_DRAG;
                // Saves the current matrix and touch point as the drag origin.
                currentMatrix.set(imageView.getImageMatrix());
                startPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.e("pointer down", "mode: " + mode);
                startDis = distance(event);
                // Zooming starts only when the fingers are more than 20 dp apart, with a fresh
                // midpoint and starting matrix. Otherwise the drag goes on.
                if (startDis > Utils.dpToPx(MIN_ZOOM_DISTANCE, mContext.getResources())) {
                    mode = IV_MODE_ZOOM;
                    midPoint = mid(event);
                    currentMatrix.set(imageView.getImageMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("move", "mode: " + mode);
                if (mode == IV_MODE_DRAG) {
                    // For example, a finger going from (100,100) to (130,90) moves the saved
                    // matrix by (30,-10).
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.set(currentMatrix);
                    matrix.postTranslate(dx, dy);
                } else if (mode == IV_MODE_ZOOM) {
                    float endDis = distance(event);
                    if (endDis > Utils.dpToPx(MIN_ZOOM_DISTANCE, mContext.getResources())) {
                        // For example, fingers that started 200 px apart and are now 300 px apart
                        // give 1.5, applied about the midpoint saved on pointer down.
                        float scale = endDis / startDis;
                        // Ratios of 0.1 or less are ignored, and the last matrix is kept.
                        if (scale > 0.1) {
                            // scale is relative to the gesture start, so apply it to the starting matrix
                            matrix.set(currentMatrix);
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so after a pinch the remaining finger does
                // not drag until it goes down again.
                mode = -1;
                break;
        }
        // Runs for every event, including down and up, where matrix still holds the last result so
        // the image stays put; it only takes effect when the ImageView's scale type is MATRIX.
        imageView.setImageMatrix(matrix);
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * get distance
     */
    private float distance(MotionEvent event) {
        // Uses pointer indices 0 and 1, so it is only called while at least two fingers are down.
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private PointF mid(MotionEvent event) {
        float midX = (event.getX(1) + event.getX(0)) / 2;
        float midY = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(midX, midY);
    }
}
