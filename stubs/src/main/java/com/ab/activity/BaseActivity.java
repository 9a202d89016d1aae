// Stand-in for the AndBase UI library (com.ab.activity.BaseActivity): the plain base activity,
// a support FragmentActivity.
package com.ab.activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
