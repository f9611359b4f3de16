/*
 * Draws a small schematic route map from up to four points (psgStart, psgEnd, drvStart, drvEnd).
 * setMapInfo normalises the raw coordinates through scaleInfo into a grid five units wide and one
 * unit tall, and keeps the result in pendingInfo. layoutMapInfo turns that grid into view pixels
 * once onMeasure has sized the view, and onMeasure repeats this each time it runs. onMeasure fixes
 * the height from the exact width at the 686:228 design ratio, then derives the map rectangle and
 * the rounded clip path. draw applies the clip, and onDraw paints the lines and a 60-degree arc,
 * then the endpoint circles, then pin markers with labels, but only when both drv points exist.
 */
package com.didi.carmate.list.spr.ui.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.list.ListResources
import com.didi.carmate.list.spr.model.SprListAPsgPageModel.ListDTO.CardInfoDTO.RouteInfoDTO.VMapInfo
import com.didi.carmate.list.spr.model.SprListAPsgPageModel.ListDTO.CardInfoDTO.RouteInfoDTO.VMapPoint
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The only constructor takes a non-null AttributeSet, as layout inflation supplies. super.onDraw
 * runs before the map, so any image set on this ImageView ends up beneath it.
 */
class SprListVirtualMapView(context: Context, attrs: AttributeSet) :
        AppCompatImageView(context, attrs) {

    /**
     * The eight-digit values put alpha first, so SHADOW_LINE_COLOR, MARKER_SHADOW_COLOR and
     * OVAL_SHADOW_COLOR are translucent; the six-digit ones are opaque.
     */
    companion object {
        private val WHITE = Color.parseColor("#FFFFFF")
        private val PASSENGER_COLOR = Color.parseColor("#829AA6")
        private val DRIVER_START_COLOR = Color.parseColor("#04A478")
        private val DRIVER_END_COLOR = Color.parseColor("#FB7557")
        private val ROUTE_PASSENGER_COLOR = Color.parseColor("#829AA6")

        private val GRADIENT_START_COLOR = Color.parseColor("#00BA94")
        private val GRADIENT_END_COLOR = Color.parseColor("#05B6B7")
        private val SHADOW_LINE_COLOR = Color.parseColor("#23979797")

        private val START_MARKER_COLOR = Color.parseColor("#04A478")

        private val END_MARKER_COLOR = Color.parseColor("#FB7557")

        private val TEXT_COLOR = Color.parseColor("#FFFFFF")

        private val MARKER_SHADOW_COLOR = Color.parseColor("#99333333")
        private val OVAL_SHADOW_COLOR = Color.parseColor("#3D333333")

        private val POINT_STROKE_COLOR = Color.parseColor("#0AA287")
    }

    /**
     * Holds points in view pixels, rebuilt by layoutMapInfo from pendingInfo and read by every
     * draw method; null means nothing is drawn.
     */
    private var vMapInfo: VMapInfo? = null

    // 地图中文字
    private val takeUpText = ResUtils.getString(ListResources.string.spr_list_take_up_point_txt)
    private val takeOffText = ResUtils.getString(ListResources.string.spr_list_take_off_point_txt)

    /**
     * Holds points in grid units from scaleInfo: x in 0.5..4.5 (2.5 when all x are equal) and y in
     * 0..1, with the largest source y mapped to 0. It is kept so that a later re-measure can redo
     * the pixel layout.
     */
    private var pendingInfo: VMapInfo? = null

    // 密度
    private val density = ScreenUtils.getDensity()

    // View的padding
    private val paddingX = 35F
    /**
     * Padding is in design units and is multiplied by scale in updateMapRect, not by density.
     */
    private val paddingBottom = 20F

    // View的设计尺寸(宽：686px 高：228px)
    private val designWidth = 686F

    /**
     * contentWidth = 686 − 2·35 = 616, stepWidth = 616 / 5 = 123.2 and contentTop = 228 − 123.2 −
     * 20 = 84.8. The map area is therefore five steps wide and one step tall, ending 20 units
     * above the bottom.
     */
    private val designHeight = 228F

    // 内容宽度
    private val contentWidth = designWidth - paddingX * 2

    // 每个矩形路段的宽度/高度(共5段)
    private val stepWidth = contentWidth / 5F

    // 绘制矩形的top值(由内容高度和View高度算出)
    private val contentTop = designHeight - stepWidth - paddingBottom

    // 端点大小
    // 绘制整个点的外圈半径
    private val outerRadius = 5.5F * density
    // 绘制整个点的内圈半径
    private val innerRadius = 3.5F * density
    /**
     * This paint is shared by all four endpoints, and drawPoints sets its style and colour again
     * before each circle.
     */
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 映射矩形
    private val mapRect = RectF()

    // 端点描边
    private val pointStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 坐标点与真实映射比例
    private var mapScale = 1F
    // 地图中分布最广的方向，被分为5等分
    private val widthDivisor = 5F

    /**
     * mapTop and mapLeft give the pixel position of grid point (0,0); layoutMapInfo adds them
     * after multiplying by mapScale.
     */
    private var mapTop = 0F
    private var mapLeft = 0F

    // 靠近地图中灰色路线
    private val routePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 靠近地图中线段宽度
    private val routeStrokeWidth = 2.5F * density

    // 路线渐变
    private val routeGradient: LinearGradient = LinearGradient(
        0f,
        0f,
        100f,
        0f,
        GRADIENT_START_COLOR,
        GRADIENT_END_COLOR,
        Shader.TileMode.CLAMP
    )

    // 水滴茎长度
    private val markerStemLength = 20F * density

    // 地图中标记点的线宽
    private val shadowStrokeWidth = 2F * density

    // 地图中标记点
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 地图中标记点半径
    private val markerHeadRadius = 10F * density

    // 偏移量
    private val markerOffset = innerRadius

    // 地图中的文字
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 文字大小
    private val textSize = 10F * density

    // 椭圆的横/纵半径
    private val shadowHalfWidth = 1.5F * density
    /**
     * This pair is the small solid oval, 3dp by 2dp, drawn over the larger blurred oval given by
     * shadowRect (8dp by 3dp).
     */
    private val shadowHalfHeight = 1F * density

    // 椭圆阴影尺寸
    private val shadowRect = RectF(-4F * density, -1.5F * density, 4F * density, 1.5F * density)

    // 绘制阴影
    private val shadowBlur = BlurMaskFilter(4F, BlurMaskFilter.Blur.SOLID)

    // View圆角
    private var cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    // View矩形
    private val viewRect = RectF()

    // View圆角路径
    private var clipPath: Path? = null

    // 实际宽度与设计宽度之比
    private var scale = 0F

    /**
     * A software layer is used because hardware-accelerated canvases ignore BlurMaskFilter, which
     * shadowBlur relies on. Text is centred on the pin's x, and markerPaint's stroke width sets
     * the stem thickness.
     */
    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        this.routePaint.strokeWidth = routeStrokeWidth
        this.routePaint.style = Paint.Style.STROKE
        this.arcPaint.strokeWidth = routeStrokeWidth
        this.arcPaint.style = Paint.Style.STROKE
        this.markerPaint.strokeWidth = shadowStrokeWidth
        this.textPaint.textSize = textSize
        this.textPaint.color = TEXT_COLOR
        this.textPaint.textAlign = Paint.Align.CENTER
        this.textPaint.isFakeBoldText = true
        this.pointStrokePaint.style = Paint.Style.STROKE
        this.pointStrokePaint.color = POINT_STROKE_COLOR
        this.pointStrokePaint.strokeWidth = 1F
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is derived from width alone, so wrap_content or at_most widths are rejected with
        // an exception.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw IllegalArgumentException("width cant wrap_content, must set exactly size")
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, a measured width of 1372 gives scale 2 and a height of 456.
        scale = measuredWidth / designWidth
        // The height spec is ignored: the height is always the scaled design height, truncated to
        // an int.
        setMeasuredDimension(measuredWidth, (scale * designHeight).toInt())
        viewRect.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
        Log.d(
            "SprListVirtualMapView",
            "width=$measuredWidth, height=$measuredHeight"
        )
        // mapRect must be updated first because layoutMapInfo reads mapScale, mapLeft and mapTop.
        // The clip path uses viewRect, which is set above.
        updateMapRect()
        layoutMapInfo()
        updateClipPath()
    }

    /**
     * One Path is reused and refilled from the current viewRect and cornerRadii.
     */
    private fun updateClipPath() {
        if (clipPath == null) clipPath = Path()
        clipPath?.reset()
        clipPath?.addRoundRect(viewRect, cornerRadii, Path.Direction.CW)
    }

    private fun updateMapRect() {
        // With scale 2 the rectangle is (70, 169.6, 1302, 416): 1232 px wide and 246.4 px tall.
        mapRect.set(
                paddingX * scale,
                contentTop * scale,
                (paddingX + contentWidth) * scale,
                measuredHeight - paddingBottom * scale
        )
        mapTop = mapRect.top
        mapLeft = mapRect.left
        // The result is 616·scale / 5 = 123.2·scale, which matches the rectangle's height. One
        // grid unit therefore spans the same pixels on both axes, and the y range 0..1 fills the
        // height exactly.
        mapScale = mapRect.width() / widthDivisor
    }

    /**
     * Each corner gets equal x and y radii, packed in the pair order that Path.addRoundRect
     * expects (top-left, top-right, bottom-right, bottom-left). Before the first measure only the
     * array changes, and onMeasure builds the path later.
     */
    fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        cornerRadii[0] = topLeft
        cornerRadii[1] = topLeft
        cornerRadii[2] = topRight
        cornerRadii[3] = topRight
        cornerRadii[4] = bottomRight
        cornerRadii[5] = bottomRight
        cornerRadii[6] = bottomLeft
        cornerRadii[7] = bottomLeft
        if (measuredHeight > 0) {
            updateClipPath()
        }
        // postInvalidate may be called off the main thread.
        postInvalidate()
    }

    /**
     * Clipping here covers the background and the image as well as the map. clipPath stays null
     * until the first onMeasure, so an unmeasured view is drawn without a clip.
     */
    override fun draw(canvas: Canvas?) {
        val saveCount = clipPath?.let {
            canvas?.save()
            canvas?.clipPath(it)
        }
        super.draw(canvas)
        // saveCount is non-null only when a canvas received save and clipPath, so restore matches
        // that save.
        if (saveCount != null) {
            canvas?.restore()
        }
    }

    /**
     * Later draws paint over earlier ones, so the route comes first, the endpoint circles cover
     * the line ends, and the markers sit on top.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        vMapInfo?.apply {
            // Both drv points are non-null past this check, and the !! uses in drawRoute depend on
            // it.
            if (drvEnd == null || drvStart == null) {
                return
            }
            drawRoute(canvas)
            drawPoints(canvas)
            drawMarkers(canvas)
        }
    }

    private fun drawPoints(canvas: Canvas?) {
        if (canvas == null) return
        vMapInfo?.apply {
            psgStart?.apply {
                // Each endpoint is a 5.5dp white disc with a 3.5dp coloured disc inside it. The
                // psg points share one colour.
                this@SprListVirtualMapView.pointPaint.style = Paint.Style.FILL_AND_STROKE
                this@SprListVirtualMapView.pointPaint.color = WHITE
                canvas.drawCircle(x.toFloat(), y.toFloat(), outerRadius, this@SprListVirtualMapView.pointPaint)
                this@SprListVirtualMapView.pointPaint.color = PASSENGER_COLOR
                canvas.drawCircle(x.toFloat(), y.toFloat(), innerRadius, this@SprListVirtualMapView.pointPaint)
            }
            psgEnd?.apply {
                this@SprListVirtualMapView.pointPaint.style = Paint.Style.FILL_AND_STROKE
                this@SprListVirtualMapView.pointPaint.color = WHITE
                canvas.drawCircle(x.toFloat(), y.toFloat(), outerRadius, this@SprListVirtualMapView.pointPaint)
                this@SprListVirtualMapView.pointPaint.color = PASSENGER_COLOR
                canvas.drawCircle(x.toFloat(), y.toFloat(), innerRadius, this@SprListVirtualMapView.pointPaint)
            }
            drvStart?.apply {
                this@SprListVirtualMapView.pointPaint.style = Paint.Style.FILL_AND_STROKE
                this@SprListVirtualMapView.pointPaint.color = WHITE
                canvas.drawCircle(x.toFloat(), y.toFloat(), outerRadius, this@SprListVirtualMapView.pointPaint)
                // Only the two drv points get the 1px ring in POINT_STROKE_COLOR around the white
                // disc.
                canvas.drawCircle(x.toFloat(), y.toFloat(), outerRadius, this@SprListVirtualMapView.pointStrokePaint)
                this@SprListVirtualMapView.pointPaint.color = DRIVER_START_COLOR
                canvas.drawCircle(x.toFloat(), y.toFloat(), innerRadius, this@SprListVirtualMapView.pointPaint)
            }
            drvEnd?.apply {
                this@SprListVirtualMapView.pointPaint.style = Paint.Style.FILL_AND_STROKE
                this@SprListVirtualMapView.pointPaint.color = WHITE
                canvas.drawCircle(x.toFloat(), y.toFloat(), outerRadius, this@SprListVirtualMapView.pointPaint)
                canvas.drawCircle(x.toFloat(), y.toFloat(), outerRadius, this@SprListVirtualMapView.pointStrokePaint)
                this@SprListVirtualMapView.pointPaint.color = DRIVER_END_COLOR
                canvas.drawCircle(x.toFloat(), y.toFloat(), innerRadius, this@SprListVirtualMapView.pointPaint)
            }
        }

    }

    /**
     * Draws a translucent line from drvStart to drvEnd, grey lines joining each psg point to its
     * drv counterpart, and a gradient arc between the two drv points.
     */
    private fun drawRoute(canvas: Canvas?) {
        if (canvas == null) return
        if (this.vMapInfo == null) {
            return
        }
        // The shader is cleared first because the previous frame left routeGradient on the paint,
        // and it would replace the plain colours of the straight lines.
        routePaint.shader = null
        vMapInfo?.apply {
            //画阴影部分
            routePaint.color = SHADOW_LINE_COLOR
            canvas.drawLine(
                drvStart?.x?.toFloat() ?: 0F,
                drvStart?.y?.toFloat() ?: 0F,
                drvEnd?.x?.toFloat() ?: 0F,
                drvEnd?.y?.toFloat() ?: 0F, routePaint
            )
            // psgStart connects to drvStart and psgEnd to drvEnd; either line is skipped when its
            // psg point is missing.
            psgStart?.apply {
                routePaint.color = ROUTE_PASSENGER_COLOR
                canvas.drawLine(
                    x.toFloat(),
                    y.toFloat(),
                    drvStart?.x?.toFloat() ?: 0F,
                    drvStart?.y?.toFloat() ?: 0F, routePaint
                )
            }
            psgEnd?.apply {
                routePaint.color = ROUTE_PASSENGER_COLOR
                canvas.drawLine(
                    x.toFloat(),
                    y.toFloat(),
                    drvEnd?.x?.toFloat() ?: 0F,
                    drvEnd?.y?.toFloat() ?: 0F, routePaint
                )
            }

            // 上下车点之间画一段60度的圆弧
            routePaint.color = GRADIENT_START_COLOR
            // routeGradient runs along local x from 0 to 100 and clamps outside that range, so it
            // follows the translate and rotate applied below.
            routePaint.shader = routeGradient
            when {
                // When the points coincide there is no chord, so no arc is drawn and only a log
                // line is written.
                drvStart?.x == drvEnd?.x && drvStart?.y == drvEnd?.y -> Log.d(
                    "SprListVirtualMapView",
                    "take point and off point sample"
                )
                drvStart?.x == drvEnd?.x -> {
                    // For a vertical chord of length r, the centre sits √3/2·r to the side, and a
                    // 60° sweep of radius r then passes through both points. For example, start
                    // (100,300) and end (100,200) give centre (186.6, 250), r 100, start angle
                    // 150° and a bulge toward smaller x.
                    val arcX = drvStart!!.x + (drvStart!!.y - drvEnd!!.y) * cos(
                        Math.toRadians(30.0)
                    )
                    val arcY = (drvStart!!.y + drvEnd!!.y) / 2
                    val radius = abs(drvStart!!.y - drvEnd!!.y)
                    // 150° is used when start lies below end and −30° otherwise. The centre side
                    // flips with the sign of the y difference, so the bulge flips with it.
                    val startAngle = if (drvStart!!.y > drvEnd!!.y) 150F else -30F
                    canvas.save()
                    canvas.translate(arcX.toFloat(), arcY.toFloat())
                    canvas.drawArc(
                        -radius.toFloat(),
                        -radius.toFloat(),
                        radius.toFloat(),
                        radius.toFloat(),
                        startAngle,
                        60F,
                        false,
                        routePaint
                    )
                    canvas.restore()
                }
                // For a horizontal chord the centre is √3/2·r below the midpoint, and the sweep
                // from −120° to −60° bulges upward through both ends.
                drvStart?.y == drvEnd?.y -> {
                    val radius = abs(drvStart!!.x - drvEnd!!.x)
                    val arcX = (drvStart!!.x + drvEnd!!.x) / 2
                    val arcY = drvStart!!.y + cos(Math.toRadians(30.0)) * radius
                    canvas.save()
                    canvas.translate(arcX.toFloat(), arcY.toFloat())
                    canvas.drawArc(
                        -radius.toFloat(),
                        -radius.toFloat(),
                        radius.toFloat(),
                        radius.toFloat(),
                        -120F,
                        60F,
                        false,
                        routePaint
                    )
                    canvas.restore()
                }
                else -> {
                    // atan keeps the angle within ±90°, so after rotation local x runs left to
                    // right along the chord and the arc always bulges toward the screen top. The
                    // radius equals the chord length, which makes the chord subtend exactly 60°.
                    val k = atan((drvStart!!.y - drvEnd!!.y) / (drvStart!!.x - drvEnd!!.x))
                    val radius = sqrt(
                        (drvStart!!.x - drvEnd!!.x).pow(
                            2
                        ) + (drvStart!!.y - drvEnd!!.y).pow(2)
                    )
                    val dx = radius * sqrt(3.0) / 2
                    val centerX = (drvStart!!.x + drvEnd!!.x) / 2
                    val centerY = (drvStart!!.y + drvEnd!!.y) / 2
                    canvas.save()
                    canvas.translate(centerX.toFloat(), centerY.toFloat())
                    canvas.rotate((k * 180 / Math.PI).toFloat())
                    // Shifting by √3/2·r along the rotated y axis moves the origin from the chord
                    // midpoint to the circle centre. The −120° to −60° sweep then starts and ends
                    // on the two points.
                    canvas.translate(0F, dx.toFloat())
                    canvas.drawArc(
                        -radius.toFloat(),
                        -radius.toFloat(),
                        radius.toFloat(),
                        radius.toFloat(),
                        -120F,
                        60F,
                        false,
                        routePaint
                    )
                    canvas.restore()
                }
            }
        }

    }

    private fun drawMarkers(canvas: Canvas?) {
        // ascent is negative, so subtracting a fraction of it moves the baseline down into the pin
        // head. For example, an ascent of −20 lowers the start label by 6.67 and the end label by
        // 10.
        var yOffset: Float = textPaint.fontMetrics.ascent

        vMapInfo?.apply {
            drvStart?.apply {
                markerPaint.style = Paint.Style.FILL_AND_STROKE
                markerPaint.color = OVAL_SHADOW_COLOR
                // The blurred oval is centred markerOffset (innerRadius) above the point, so the
                // pin appears to stand on the endpoint circle.
                markerPaint.maskFilter = shadowBlur
                canvas?.drawOval(
                    (x + shadowRect.left).toFloat(),
                    (y - markerOffset + shadowRect.top).toFloat(),
                    (x + shadowRect.right).toFloat(),
                    (y - markerOffset + shadowRect.bottom).toFloat(),
                    markerPaint
                )
                // The mask filter is cleared so that the solid oval, stem, head and label are
                // drawn sharp.
                markerPaint.maskFilter = null
                markerPaint.color = MARKER_SHADOW_COLOR
                canvas?.drawOval(
                    (x - shadowHalfWidth).toFloat(),
                    (y - shadowHalfHeight - markerOffset).toFloat(),
                    (x + shadowHalfWidth).toFloat(),
                    (y + shadowHalfHeight - markerOffset).toFloat(),
                    markerPaint
                )
                markerPaint.color = START_MARKER_COLOR
                // The stem rises markerStemLength from the shadow; at density 2 the head centre
                // lands 47 px above the point, with a 20 px radius.
                markerPaint.style = Paint.Style.STROKE
                canvas?.drawLine(
                    x.toFloat(),
                    y.toFloat() - markerOffset,
                    x.toFloat(),
                    y.toFloat() - markerStemLength - markerOffset, markerPaint
                )
                // The head is a filled circle at the stem top, and the white label is drawn over
                // it afterwards.
                markerPaint.style = Paint.Style.FILL
                canvas?.drawCircle(
                    x.toFloat(),
                    y.toFloat() - markerStemLength - markerOffset,
                    markerHeadRadius, markerPaint
                )

                canvas?.drawText(
                    takeUpText,
                    x.toFloat(),
                    y.toFloat() - markerStemLength - markerOffset - yOffset / 3,
                    textPaint
                )
            }

            // This pin is built like the start pin except for END_MARKER_COLOR and its label.
            drvEnd?.apply {
                markerPaint.style = Paint.Style.FILL_AND_STROKE
                markerPaint.color = OVAL_SHADOW_COLOR
                markerPaint.maskFilter = shadowBlur
                canvas?.drawOval(
                        (x + shadowRect.left).toFloat(),
                        (y - markerOffset + shadowRect.top).toFloat(),
                        (x + shadowRect.right).toFloat(),
                        (y - markerOffset + shadowRect.bottom).toFloat(),
                        markerPaint
                )
                markerPaint.maskFilter = null
                markerPaint.color = MARKER_SHADOW_COLOR
                canvas?.drawOval(
                        (x - shadowHalfWidth).toFloat(),
                        (y - shadowHalfHeight - markerOffset).toFloat(),
                        (x + shadowHalfWidth).toFloat(),
                        (y + shadowHalfHeight - markerOffset).toFloat(),
                        markerPaint
                )
                markerPaint.color = END_MARKER_COLOR
                markerPaint.style = Paint.Style.STROKE
                canvas?.drawLine(
                    x.toFloat(),
                    y.toFloat() - markerOffset,
                    x.toFloat(),
                    y.toFloat() - markerStemLength - markerOffset, markerPaint
                )
                markerPaint.style = Paint.Style.FILL
                canvas?.drawCircle(
                    x.toFloat(),
                    y.toFloat() - markerStemLength - markerOffset,
                    markerHeadRadius, markerPaint
                )

                // This label drops by half the ascent, whereas the start label drops by a third.
                canvas?.drawText(
                    takeOffText,
                    x.toFloat(),
                    y.toFloat() - markerStemLength - markerOffset - yOffset / 2,
                    textPaint
                )
            }

        }

    }

    /**
     * The normalised info is stored first. It is laid out at once only if the view has a size;
     * otherwise onMeasure lays it out.
     */
    private fun setPendingInfo(vMapInfo: VMapInfo?) {
        this.pendingInfo = vMapInfo
        if (measuredWidth > 0 && measuredHeight > 0) {
            layoutMapInfo()
        }
    }

    /**
     * Passing null clears pendingInfo, and once measured layoutMapInfo then empties the map.
     */
    fun setMapInfo(vMapInfo: VMapInfo?) {
        if (vMapInfo == null) {
            setPendingInfo(null)
            return
        }
        // The bounds start from drvStart, or from 0.0 when it is missing, and every other present
        // point widens them.
        var maxY = vMapInfo.drvStart?.y ?: 0.0
        var minY = vMapInfo.drvStart?.y ?: 0.0
        var maxX = vMapInfo.drvStart?.x ?: 0.0
        var minX = vMapInfo.drvStart?.x ?: 0.0

        vMapInfo.psgStart?.apply {
            // else-if is enough because a value above the current maximum cannot also be below the
            // current minimum.
            if (y > maxY) maxY = y else if (y < minY) minY = y
            if (x > maxX) maxX = x else if (x < minX) minX = x
        }
        vMapInfo.psgEnd?.apply {
            if (y > maxY) maxY = y else if (y < minY) minY = y
            if (x > maxX) maxX = x else if (x < minX) minX = x
        }
        vMapInfo.drvEnd?.apply {
            if (y > maxY) maxY = y else if (y < minY) minY = y
            if (x > maxX) maxX = x else if (x < minX) minX = x
        }

        val scView: VMapInfo = scaleInfo(maxY, maxX, minY, minX, vMapInfo)
        setPendingInfo(scView)
    }

    // 将坐标按分布范围缩放到地图网格中
    private fun scaleInfo(maxY: Double, maxX: Double, minY: Double, minX: Double, vMapInfo: VMapInfo): VMapInfo {
        // The spans are the bounding-box sizes. Orientation 1 multiplies offsets by xScale and
        // yScale, and orientation 2 divides by them; both forms stretch a non-zero x span onto
        // 0.5..4.5 and a non-zero y span onto 0..1, each axis on its own.
        val maxYNew = maxY - minY
        val maxXNew = maxX - minX
        val x: Double
        val y: Double
        var xScale = 1.0
        var yScale = maxYNew
        var orientation = 2
        when {
            maxYNew != 0.0 && maxXNew != 0.0 -> {
                // Small spans use the multiplying form. For example, x span 2 and y span 0.5 give
                // xScale 2 and yScale 2, so minX maps to 0.5 and maxX to 4.5.
                if (maxYNew < 1 && maxXNew < 5) {
                    xScale = 4 / maxXNew
                    yScale = 1 / maxYNew
                    orientation = 1
                } else {
                    // For example, drvStart (0,0) and drvEnd (2,1) give a y span of 1, which takes
                    // this branch with xScale 0.5 and yScale 1. drvStart becomes (0.5, 1) and
                    // drvEnd becomes (4.5, 0).
                    xScale = maxXNew / 4
                    orientation = 2
                }
                x = 0.5
                y = 0.0
            }
            // When all points share one y, y = 0.5 with a zero offset gives |0.5 − 1| = 0.5,
            // placing them on the middle row.
            maxXNew != 0.0 -> {
                if (maxXNew < 5) {
                    xScale = 4 / maxXNew
                    orientation = 1
                } else {
                    xScale = maxXNew / 4
                }
                yScale = 1.0
                x = 0.5
                y = 0.5
            }
            // When all points share one x, xScale stays 1 and the zero offset puts them at x 2.5.
            // If every point is identical they land at the centre, (2.5, 0.5).
            maxYNew < 1 -> {
                yScale = if (maxYNew == 0.0) 1.0 else 1 / maxYNew
                x = 2.5
                y = if (maxYNew == 0.0) 0.5 else 0.0
                orientation = 1
            }
            else -> {
                // This branch covers a y span of 1 or more with no x span; yScale keeps its
                // initial value, the y span, and is used as a divisor.
                x = 2.5
                y = 0.0
                orientation = 2
            }
        }
        // New points are returned and the source points are not changed.
        return VMapInfo(
            scalePoint(vMapInfo.psgStart, xScale, yScale, x, y, minX, minY, orientation),
            scalePoint(vMapInfo.psgEnd, xScale, yScale, x, y, minX, minY, orientation),
            scalePoint(vMapInfo.drvStart, xScale, yScale, x, y, minX, minY, orientation),
            scalePoint(vMapInfo.drvEnd, xScale, yScale, x, y, minX, minY, orientation)
        )
    }

    /**
     * Subtracting the offset from 1 and taking the absolute value flips y, so the largest source y
     * ends at 0, the top of mapRect.
     */
    private fun scalePoint(iMapPoint: VMapPoint?, xScale: Double, yScale: Double, x: Double, y: Double, minX: Double, minY: Double, orientation: Int): VMapPoint? {
        iMapPoint?.apply {
            return if (orientation == 1) {
                //乘以缩放比例
                VMapPoint(
                        x + (this.x - minX) * xScale,
                        abs(y + (this.y - minY) * yScale - 1)
                )
            } else {
                //除以缩放比例
                VMapPoint(
                        x + (this.x - minX) / xScale,
                        abs(y + (this.y - minY) / yScale - 1)
                )
            }
        }
        // Missing points stay null, and layoutMapInfo later clears the matching pixel point.
        return null
    }

    /**
     * Each grid coordinate becomes grid·mapScale plus mapLeft or mapTop. For example, at scale 2,
     * (0.5, 1) becomes (193.2, 416) and (4.5, 0) becomes (1178.8, 169.6).
     */
    private fun layoutMapInfo() {
        // The map is reset first, so a null pendingInfo leaves nothing to draw after the
        // invalidate below.
        vMapInfo = null
        pendingInfo?.apply {
            // Fresh points receive the pixel values, so pendingInfo keeps its grid units for the
            // next layout.
            vMapInfo = VMapInfo(
                VMapPoint(0.0, 0.0),
                VMapPoint(0.0, 0.0),
                VMapPoint(0.0, 0.0),
                VMapPoint(0.0, 0.0)
            )
            var cX = 0.0
            var cY = 0.0
            // cX and cY fall back to 0.0, but when the point is null the branch below discards
            // them and clears the point instead.
            cX = psgStart?.x ?: cX
            cY = psgStart?.y ?: cY

            psgStart?.apply {
                vMapInfo?.psgStart?.x = (cX * mapScale + mapLeft)
                vMapInfo?.psgStart?.y = (cY * mapScale + mapTop)
            } ?: vMapInfo?.apply { psgStart = null }

            cX = 0.0
            cY = 0.0
            cX = psgEnd?.x ?: cX
            cY = psgEnd?.y ?: cY

            psgEnd?.apply {
                vMapInfo?.psgEnd?.x = (cX * mapScale + mapLeft)
                vMapInfo?.psgEnd?.y = (cY * mapScale + mapTop)
            } ?: vMapInfo?.apply { psgEnd = null }

            cX = 0.0
            cY = 0.0
            cX = drvStart?.x ?: cX
            cY = drvStart?.y ?: cY

            // A missing driver point is also set to null, so onDraw skips the map.
            drvStart?.apply {
                vMapInfo?.drvStart?.x = (cX * mapScale + mapLeft)
                vMapInfo?.drvStart?.y = (cY * mapScale + mapTop)
            } ?: vMapInfo?.apply { drvStart = null }

            cX = 0.0
            cY = 0.0
            cX = drvEnd?.x ?: cX
            cY = drvEnd?.y ?: cY

            drvEnd?.apply {
                vMapInfo?.drvEnd?.x = (cX * mapScale + mapLeft)
                vMapInfo?.drvEnd?.y = (cY * mapScale + mapTop)
            } ?: vMapInfo?.apply { drvEnd = null }

        }
        // A redraw is requested after every layout, including one that only cleared the map.
        invalidate()
    }

}
