package com.alsavo.app.user;

import com.alsavo.app.base.BaseActivity;

/** Its title is its label in the manifest. */
public class UserCenterActivity extends BaseActivity {
}
