/*
 * Stand-in for the data binding runtime's entry (androidx.databinding.DataBindingUtil), which the androidx data
 * binding library (not served) would give: setContentView sets the layout and makes its binding through the
 * mapper of the app's layouts (DataBinderMapperImpl, which the data binding compiler would generate).
 */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String layoutName = activity.getResources().getResourceEntryName(layoutId);
        ViewDataBinding binding = DataBinderMapperImpl.getDataBinder(layoutName, root);
        if (binding == null) {
            throw new IllegalStateException("no binding for layout " + layoutName);
        }
        return (T) binding;
    }
}
