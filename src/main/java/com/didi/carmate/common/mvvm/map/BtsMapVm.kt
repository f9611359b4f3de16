package com.didi.carmate.common.mvvm.map

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.galrotra.common.widget.BtsLocationView

/**
 * The part of a page's map that its cards leave visible: the top edge on screen and the height
 * that the bottom card covers (px). The page's map controller keeps its best view inside them.
 */
class BtsMapVm : ViewModel() {

    val mapTop = MutableLiveData<Int>()
    val mapOffset = MutableLiveData<Int>()
    /** Whether the map moves to the latest bounds animated. */
    val animate = MutableLiveData<Boolean>()

    fun setMapTop(top: Int, animate: Boolean) {
        this.animate.value = animate
        mapTop.value = top
    }

    fun setMapOffset(offset: Int, animate: Boolean) {
        this.animate.value = animate
        mapOffset.value = offset
    }

    /** The page's relocate button; the map controller moves the camera from it. */
    val locationViewData = MutableLiveData<BtsLocationView>()

    fun bindLocationView(view: BtsLocationView?) {
        locationViewData.value = view
    }

    /** The same data under the names that the map controller base (BtsBaseMapC) reads. */
    val relocateView get() = locationViewData
    val spanTop get() = mapTop
    val spanBottom get() = mapOffset
}
