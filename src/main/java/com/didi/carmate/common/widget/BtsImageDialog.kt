/*
 * Shows an alert dialog whose body is drawn by a DreamBox template from a BtsAlertInfo. The
 * companion show() stops early on a null activity or info; otherwise configure() fills empty rich
 * text fields from the plain ones, picks one or two buttons, and stores the result in alertData
 * with the callback before the dialog is shown. When the view is created, initViews stretches the
 * container to the screen, renders the template with alertData and binds the cancel and confirm
 * events. Each event reports to the callback and then dismisses. Missing data, a missing view or a
 * render failure posts a dismiss on the main thread.
 */
package com.didi.carmate.common.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.ResIds
import com.didi.carmate.common.dreambox.container.BtsDreamBoxView
import com.didi.carmate.common.dreambox.event.DreamBoxEventListener
import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.model.order.BtsAlertInfo
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.microsys.Logger
import com.didi.carmate.widget.util.MainThreadPoster
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BtsImageDialog : DialogFragment() {

    companion object {
        fun show(activity: FragmentActivity?, info: BtsAlertInfo?, headerRes: String, tag: String,
                 callback: ActionCallback?) {
            activity ?: return
            info ?: return

            // configure has to run before the fragment builds its view, because initViews reads
            // the alertData set here.
            val dlg = BtsImageDialog().configure(info, headerRes, callback)
            DialogShower(activity, dlg).show(tag)
            // onShow is called as soon as DialogShower.show returns; nothing here waits for the
            // view to be created or rendered.
            callback?.onShow()
        }
    }

    /**
     * Only configure sets this, and it is not written to a Bundle here. A fragment recreated
     * without configure() finds null and dismisses itself in initViews.
     */
    private var alertData: BtsDBImageAlertInfo? = null
    var callback: ActionCallback? = null
        private set

    /**
     * Mutates the given alertInfo in place. For example, an empty richTitle with title "Hi"
     * becomes BtsRichInfo("Hi"), and a null title gives BtsRichInfo("").
     */
    fun configure(alertInfo: BtsAlertInfo, headerRes: String, callback: ActionCallback?): BtsImageDialog {
        // Empty rich texts fall back to the plain text fields
        alertInfo.richTitle = alertInfo.richTitle?.takeIf { !it.isEmpty() }
            ?: BtsRichInfo(alertInfo.title ?: "")

        alertInfo.richContent = alertInfo.richContent?.takeIf { !it.isEmpty() }
            ?: BtsRichInfo(alertInfo.message ?: "")

        alertInfo.richConfirm = alertInfo.richConfirm?.takeIf { !it.isEmpty() }
            ?: BtsRichInfo(alertInfo.confirmBtn ?: "")

        // Unlike the three fields above, there is no empty-string fallback here. With no cancelBtn
        // this stays null, which hasCancel reads as having no cancel button.
        alertInfo.richCancelBtn = alertInfo.richCancelBtn?.takeIf { !it.isEmpty() }
            ?: alertInfo.cancelBtn?.let { BtsRichInfo(it) }
        val richCancelBtn = alertInfo.richCancelBtn
        val hasCancel = richCancelBtn != null && !richCancelBtn.isEmpty()

        // singleBtn and doubleBtn are always opposites. For example, cancelBtn "Later" gives
        // singleBtn false and doubleBtn true.
        alertData = BtsDBImageAlertInfo(alertInfo, !hasCancel, hasCancel, headerRes)
        this.callback = callback

        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
    Bundle?): View? {
        return inflater.inflate(ResIds.Layout.bts_image_dialog_layout, container).also {
            initViews(it)
        }
    }

    override fun onStart() {
        super.onStart()

        // A transparent window background leaves only the template's own drawing visible around
        // the content.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun initViews(bottomView: View) {
        val container = bottomView.findViewById<View>(ResIds.Id.bts_image_dialog_container)
        val dreamBox = bottomView.findViewById<BtsDreamBoxView>(ResIds.Id.bts_image_dialog_view)

        // The container is sized to the full screen width and height, and layoutParams is
        // reassigned so the new size takes effect.
        if (container != null) {
            val lp = container.layoutParams
            if (lp != null) {
                lp.width = ScreenUtils.getScreenWidth()
                lp.height = ScreenUtils.getScreenHeight()
                container.layoutParams = lp
            }
        }

        val data = alertData
        if (data == null || dreamBox == null) {
            // The dismiss is posted rather than called directly, so it runs after view creation
            // returns.
            MainThreadPoster.post(Runnable { dismiss() })
            return
        }

        // The template name is fixed. data is passed under the SerializedName keys of
        // BtsDBImageAlertInfo, and the fragment lifecycle goes along with it.
        dreamBox.render("beatles_ab_client_db_template_image_dialog", data, object : BtsDreamBoxView.RenderFailListener {
            override fun onRenderFail() {
                Logger.get().e("BtsImageDialog", "render fail so dismiss dialog!")
                MainThreadPoster.post(Runnable { dismiss() })
            }
        }, lifecycle)
        bindEvents(dreamBox)
    }

    private fun bindEvents(view: BtsDreamBoxView) {
        // Both buttons run the callback before dismissing. With a null callback the dialog still
        // dismisses.
        view.addEventListener("onCancelClicked", object : DreamBoxEventListener {
            override fun onEvent(jsonObject: JsonObject?, event: DreamBoxEventListener.DreamBoxEvent?) {
                callback?.onCancel()
                dismiss()
            }
        })

        view.addEventListener("onConfirmClicked", object : DreamBoxEventListener {
            override fun onEvent(jsonObject: JsonObject?, event: DreamBoxEventListener.DreamBoxEvent?) {
                callback?.onConfirm()
                dismiss()
            }
        })
    }

    /**
     * These serialized keys are the names under which the fields are handed to the template.
     */
    data class BtsDBImageAlertInfo(@SerializedName("alert_info") var alertInfo: BtsAlertInfo,

                                   @SerializedName("single_btn") var singleBtn: Boolean,

                                   @SerializedName("double_btn") var doubleBtn: Boolean,

                                   @SerializedName("header_default_res") var headerDefaultRes:
                                   String) : BtsGsonStruct, Serializable {

        /**
         * Copied from alertInfo.dbd when the object is constructed, so a later change to
         * alertInfo.dbd is not reflected here.
         */
        @SerializedName("dbd")
        var dbd: JsonObject? = alertInfo.dbd
    }

    /**
     * onShow comes from show(). onConfirm and onCancel come from template events, and each is
     * followed by dismiss.
     */
    interface ActionCallback {
        fun onShow()
        fun onConfirm()
        fun onCancel()
    }

}
