/*
 * Declares title-bar, back-navigation and page-opening operations that a business page performs
 * against the host's business context; popBack's boolean says whether a back step was issued.
 */
package com.didi.galrotra.framework.api.app;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ImageView;

public interface BusinessUiBridge {

    void setTitleBarListener(View.OnClickListener listener);

    void setTitleBarListenerAt(int index, View.OnClickListener listener);

    void restoreTitleBar();

    ImageView getTitleBarImage();

    boolean popBack(Bundle bizData);

    void openPage(Class<? extends Fragment> fragmentClass, Bundle bizData);
}
