/*
 * Base for the app's screens: onCreate stores the activity in mContext and mActivity and fetches
 * the action bar, so subclasses can use these fields once super.onCreate has run; activityIsNULL
 * is true while finishing or after destroy.
 */
package com.alsavo.app.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {
    protected Context mContext;
    protected Activity mActivity;
    protected ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        initActionBar();
    }

    protected void initActionBar() {
        actionBar = getActionBar();
    }

    public boolean activityIsNULL() {
        return isFinishing() || isDestroyed();
    }
}
