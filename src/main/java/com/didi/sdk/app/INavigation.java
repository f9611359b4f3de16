package com.didi.sdk.app;

import android.content.Intent;
import android.os.Bundle;

/**
 * Page navigation of a business: opens the page an intent names (an Activity, or a Fragment shown
 * over the business's activity) and goes back.
 */
public interface INavigation {

    void transition(BusinessContext businessContext, Intent intent);

    /** options: extra settings of the transition; null for the default. */
    void transition(BusinessContext businessContext, Intent intent, Bundle options);

    void popBackStack();

    /** Goes back, handing bizData to the page below (as its fragment's arguments, when it has some). */
    void popBackStack(Bundle bizData);
}
