/*
 * Builds a component's view in afterCreate, after onCreate2, and detaches it from the container in
 * beforeDestroy; subclasses supply the layout and the container.
 */
package com.didi.carmate.common.mvvm.v.c

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.microsys.Logger

// 负责view创建以及销毁的组件
abstract class BtsBaseViewC(context: FragmentActivity) : BtsBaseC(context) {

    lateinit var mView: View

    protected abstract fun getLayoutId(): Int

    protected abstract fun getContainer(): ViewGroup

    protected open fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        Logger.getLogger().log(getLogTag(), "onCreateView")
        // With layout id 0 the container itself becomes mView, and detachView then finds no such
        // child and leaves it in place.
        if (getLayoutId() == 0) {
            return parent
        } else {
            // Inflating with the container but without attaching gives the view its layout params;
            // addView then attaches it.
            val view = inflater.inflate(getLayoutId(), getContainer(), false)
            getContainer().addView(view)
            return view
        }
    }

    protected open fun onViewCreated(view: View) {
        Logger.getLogger().log(getLogTag(), "onViewCreated")
    }

    protected open fun detachView() {
        Logger.getLogger().log(getLogTag(), "onViewDestroyed")
        if (getContainer().indexOfChild(mView) != -1) {
            getContainer().removeView(mView)
        }
    }

    override fun afterCreate() {
        super.afterCreate()
        val inflater = LayoutInflater.from(activity)
        mView = createView(inflater, getContainer())
        onViewCreated(mView)
    }

    override fun beforeDestroy() {
        super.beforeDestroy()
        detachView()
    }


}
