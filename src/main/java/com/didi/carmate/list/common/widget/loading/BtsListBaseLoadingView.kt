/*
 * Provides a shared base for the list loading placeholders. It inflates a layout chosen by the
 * subclass into itself, finds the optional return arrow and top line in it, and wires both up. The
 * return arrow forwards clicks to a listener set through setEventListener, and the top line is
 * pushed down by the status bar height. Subclasses supply getLayoutRes and, in their own init
 * blocks, choose which views to pass to the shimmer layout.
 */
package com.didi.carmate.list.common.widget.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.common.widget.shimmer.BtsShimmerLayout
import com.didi.carmate.list.R

/**
 * Base shimmer loading view for the list pages.
 */
abstract class BtsListBaseLoadingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BtsShimmerLayout(context, attrs, defStyleAttr) {

    /**
     * getLayoutRes is called here, while the base class is being built and before any subclass
     * property exists, so implementations must return a constant and must not read subclass
     * fields.
     */
    protected val mRootView : View? = LayoutInflater.from(context).inflate(getLayoutRes(), this)
    protected val mReturnBtn : View? = mRootView?.findViewById(R.id.bts_list_loading_return_arrow)
    protected val mTopLine : View? = mRootView?.findViewById(R.id.bts_list_loading_top_line)

    /**
     * Stays null until setEventListener is called, so return clicks made before then do nothing.
     */
    protected var mListener : LoadingEventListener? = null

    interface LoadingEventListener {
        fun onReturnClick()
    }

    init {
        mReturnBtn?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                mListener?.onReturnClick()
            }
        })
        (mTopLine?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Applied only when the params support margins; assigning layoutParams back makes the
            // view take the new margin.
            it.topMargin = ScreenUtils.getStatusBarHeight()
            mTopLine?.layoutParams = it
        }
    }

    abstract fun getLayoutRes() : Int

    fun setEventListener(listener: LoadingEventListener) {
        this.mListener = listener
    }
}
