/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text, and
 * empties itself when that icon is tapped or activated through accessibility. The init block makes
 * the view its own focus, text and editor listener. Focus and text changes then drive
 * setClearIconVisible, which updates the compound drawable and informs the optional
 * WayPointEditListener. Touch and hover hit tests use the strip just inside the right padding, and
 * a search action on the keyboard only hides the soft input.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import com.sdk.address.ResourceIds
import com.sdk.address.widget.accessibility.ClearIconAccessibilityHelper
import com.sdk.address.widget.accessibility.ClearIconCallback
import com.sdk.poibase.Logger
import kotlin.math.roundToInt

class WayPointEditTextErasableV6 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), TextWatcher, View.OnFocusChangeListener,
    TextView.OnEditorActionListener {
    private var clearDrawable: Drawable? = null
    /**
     * Extra right padding in pixels, based on system density, that setCanShowClear adds when the
     * icon may show; 24 dp becomes 72 px at density 3.
     */
    private fun getDeletePaddingRight(): Int {
        return (Resources.getSystem().displayMetrics.density * 24).roundToInt()
    }

    /**
     * Horizontal offset of the clear icon inside its own bounds.
     */
    private val innerPaddingRight: Int
        get() = (Resources.getSystem().displayMetrics.density * 10).roundToInt()

    /**
     * Smaller extra right padding, used when the icon is not allowed.
     */
    private fun getDeletePaddingRight1(): Int {
        return (Resources.getSystem().displayMetrics.density * 14).roundToInt()
    }


    private var editListener: WayPointEditListener? = null
    fun setEditTextActionListener(editListener: WayPointEditListener) {
        this.editListener = editListener
    }


    /**
     * Mirrors the last visibility passed to setClearIconVisible while the icon is allowed.
     */
    var isVisible = false
    private var accessibilityHelper: ClearIconAccessibilityHelper? = null
    var canShowClearIcon = true

    /**
     * Each call adds to the current right padding rather than setting it, so calling it twice
     * grows the padding twice.
     */
    fun setCanShowClear(canShowClearIcon: Boolean) {
        this.canShowClearIcon = canShowClearIcon
        if (this.canShowClearIcon) {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight + getDeletePaddingRight(),
                paddingBottom
            )
        } else {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight + getDeletePaddingRight1(),
                paddingBottom
            )
        }
    }

    private fun initClearIcon() {

        clearDrawable =
            resources.getDrawable(ResourceIds.DrawableRes.poi_one_address_new_delete_icon_v6)
        // Bounds are required because setCompoundDrawables draws with them; the left edge is
        // shifted by innerPaddingRight.
        clearDrawable!!.setBounds(
            innerPaddingRight, 0, innerPaddingRight + clearDrawable!!.intrinsicWidth
                , clearDrawable!!.intrinsicHeight
        )
        // Search is the action that onEditorAction reacts to.
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        setClearIconVisible(false)
        setOnFocusChangeListener(this)
        addTextChangedListener(this)
        setOnEditorActionListener(this)
        // getInt throws when the setting is missing; the catch leaves the helper null and the view
        // works without it.
        try {
            val accessibilityEnabled = Settings.Secure.getInt(
                context.contentResolver,
                Settings.Secure.ACCESSIBILITY_ENABLED
            )
            if (accessibilityEnabled == 1) {
                Logger.log(
                    TAG,
                    "accessibilityEnabled is able..."
                )
                // The helper is created only if accessibility was on when the view was built, so
                // turning it on later gives no helper.
                accessibilityHelper = ClearIconAccessibilityHelper(
                    this@WayPointEditTextErasableV6,
                    this@WayPointEditTextErasableV6,
                    clearDrawable!!,
                    object : ClearIconCallback {
                        override fun onClear() {
                            clearText()
                        }
                    })
                ViewCompat.setAccessibilityDelegate(
                    this,
                    accessibilityHelper!!
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log(
                TAG,
                "init accessibility exception..."
            )
        }
    }

    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        try {
            Logger.log(
                TAG,
                "dispatchHoverEvent motionEvent..."
            )
            val accessibilityEnabled = Settings.Secure.getInt(
                context.contentResolver,
                Settings.Secure.ACCESSIBILITY_ENABLED
            )
            if (accessibilityEnabled == 1) {
                // With width 300, paddingRight 40 and an icon 48 wide, a hover at x above 212 goes
                // to the helper.
                if (clearDrawable!!.isVisible()
                    && event.x > (width - paddingRight - clearDrawable!!.intrinsicWidth)
                ) { //点击区域在"清空"按钮上，则拦截改事件
                    Logger.log(
                        TAG,
                        "dispatchHoverEvent motionEvent...  x: " + event.x + "  value: " + (width - paddingRight - clearDrawable!!.intrinsicWidth)
                    )
                    if (accessibilityHelper != null) {
                        return accessibilityHelper!!.dispatchHoverEvent(event)
                    }
                }
            }
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            Logger.log(
                TAG,
                "dispatchHoverEvent accessibility exception..."
            )
        }
        // Hovers outside the icon, or hovers when there is no helper, take the normal path.
        return super.dispatchHoverEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        // Only ACTION_UP inside the icon strip counts, so down and move events still reach the
        // EditText.
        val isInnerWidth = if ((clearDrawable != null && clearDrawable!!.isVisible())) {
            x > width - paddingRight - clearDrawable!!.intrinsicWidth && event.action == MotionEvent.ACTION_UP
        } else {
            false
        }
        if (isInnerWidth) {
            if (editListener != null) {
                editListener!!.onClear()
            }
            // Empty text makes onTextChanged hide the icon while the view is focused.
            setText("")
            return true
        }
        // 父类处理点击时可能因光标位置无效而抛出异常，此时将光标移到末尾
        return try {
            super.onTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            text?.let {
                Selection.setSelection(it, it.length)
            }
            true
        } catch (e: IndexOutOfBoundsException) {
            text?.let {
                Selection.setSelection(it, it.length)
            }
            true
        }
    }

    /**
     * Called from the accessibility callback; does nothing unless the icon is currently visible.
     */
    private fun clearText() {
        if (clearDrawable!!.isVisible()) {
            if (editListener != null) {
                editListener!!.onClear()
            }
            setText("")
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            text?.let {
                setClearIconVisible(it.isNotEmpty())
            }
        } else {
            // Losing focus always hides the icon, even when text is present.
            setClearIconVisible(false)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (hasFocus()) {
            setClearIconVisible(s.isNotEmpty())
        }
    }

    override fun afterTextChanged(s: Editable) {}
    /**
     * Returning true consumes the search action; other actions return false and keep their default
     * handling.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
            return true
        }
        return false
    }
    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    fun setClearIconVisible(visible: Boolean) {
        // When the icon is not allowed, nothing changes, not even isVisible or the listener.
        if (canShowClearIcon) {
            isVisible = visible
            if (editListener != null) {
                editListener!!.onClearIconVisibilityChanged(visible)
            }
            val rightIcon: Drawable? = if (visible) clearDrawable else null
            clearDrawable?.setVisible(visible, false)
            // The left, top and bottom drawables are kept; only the right slot is replaced or
            // removed.
            setCompoundDrawables(
                compoundDrawables[0],
                compoundDrawables[1],
                rightIcon,
                compoundDrawables[3]
            )
        }
    }

    fun isClearIconShown(): Boolean {
        return isVisible
    }

    companion object {
        private const val TAG = "WayPointEditTextErasableV6"
    }

    init {
        // This block sits after the property declarations so their initializers have already run;
        // placed earlier, the later initializers would reset clearDrawable and the other fields it
        // sets.
        initClearIcon()
    }
}
