package cn.jalbenex.pero.common.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Log tag: the simple name of the concrete activity.
     */
    protected final String TAG = getClass().getSimpleName();
}
