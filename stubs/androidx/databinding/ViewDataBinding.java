/*
 * Stand-in for the data binding runtime's binding base (androidx.databinding.ViewDataBinding), which the
 * androidx data binding library (not served) would give: a binding holds the root view of its layout.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
