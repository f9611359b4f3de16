/*
 * Builds a map marker whose icon is a bitmap rendered from an inflated layout holding a text label
 * and an anchor image. Settings are collected through fluent or plain setters. show() then
 * inflates the left- or right-aligned layout, wraps the text with LabelTextWrapper, renders the
 * view off-screen into a bitmap, and adds it to the map anchored on the icon's center. The added
 * Marker is the only map state: hide() removes it and nulls it, and refresh() hides and then
 * shows. Setters alone do not change a marker that is already on the map; refresh() is needed for
 * that.
 */
package com.didi.map.flow.label.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.common.map.MapView;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.map.flow.R;
import com.didi.map.flow.util.MapConstants;
import com.didi.map.flow.util.MapHelper;
import com.didi.sdk.view.StrokeTextView;

public class LabelMarker {
    /**
     * Alignment values accepted by setAlign; any other value is ignored and the current alignment
     * is kept.
     */
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    private MapView mapView;

    private LatLng position;
    private BitmapDescriptor icon;
    private String text;
    private int textColor;
    private int align;

    /**
     * Marker currently on the map. It is null before show(), after hide(), and whenever rendering
     * produced no bitmap.
     */
    private Marker marker;

    /**
     * Defaults are empty text, the label text color resource, right alignment and the anchor
     * drawable as the icon, so show() has a color and an icon even if only position and text were
     * set.
     */
    public LabelMarker(MapView mapView) {
        this.mapView = mapView;
        Context context = mapView.getContext();
        text = "";
        textColor = context.getResources().getColor(R.color.label_marker_text);
        align = ALIGN_RIGHT;
        icon = BitmapDescriptorFactory.fromResource(context, R.drawable.label_marker_anchor);
    }

    public LabelMarker position(LatLng position) {
        setPosition(position);
        return this;
    }

    /**
     * A null position is ignored and the previous one is kept.
     */
    public void setPosition(LatLng position) {
        if (position != null) {
            this.position = position;
        }
    }

    public LabelMarker text(String text) {
        setText(text);
        return this;
    }

    public void setText(String text) {
        this.text = text;
    }

    public LabelMarker icon2(BitmapDescriptor ic) {
        setIcon(ic);
        return this;
    }

    /**
     * Ignored when the descriptor or its bitmap is null, so addToMap never gets an icon without a
     * bitmap from this setter.
     */
    public void setIcon(BitmapDescriptor ic) {
        if (ic != null && ic.getBitmap() != null) {
            icon = ic;
        }
    }

    public LabelMarker textColor(int color) {
        setTextColor(color);
        return this;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public LabelMarker align(int marker) {
        setAlign(marker);
        return this;
    }

    public void setAlign(int align) {
        if (align == ALIGN_LEFT || align == ALIGN_RIGHT) {
            this.align = align;
        }
    }

    public Marker getMarker() {
        return marker;
    }

    public void show() {
        addToMap();
    }

    public void hide() {
        removeFromMap();
    }

    public void refresh() {
        hide();
        show();
    }

    private boolean isLeftAligned() {
        return align == ALIGN_LEFT;
    }

    /**
     * Builds the view, sizes the icon margin from the text metrics, renders the view to a bitmap
     * and adds it as a marker.
     */
    private void addToMap() {
        int layout = isLeftAligned() ? R.layout.label_marker_left : R.layout.label_marker_right;
        View content = LayoutInflater.from(mapView.getContext()).inflate(layout, null);
        StrokeTextView whiteText = content.findViewById(R.id.label_marker_text);
        ImageView blackWheel = content.findViewById(R.id.label_marker_anchor);

        // One-element array used as an out parameter: wrap writes the line count into lines[0],
        // and it stays 0 for text it leaves unsplit.
        int[] lines = {0};
        String wrappedText = LabelTextWrapper.wrap(text, lines);
        whiteText.setText(wrappedText);
        // With two lines the text is left-aligned so both lines start together; a single line is
        // centered.
        whiteText.setGravity((lines[0] > 1) ? Gravity.LEFT : Gravity.CENTER);
        whiteText.setTextColor(textColor);


        Bitmap ic = icon.getBitmap();
        blackWheel.setImageBitmap(ic);

        // boldTextSize adds the stroke width to the font size, so textCenter is the middle of the
        // first stroked line. apex is half the icon height.
        float textSize = whiteText.getTextSize();
        float boldTextSize = textSize + whiteText.getStrokeWidth();
        float textCenter = boldTextSize / 2.0f;
        float icHalf = ic.getWidth() / 2.0f;
        float apex = ic.getHeight() / 2.0f;

        // align the icon's vertical center with the first text line
        int marginTop = (int) (textCenter - apex);
        // Example: a 40 px font with a 4 px stroke and a 30 px icon gives textCenter 22 and apex
        // 15, so marginTop is 7. A negative result pulls the icon upward.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) blackWheel.getLayoutParams();
        // Replaces the top margin and zeroes the bottom margin, while keeping the layout's left
        // and right margins.
        lp.setMargins(lp.leftMargin, marginTop, lp.rightMargin, 0);
        blackWheel.setLayoutParams(lp);

        // If rendering yields null, no marker is added and the marker field is left as it was.
        Bitmap bmp = createBitmap(content);
        if (bmp != null) {
            float width = bmp.getWidth();
            float height = bmp.getHeight();

            // anchor the marker at the center of the icon
            float offsetX = (icHalf * 1.0f) / width;

            // The vertical anchor is the icon's center (top margin plus half its height) plus 1
            // dp, as a fraction of the bitmap height. For example, margin 7, apex 15, 1 dp = 3 px
            // and height 60 give 25/60 ≈ 0.42.
            float offsetY = (apex + marginTop + MapHelper.dpToPx(mapView.getContext(), 1.0f)) * 1.0f / height;

            // For left alignment the fraction is mirrored so it is measured from the right edge.
            // For example, icHalf 15 in a 200 px wide bitmap gives 0.075, which becomes 0.925.
            if (isLeftAligned()) {
                offsetX = 1.0f - offsetX;
            }

            MarkerOptions option = new MarkerOptions();
            option.position(position).icon(BitmapDescriptorFactory.fromBitmap(bmp));
            option.anchor(offsetX, offsetY);
            option.zIndex(MapConstants.getLevelValue(6));

            marker = mapView.getMap().addMarker(option);
            marker.hideInfoWindow();
        }
    }

    /**
     * Does nothing when no marker is shown. Nulling the field lets getMarker() and a later show()
     * see the hidden state.
     */
    private void removeFromMap() {
        if (marker != null) {
            mapView.getMap().remove(marker);
            marker = null;
        }
    }

    /**
     * Renders a detached view to a bitmap. It gives the view wrap-content params, measures it with
     * UNSPECIFIED specs so it takes its natural size, lays it out at the origin and returns the
     * drawing cache. A null view yields null.
     */
    private static Bitmap createBitmap(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);

        // A view inflated with a null root has no layout params, so they are supplied before
        // measuring.
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        final int measuredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measuredWidth, measureHeight);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }
}
