// Stand-in for the ad SDK's base activity (com.lafonapps.common), which no registry serves: a plain
// AppCompatActivity. getContainer is where the SDK would put its banner; this one shows no ad.
package com.lafonapps.common.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

public class BaseActivity extends AppCompatActivity {
    protected ViewGroup getContainer() {
        return null;
    }
}
