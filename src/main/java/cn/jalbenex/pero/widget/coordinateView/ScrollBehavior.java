package cn.jalbenex.pero.widget.coordinateView;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Behavior of the profile header in OldDriverInfoActivity: the header moves up with the post list
 * in the same CoordinatorLayout. While the list's first row is on screen the header is moved by
 * the distance that row has scrolled (at most its own height); once the row has left, the header
 * is off the top. The list is found through the first nested scroll and then followed
 * through its scroll listener, so flings and scrolls from code move the header as well.
 */
public class ScrollBehavior extends CoordinatorLayout.Behavior<View> {

    private RecyclerView mList;
    private View mHeader;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            follow(recyclerView);
        }
    };

    public ScrollBehavior(Context context) {
        this(context, null);
    }

    public ScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        mHeader = child;
        RecyclerView list = findList(target);
        if (list != null && list != mList) {
            if (mList != null) {
                mList.removeOnScrollListener(mScrollListener);
            }
            mList = list;
            mList.addOnScrollListener(mScrollListener);
        }
        // The scroll listener does the work; the nested scroll itself is left to the list.
        return false;
    }

    /**
     * The target is the list itself, or a parent that passes its nested scroll on (such as a
     * SwipeRefreshLayout around it).
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private void follow(RecyclerView list) {
        if (mHeader == null) {
            return;
        }
        int height = mHeader.getHeight();
        int scrolled = 0;
        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            View firstRow = layoutManager.findViewByPosition(0);
            scrolled = firstRow == null ? height : list.getPaddingTop() - firstRow.getTop();
        }
        mHeader.setTranslationY(-Math.max(0, Math.min(scrolled, height)));
    }
}
