package com.didi.galrotra.framework.api.app.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface FragmentLifecycleCallback {

    void onAttach(Activity activity);

    void onAttach(Context context);

    void onCreate(Bundle savedInstanceState);

    void onAttachFragment(Fragment childFragment);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    void onDetach();

    void onLowMemory();

    void onHiddenChanged();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged();

    void onOptionsMenuCreated();

    void onDestroyOptionsMenu();

    boolean onBackPressed();

    /** The fragment that hosts this delegate, given before onCreate. */
    default void setFragment(Fragment fragment) {
    }

    /** The host fragment's context, given before onCreate. */
    default void setContext(Context context) {
    }

    /** The host tab became visible. */
    default void onShow() {
    }

    /** The host tab was hidden. */
    default void onHide() {
    }

    /** The user came back to the home page. */
    default void onBackToHome() {
    }

    /** The user left the home page. */
    default void onLeaveHome() {
    }
}
