/*
 * Stand-in for the common interface library's base activity
 * (com.didi.commoninterfacelib.permission.TheOneBaseActivity): a support FragmentActivity that the
 * library's permission requests are made from. Runtime permissions go through the platform's own
 * calls here.
 */
package com.didi.commoninterfacelib.permission;

import androidx.fragment.app.FragmentActivity;

public class TheOneBaseActivity extends FragmentActivity {
}
