/*
 * Timed launch screen: shows one_activity_layout, then after 3000 ms starts MainActivity and
 * closes itself.
 */
package com.evmerel.xfhqssp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evmerel.xfhqssp.MainActivity;
import com.evmerel.xfhqssp.R;

public class OneActivity extends Activity {
    /**
     * Left empty so the back key is ignored during the delay.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_activity_layout);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(OneActivity.this, MainActivity.class));
                // Finishing removes this screen, so back from MainActivity does not return here.
                finish();
            }
        },3000);
    }
}
