/*
 * Shows one place on the map as two markers at the same coordinate: a centered dot and a text
 * label whose left edge sits on that point. Each marker is made by inflating a layout, rendering
 * it to a bitmap and adding it with zIndex 94 and annotation dodging. addToMap creates and stores
 * both markers, getElements and getNameMarkerWidth read the stored markers, and removeFromMap
 * takes them off the given map. Long names are shortened to at most two lines before rendering.
 */
package com.didi.map.flow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.map.flow.R;
import com.didi.map.flow.util.MapConstants;
import com.didi.sdk.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class AddressMarker {
    private Context context;
    private LatLng position;
    private String addressName;

    /**
     * Characters checked by the line-break rule: a line-start char is kept at the start of the
     * second line, a line-end char at the end of the first.
     */
    private static final char lineStartChars[] = {};

    private static final char lineEndChars[] = {};

    private Marker dotMarker;
    private Marker nameMarker;

    public AddressMarker(Context context, LatLng position, String addressName) {
        this.context = context;
        this.position = position;
        this.addressName = addressName;
    }

    /**
     * Only markers that were actually created are included, so before addToMap, or when the name
     * is empty, the list is shorter.
     */
    public List<IMapElement> getElements() {
        List<IMapElement> elements = new ArrayList<>();
        if (dotMarker != null) {
            elements.add(dotMarker);
        }
        if (nameMarker != null) {
            elements.add(nameMarker);
        }
        return elements;
    }

    public void addToMap(Map map) {
        dotMarker = createDotMarker(map);
        nameMarker = createNameMarker(map);
    }

    public void removeFromMap(Map map) {
        if (map != null) {
            if (dotMarker != null) {
                map.remove(dotMarker);
            }
            if (nameMarker != null) {
                map.remove(nameMarker);
            }
        }
    }

    /**
     * Returns null without adding anything if the inflated view could not be rendered.
     */
    private Marker createDotMarker(Map map) {
        Marker dotMarker = null;

        MarkerOptions markerOptions = new MarkerOptions();
        Bitmap markerBitmap = viewToBitmap(LayoutInflater.from(context).inflate(R.layout.mfv_address_name_dot, null));
        if (markerBitmap != null) {
            markerOptions.position(position)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                    .draggable(false)
                    .dodgeAnnotation(true)//避让
                    .zIndex(MapConstants.getLevelValue(MapConstants.LEVEL_9));
            dotMarker = map.addMarker(markerOptions);
        }

        return dotMarker;
    }

    private Marker createNameMarker(Map map) {
        Marker nameMarker = null;

        // A null or empty name creates no label, and getNameMarkerWidth then reports 0.
        if (TextUtils.isEmpty(addressName)) {
            return null;
        }
        String displayName = truncateAddress(addressName);
        MarkerOptions addrNameOption = new MarkerOptions();
        View addressNameView = LayoutInflater.from(context).inflate(R.layout.mfv_address_name_text, null);
        StrokeTextView tvAddressName = (StrokeTextView) addressNameView.findViewById(R.id.tv_address_name);
        tvAddressName.setText(displayName);
        // The label text is drawn in simulated bold before it is captured as a bitmap.
        tvAddressName.getPaint().setFakeBoldText(true);
        Bitmap markerBitmap = viewToBitmap(addressNameView);
        if (markerBitmap == null) {
            return null;
        }
        // Anchor (0, 0.5) puts the label's left edge, vertically centered, on the coordinate, so
        // the text runs to the right of the dot.
        addrNameOption.position(position)
                .anchor(0f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                .draggable(false)
                .dodgeAnnotation(true)//避让
                .zIndex(MapConstants.getLevelValue(MapConstants.LEVEL_9));
        nameMarker = map.addMarker(addrNameOption);
        return nameMarker;

    }

    /**
     * Names of up to 7 chars are unchanged, 8 to 14 chars get one line break, and longer names
     * keep the first and last six chars around ellipses, e.g. ABCDEFGHIJKLMNOPQRST becomes
     * ABCDEF...\n...OPQRST.
     */
    private String truncateAddress(String address) {
        int length = address.length();
        if (length > 14) {
            // 显示规则 前6个字+“...”+换行+“...”+后6个字
            address = address.substring(0, 6) + "...\n..." + address.substring(length - 6, length);
        } else if (length >= 8) {
            // For 11 to 14 chars the break goes after 7 chars, moves before index 6 when that char
            // is a line-start char, or after index 7 when that char is a line-end char;
            // ABCDEFGHIJKL with neither becomes ABCDEFG and HIJKL.
            if (length > 10) {
                if (isLineStartChar(address.charAt(6))) {
                    address = insertLineBreak(address, 6);
                } else if (isLineEndChar(address.charAt(7))) {
                    address = insertLineBreak(address, 8);
                } else {
                    address = insertLineBreak(address, 7);
                }
            } else {
                // For 8 to 10 chars the break defaults to after 6 chars; a line-end char at index
                // 6 moves it to 7, and a line-start char at index 5 moves it to 7, or to 8 when
                // index 7 is a line-end char.
                if (isLineStartChar(address.charAt(5))) {
                    if (isLineEndChar(address.charAt(7))) {
                        // At length 8 a break at index 8 would leave an empty second line, so the
                        // name stays on one line.
                        if (length != 8) {
                            address = insertLineBreak(address, 8);
                        }
                    } else {
                        address = insertLineBreak(address, 7);
                    }

                } else if (isLineEndChar(address.charAt(6))) {
                    address = insertLineBreak(address, 7);
                } else {
                    address = insertLineBreak(address, 6);
                }
            }
        }
        return address;
    }

    private boolean isLineStartChar(char c) {
        return containsChar(lineStartChars, c);
    }

    private boolean isLineEndChar(char c) {
        return containsChar(lineEndChars, c);
    }

    private boolean containsChar(char[] chars, char c) {
        for (char ch : chars) {
            if (c == ch) {
                return true;
            }
        }
        return false;
    }

    /**
     * index may range from 0 to the text length; the newline goes before the char at index.
     */
    private String insertLineBreak(String text, int index) {
        return text.substring(0, index) + '\n' + text.substring(index, text.length());
    }

    /**
     * Uses the same measure, layout and drawing-cache steps as MapHelper.viewToBitmap, returning
     * null on any exception.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap bitmapToReturn = null;
        try {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            view.layout(0, 0, view.getMeasuredWidth(),
                    view.getMeasuredHeight());
            view.buildDrawingCache();
            bitmapToReturn = view.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmapToReturn;
    }

    public int getNameMarkerWidth() {
        return nameMarker != null ? nameMarker.getMarkerSize().width : 0;
    }
}
