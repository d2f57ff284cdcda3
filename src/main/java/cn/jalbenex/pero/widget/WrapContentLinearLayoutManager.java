package cn.jalbenex.pero.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * Vertical LinearLayoutManager for the post lists. Their adapters may change the list before they
 * notify (HomeRcViewAdapter.notifyAdapterReplace waits for notifyClear), and RecyclerView then
 * throws IndexOutOfBoundsException ("Inconsistency detected") from onLayoutChildren. That layout
 * pass is skipped instead of crashing; the pending notify lays the rows out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = WrapContentLinearLayoutManager.class.getSimpleName();

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "list changed without notify", e);
        }
    }
}
