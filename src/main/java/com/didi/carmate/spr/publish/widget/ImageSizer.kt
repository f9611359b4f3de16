/*
 * Sizes the operation image to the info's aspect ratio at its measured width, then loads the image
 * URL into it.
 */
package com.didi.carmate.spr.publish.widget

import com.didi.galrotra.common.image.ImageLoader
import com.didi.carmate.spr.publish.psg.model.SprPubPsgOperationInfo

internal class ImageSizer(
    private val info: SprPubPsgOperationInfo,
    private val view: SprPubPsgOperationView
) : Runnable {
    override fun run() {
        // Integer math: height 200, width 400 and measured width 1080 give 540 pixels.
        view.ivOperationImage.layoutParams.height =
            (info.height!! * view.ivOperationImage.measuredWidth) / info.width!!
        view.ivOperationImage.layoutParams = view.ivOperationImage.layoutParams
        ImageLoader.with(view.context).load(info.imgUrl, view.ivOperationImage)
    }

}
