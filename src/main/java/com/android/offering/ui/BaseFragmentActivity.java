/*
 * Registers each instance with FragmentActivityCollector on creation and removes it on
 * destruction; subclasses overriding these methods must call super to stay tracked.
 */
package com.android.offering.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.offering.util.FragmentActivityCollector;

public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivityCollector.addActivity(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentActivityCollector.removeActivity(this);
    }
}
