/*
 * Holds the corner background drawables for home list rows and the matching padding. The array
 * runs all-round, round-top, no-round, round-bottom. cornerPaddings returns a new left, top,
 * right, bottom pixel array on each call.
 */
package com.didi.theonebts.business.main.blord.card;

import android.content.Context;

import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.home.R;

public class CornerStyles {
  public static int cornerDrawables[] = new int[]{
      R.drawable.bts_blord_home_list_corner_all_round,
      R.drawable.bts_blord_home_list_corner_round_top,
      R.drawable.bts_blord_home_list_corner_no_round,
      R.drawable.bts_blord_home_list_corner_round_bottom
  };


  public static int[] cornerPaddings(Context context) {

    int left = 10;
    int top = 5;
    int right = 10;
    int bottom = 10;

    // The order matches View.setPadding(left, top, right, bottom); the dp values 10, 5, 10 and 10
    // are converted per Context.
    return new int[]{
        ViewUtils2.dp2px(context, left),
        ViewUtils2.dp2px(context, top),
        ViewUtils2.dp2px(context, right),
        ViewUtils2.dp2px(context, bottom)
    };
  }


}
