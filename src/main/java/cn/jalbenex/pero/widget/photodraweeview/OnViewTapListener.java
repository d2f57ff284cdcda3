package cn.jalbenex.pero.widget.photodraweeview;

import android.view.View;

/**
 * Single tap on a PhotoDraweeView. x and y are the tap position in the view.
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
