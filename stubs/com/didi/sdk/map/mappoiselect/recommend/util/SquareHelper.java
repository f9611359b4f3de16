/*
 * Stand-in for the departure SDK's label layout (com.didi.sdk.map.mappoiselect.recommend.util):
 * labels sorted left to right; a label past the screen's right edge flips to the left of its
 * marker, and one that still overlaps the label before it is hidden (the centre marker's label
 * never is).
 */
package com.didi.sdk.map.mappoiselect.recommend.util;

import com.didi.sdk.map.mappoiselect.recommend.entity.Square;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SquareHelper {

    public static void sortAndFlipAndHide(List<Square> squares, int screenWidth) {
        List<Square> sorted = new ArrayList<>(squares);
        Collections.sort(sorted, new Comparator<Square>() {
            @Override
            public int compare(Square a, Square b) {
                return a.getLeft() - b.getLeft();
            }
        });
        int lastRight = Integer.MIN_VALUE;
        for (Square square : sorted) {
            square.setFlipped(square.getRight() > screenWidth);
            boolean overlaps = square.getLeft() < lastRight;
            square.setLabelHidden(overlaps && !square.isInCenter());
            if (!overlaps || square.isInCenter()) {
                lastRight = square.getRight();
            }
        }
    }
}
