package cn.jalbenex.pero.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView of a post row. It measures all of its rows, so the up to 9 cells show in full inside the
 * RecyclerView row and the grid never scrolls by itself.
 */
public class NineGridView extends GridView {

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can carry makes GridView add up the height of every
        // row instead of one row's worth.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
