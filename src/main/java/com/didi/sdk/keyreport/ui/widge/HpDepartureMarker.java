/*
 * Wraps a departure pin view that is placed in a map's centered top view slot. addMarker is the
 * only way to get an instance, and it returns null when context or map is null. Every instance
 * method does nothing, or returns 0, while no view is wrapped. removeMarker acts on the map alone,
 * so it removes the map's top view whichever marker set it.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.util.Log;

import com.didi.common.map.Map;

/**
 *wrapper 出发地大头针
 */
public class HpDepartureMarker {
    private static final String TAG = HpDepartureMarker.class.getSimpleName();
    
    private DepartureMarkerWrapperView mDepartureMarkerWrapperView = null;
    
    /**
     * The private constructor forces creation through addMarker, which also attaches the view to
     * the map.
     */
    private HpDepartureMarker(){}

    public DepartureMarkerWrapperView getMarker(){
        return mDepartureMarkerWrapperView;
    }
    
    public void startJumpAnimation(DepartureMarkerView.AnimationFinishListener listener){
        if(mDepartureMarkerWrapperView != null){
            mDepartureMarkerWrapperView.startJump(listener);
        }
    }
    
    public void startLoadingAnimation(){
        if(mDepartureMarkerWrapperView != null){
            mDepartureMarkerWrapperView.startLoading();
        }
    }
    
    public void setMainColor(int main_outcirclr_color, int main_incircle_color, int sub_incircle_color){
        if(mDepartureMarkerWrapperView != null){
            mDepartureMarkerWrapperView.setMainColor(main_outcirclr_color, main_incircle_color, sub_incircle_color);
        }
    }
    
    public void enLarge(){
        if(mDepartureMarkerWrapperView != null){
            mDepartureMarkerWrapperView.enLarge();
        }
    }
    
    public void setNormal(){
        if(mDepartureMarkerWrapperView != null){
            mDepartureMarkerWrapperView.setNormal();
        }
    }
    
    public static HpDepartureMarker addMarker(Context context, Map map) {
        Log.i(TAG, "addDepartureMarker()");
        HpDepartureMarker hpMarker = null;
        if(context!=null && map!=null){
            hpMarker = new HpDepartureMarker();
            // The view is created and placed on the map before the wrapper is returned, so
            // getMarker is non-null on any returned instance.
            hpMarker.mDepartureMarkerWrapperView = new DepartureMarkerWrapperView(context);
            map.setTopViewToCenter(hpMarker.mDepartureMarkerWrapperView, 0.5f, 1.0f);
            Log.i(TAG, "addDepartureMarker()  执行");
        }
        return hpMarker;
    }
    
    public static void removeMarker(Map map){
        Log.i(TAG,"removeMarker()");
        if(map!=null){
            map.removeTopView();
        }
    }
    
    
    /**
     * Returns 0 when no view is wrapped; otherwise returns whatever the wrapper's getHeight
     * reports.
     */
    public int getMakerHeight(){
        if(mDepartureMarkerWrapperView != null){
            return mDepartureMarkerWrapperView.getHeight();
        }
        
        return 0;
    }
}
