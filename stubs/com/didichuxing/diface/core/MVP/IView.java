/*
 * Stand-in for the face SDK's MVP view (com.didichuxing.diface.core.MVP.IView).
 */
package com.didichuxing.diface.core.MVP;

import android.content.Context;

public interface IView {
    Context getVContext();
}
