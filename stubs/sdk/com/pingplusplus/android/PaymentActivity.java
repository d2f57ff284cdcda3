/*
 * Plain stand-in for the billing SDK's payment Activity, which no package registry serves. It takes
 * the charge under EXTRA_CHARGE and, with no billing service behind it, always answers unpaid: it
 * finishes at once with RESULT_OK and the extra pay_result = "fail".
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "charge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        setResult(RESULT_OK, data);
        finish();
    }
}
