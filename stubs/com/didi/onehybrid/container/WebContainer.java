/*
 * Stand-in for the hybrid (web container) SDK's web container (com.didi.onehybrid.container.WebContainer): the
 * activity that shows the page whose bridge modules run.
 */
package com.didi.onehybrid.container;

import android.app.Activity;

public interface WebContainer {
    Activity getActivity();
}
