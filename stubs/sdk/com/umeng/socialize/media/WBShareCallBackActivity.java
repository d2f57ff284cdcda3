/*
 * Plain stand-in for the share SDK's callback Activity, which no package registry serves. There is
 * no share service behind it: it finishes as soon as it is created.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
