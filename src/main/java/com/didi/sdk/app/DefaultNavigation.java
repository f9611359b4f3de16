/*
 * Routes a business's page requests. transition loads the intent's component class to choose
 * between a fragment transaction and startActivity. popBackStack pops the activity's fragment back
 * stack and can pass data to the page beneath. transition uses the BusinessContext it is given,
 * while popBackStack always uses the owner's.
 */
package com.didi.sdk.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.Log;

/**
 * The navigation of a BusinessContext: a Fragment class in the intent is shown over the business's
 * activity (full screen, on the back stack, the intent's extras as arguments); any other class is
 * started as an activity.
 */
class DefaultNavigation implements INavigation {

    private static final String TAG = "DefaultNavigation";

    private final BusinessContext owner;

    DefaultNavigation(BusinessContext owner) {
        this.owner = owner;
    }

    @Override
    public void transition(BusinessContext businessContext, Intent intent) {
        transition(businessContext, intent, null);
    }

    @Override
    public void transition(BusinessContext businessContext, Intent intent, Bundle options) {
        if (intent == null) {
            return;
        }
        // A null businessContext falls back to the owner, whose context then decides where the
        // page goes.
        BusinessContext bc = businessContext != null ? businessContext : owner;
        Context context = bc.getContext();
        if (context == null) {
            return;
        }
        Class<?> target = null;
        if (intent.getComponent() != null) {
            try {
                // A class that cannot be loaded leaves target null, so the intent falls through to
                // startActivity.
                target = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                target = null;
            }
        }
        if (target != null && Fragment.class.isAssignableFrom(target)) {
            if (!(context instanceof FragmentActivity)) {
                Log.w(TAG, "no FragmentActivity to show " + target.getName());
                return;
            }
            try {
                Fragment fragment = (Fragment) target.newInstance();
                fragment.setArguments(intent.getExtras());
                if (fragment instanceof IComponent) {
                    ((IComponent) fragment).setBusinessContext(bc);
                }
                // The class name is both the fragment tag and the back stack entry name, so
                // repeated transitions to one class share a tag.
                String tag = target.getName();
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, fragment, tag).addToBackStack(tag)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                Log.w(TAG, "cannot show " + target.getName(), e);
            }
            return;
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no page for " + intent, e);
        }
    }

    @Override
    public void popBackStack() {
        popBackStack(null);
    }

    @Override
    public void popBackStack(Bundle bizData) {
        Context context = owner.getContext();
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        // With an empty back stack nothing is popped, so the activity itself is never finished
        // here.
        if (fm.getBackStackEntryCount() == 0) {
            return;
        }
        // The immediate pop lets findFragmentById below already see the fragment uncovered in
        // android.R.id.content.
        fm.popBackStackImmediate();
        if (bizData != null) {
            Fragment below = fm.findFragmentById(android.R.id.content);
            // bizData is merged into the uncovered fragment's existing arguments; a fragment
            // without arguments receives nothing.
            if (below != null && below.getArguments() != null) {
                below.getArguments().putAll(bizData);
            }
        }
    }
}
