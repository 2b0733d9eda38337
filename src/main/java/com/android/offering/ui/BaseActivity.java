/*
 * Provides a base activity that adds itself to ActivityCollector on create and removes itself on
 * destroy, so ActivityCollector.finishAll can reach every screen built on it.
 */
package com.android.offering.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.offering.util.ActivityCollector;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
