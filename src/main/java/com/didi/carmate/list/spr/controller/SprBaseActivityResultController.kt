package com.didi.carmate.list.spr.controller

import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * A spr page controller that also takes the results of the pages its page starts for a result
 * (the page hands them on from its onActivityResult).
 */
open class SprBaseActivityResultController(activity: FragmentActivity) : SprBaseController(activity) {

    open fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {}
}
