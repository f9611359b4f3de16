/*
 * Stand-in for the mapper that the data binding compiler generates for the app (androidx.databinding.DataBinderMapperImpl):
 * the binding class of each layout that uses data binding.
 */
package androidx.databinding;

import android.view.View;

import com.didi.saga.videoalarm.databinding.ActivityVideoAlarmBinding;

public class DataBinderMapperImpl {

    public static ViewDataBinding getDataBinder(String layoutName, View root) {
        if ("sg_activity_video_alarm".equals(layoutName)) {
            return new ActivityVideoAlarmBinding(root);
        }
        return null;
    }
}
