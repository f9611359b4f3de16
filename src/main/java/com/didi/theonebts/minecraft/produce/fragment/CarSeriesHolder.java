/*
 * Keeps one process-wide holder of car-series state: a mode number, a source tag, the driver
 * publish config, an edit flag and a public McCarSeriesInfo. Screens share the values through
 * getInstance, and the third-step comment fragment reads the mode to decide where its content
 * starts.
 */
package com.didi.theonebts.minecraft.produce.fragment;

import android.content.Context;

import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.produce.model.McDriverPubConf;

public class CarSeriesHolder {

    private static volatile CarSeriesHolder instance;
    private Context context;
    /**
     * A public field with no accessors. Callers read and write it directly.
     */
    public McCarSeriesInfo carSeriesInfo;

    /**
     * It is volatile, so a mode set on one thread is seen by the next read on another. Modes 2 and
     * 3 make the third step load a saved draft.
     */
    private volatile int mode;
    private String sourceTag;
    private McDriverPubConf driverPubConf;

    private boolean editMode;

    private CarSeriesHolder(Context context) {
        this.context = context;
    }


    /**
     * 获取单例对象
     */
    public static CarSeriesHolder getInstance(Context context) {
        // Double-checked locking on the volatile field builds the holder at most once. Only the
        // first caller's context is stored, and the contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (CarSeriesHolder.class) {
                if (instance == null) {
                    instance = new CarSeriesHolder(context);
                }
            }
        }
        return instance;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public McDriverPubConf getDriverPubConf() {
        return driverPubConf;
    }

    public void setDriverPubConf(McDriverPubConf driverPubConf) {
        this.driverPubConf = driverPubConf;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
