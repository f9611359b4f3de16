/*
 * Shared base for the detail-page loading shimmers. Construction inflates the layout a subclass
 * names, keeps its back and content views, makes the back view close the hosting Activity, and
 * passes both it and the subclass's views to excludeViews. show and hide pair visibility with
 * starting and stopping the shimmer.
 */
package com.didi.carmate.detail.view.widget.shimmer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.didi.carmate.common.utils.CollectionUtil
import com.didi.carmate.common.widget.shimmer.BtsShimmerLayout

abstract class BtsDetailBaseShimmerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                                  defStyleAttr: Int = 0) : BtsShimmerLayout(context, attrs, defStyleAttr) {

    private var backView: View? = null
    private var content: View? = null

    init {
        // Runs during superclass construction and reads the abstract properties, so subclasses
        // must compute them in getters; backing fields would not be set yet.
        stopAllDrawables()
    }

    private fun stopAllDrawables() {
        FrameLayout.inflate(context, layoutId, this)
        backView = findViewById(backViewId)
        content = findViewById(contentId)
        // Finishes the Activity that CollectionUtil.findActivity finds for this context, if any.
        backView?.setOnClickListener {
            val activity = CollectionUtil.findActivity(context)
            activity?.finish()
        }
        excludeViews(backView)
        excludeViews(*excludeViews)
    }

    /**
     * Makes the view visible before starting the shimmer, and hide stops the shimmer before
     * removing the view.
     */
    fun show() {
        visibility = View.VISIBLE
        startShimmer()
    }

    fun hide() {
        stopShimmer()
        visibility = View.GONE
    }

    fun getContentView(): View? {
        return content
    }

    abstract val excludeViews: Array<View>
    abstract val layoutId: Int
    abstract val backViewId: Int
    abstract val contentId: Int

    /**
     * Gives 0 when there is no content view or before it has been laid out.
     */
    fun getContentHeight(): Int {
        return content?.height ?: 0
    }
}
