/*
 * Lays out a map bubble: start time, route text and a row of round passenger avatars, with an
 * optional text label after them. bindBubble fills the texts, adds one placeholder ImageView per
 * head URL and the label, and then starts a main-thread coroutine. That coroutine fetches each
 * bitmap in turn on the IO dispatcher and puts it into the matching child. loadJob and pendingUrls
 * are shared with the attach and detach callbacks. Detaching cancels the load; attaching again
 * restarts it if pendingUrls is still set. When every URL has been processed, refreshCallBack is
 * told.
 */
package com.didi.carmate.detail.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.didi.carmate.common.map.model.Bubble
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.microsys.Logger
import com.didi.sdk.util.BitmapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Description:气泡 聚合信息的布局
 */
class BtsSprDrvBubbleView @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle)  {

    private val TAG = "BtsSprDrvBubbleView"

    init {
        LayoutInflater.from(context).inflate(DetailResources.layout.bts_spr_drv_bubble_layout, this, true)
    }

    /**
     * The same size sets the avatar views and the pixel size the bitmaps are scaled to.
     */
    private val avatarSize = DensityUtils.dpToPx(11)
    /**
     * loadJob is the current load coroutine; pendingUrls stays non-null from the start of a load
     * until that load finishes.
     */
    private var loadJob : Job? = null
    private var pendingUrls : List<String>? = null
    fun bindBubble(data : Bubble.Data) {
        findViewById<TextView>(DetailResources.id.tv_start_time).text = data.startTime?.message ?: ""
        findViewById<TextView>(DetailResources.id.tv_route).text = data.route?.message ?: ""

        // Cancelling first keeps an old load from writing bitmaps into children that are rebuilt
        // below.
        loadJob?.cancel()
        pendingUrls = null
        findViewById<LinearLayout>(DetailResources.id.ll_heads).removeAllViews()
        //先加载图片
        data.headUrls?.let {
            // Placeholders come first and keep the URL order, so child i matches URL i; the text
            // label is added after them at index size.
            for (index in 0 until it.size) {
                findViewById<LinearLayout>(DetailResources.id.ll_heads).addView(createAvatarImageView())
            }
            loadUrlToImageView(it)
        }

        //加载文字的一个
        data.headsDesc?.message?.let {
            findViewById<LinearLayout>(DetailResources.id.ll_heads).addView(createTextBubble(it))
        }
    }

    private fun createAvatarImageView() : View {
        val imageView = ImageView(context)
        imageView.layoutParams = LinearLayout.LayoutParams(avatarSize, avatarSize).apply {
            marginEnd = DensityUtils.dpToPx(4)
        }
        imageView.setImageResource(DetailResources.drawable.bts_pre_detail_default_avatar)

        return imageView
    }

    private fun createTextBubble(text : String) : View {
        val textView = TextView(context)
        textView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        textView.setTextColor(ResourcesCompat.getColor(textView.resources,
            DetailResources.color.bts_spr_psg_bubble_text_color, null))
        textView.text = text
        return textView
    }

    private fun loadUrlToImageView(urlList : List<String>) {
        pendingUrls = urlList
        // Loads run one at a time, and each bitmap is set on the main thread.
        loadJob = GlobalScope.launch(Dispatchers.Main) {
            for (index in 0 until urlList.size) {
                // A null bitmap leaves the default avatar in place, and the loop goes on to the
                // next URL.
                loadImage(urlList[index])?.let {
                    (findViewById<LinearLayout>(DetailResources.id.ll_heads).getChildAt(index) as? ImageView)?.setImageBitmap(it)
                }
            }

            // This line is skipped when the job is cancelled, so pendingUrls survives a detach and
            // the callback does not fire.
            pendingUrls = null
            refreshCallBack?.refresh()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pendingUrls?.let {
            // A restart reloads every URL from index 0, and only when no job is still running.
            if (loadJob?.isActive != true) {
                loadUrlToImageView(it)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadJob?.cancel()
    }

    /**
     * Blocks on Glide's future on the IO dispatcher, scales the bitmap to avatarSize with
     * centre-crop, then rounds it with radius avatarSize / 2. For example, 33px gives radius 16.
     * Any exception is logged and the result is null.
     */
    internal suspend fun loadImage(url : String) : Bitmap? {
        var res : Bitmap? = null
        withContext(Dispatchers.IO) {
            try {
                val futureTarget = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .submit()
                try {
                    val bitmap = futureTarget.get()
                    bitmap?.let {
                        val newBitmap = ViewUtils.scaleBitmap(it, ImageView.ScaleType.CENTER_CROP,
                            avatarSize, avatarSize, true)
                        res = BitmapUtil.toRoundedBitmap(newBitmap, avatarSize / 2, true)//入参是 curve  为传输的半径
                    }
                } finally {
                    // Clearing in finally releases the Glide request whether get() succeeded or
                    // threw.
                    Glide.with(context).clear(futureTarget)
                }
            } catch (e: Exception) {
                Logger.get().error(StringUtils2.concat(TAG, "loadImage:", e.printStackTrace()))
            }

        }
        return res
    }

    /**
     * Called once after all images in a load are handled, whether or not each one succeeded.
     */
    var refreshCallBack : RefreshCallBack? = null
    interface RefreshCallBack {
        fun refresh()
    }
}
