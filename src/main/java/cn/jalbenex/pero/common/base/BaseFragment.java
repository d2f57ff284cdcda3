package cn.jalbenex.pero.common.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main-screen fragments. Subclasses call super.onCreateView first and then use
 * mRootView.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Inflated once from getLayoutId() and reused when the view is created again.
     */
    protected View mRootView;
    protected Activity mActivity;
    /**
     * 0 until the view exists, then 1. Presenters read it through getViewState().
     */
    protected int mState = 0;

    public abstract int getLayoutId();

    /**
     * Runs from onActivityCreated, once the host activity and this fragment's view exist.
     */
    public abstract void afterActivityCreate(Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else if (mRootView.getParent() != null) {
            // A reused view must leave its old parent before it is attached again.
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        mState = 1;
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        afterActivityCreate(savedInstanceState);
    }
}
