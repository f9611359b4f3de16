/*
 * Shared integer constants 1 to 5, the array of them, and the list of accepted jumpFrom values.
 * begin$ runs once, when the interface's fields are initialized.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.hotpatch.Hack;

public interface ProduceConstants {
    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
    int FOUR = 4;
    int FIVE = 5;

    /**
     * Elements are in ascending order, which Arrays.binarySearch on VALID_JUMP_FROMS relies on;
     * the two fields refer to the same array object.
     */
    int[] NUMBERS = {ONE, TWO, THREE, FOUR, FIVE};

    /**
     * McPageFrom 认可的 jumpFrom 取值，升序（供 Arrays.binarySearch）。
     */
    int[] VALID_JUMP_FROMS = NUMBERS;

    boolean begin$ = begin$();

    static boolean begin$() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
        return true;
    }
}
