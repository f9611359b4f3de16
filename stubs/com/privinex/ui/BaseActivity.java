/*
 * Stand-in for the video-call SDK's screen base (com.privinex.ui.BaseActivity).
 */
package com.privinex.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
