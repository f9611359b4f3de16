/*
 * An abstract base for login screen fragments, built on a host that is either a LoginBaseActivity
 * or a FragmentSwitcher. onAttach stores the context and, when the host is a LoginBaseActivity, a
 * reference to it, then loads this fragment's own copy of the FragmentMessenger. Title bar,
 * finish, jump and error calls are forwarded to that activity, and they do nothing if the host is
 * another type. Errors are shown in the fragment's own TextView if set, otherwise by the activity,
 * and otherwise in a toast. Subclasses supply initView and initListener.
 */
package com.didi.one.login.base;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.fullpage.ability.IBaseFragment;
import com.didi.one.login.publiclib.R;
import com.didi.sdk.util.ToastHelper;

import java.util.List;

@SuppressWarnings("ALL")
public abstract class LoginBaseFragment extends Fragment implements IBaseFragment {

  /**
   * Subclasses may assign this. While it is null, showError hands the message to the host activity
   * instead.
   */
  protected TextView mErrorTv;

  protected FragmentMessenger mFragmentMessenger;

  /**
   * Stays null when the host is not a LoginBaseActivity, and then every forwarding method below
   * does nothing.
   */
  protected LoginBaseActivity mBaseActivity;
  protected Context mContext;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
    if (getActivity() instanceof LoginBaseActivity) {
      mBaseActivity = (LoginBaseActivity) getActivity();
    }
    // Runs on each attach, so mFragmentMessenger is already set by onCreate and is rebuilt from
    // the arguments after a re-attach.
    initData();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Clears any visible error when the fragment stops.
    hideError();
  }

  @Override
  public void transform(int type, int arrive, Bundle b) {
    try {
      // isAdded guards against calls after detach, when getActivity may be null. Any exception
      // from the switcher is caught and printed, so a failed transition does not crash the screen.
      if (isAdded() && getActivity() instanceof FragmentSwitcher) {
        FragmentSwitcher switcher = (FragmentSwitcher) getActivity();
        switcher.transform(type, arrive, b);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onLoginFinish() {
    if(null != mBaseActivity && isAdded()){
      mBaseActivity.onLoginFinish();
    }
  }

  @Override
  public void goJump() {
    if(null != mBaseActivity && isAdded()){
      mBaseActivity.goJump();
    }
  }

  @Override
  public void showError(String str) {
    // A null or empty message returns early and leaves any error already on screen as it is.
    if (TextUtils.isEmpty(str)) {
      return;
    }

    if (null != mErrorTv) {
      mErrorTv.setText(str);
      mErrorTv.setVisibility(View.VISIBLE);
    } else if (mBaseActivity != null) {
      // The activity reports whether it displayed the message itself. A false result falls back to
      // a long toast.
      boolean isOwnFormShow = mBaseActivity.showError(str);
      if (!isOwnFormShow) {
        ToastHelper.showLongInfo(mContext, str);
      }
    }
  }

  @Override
  public void showError(int resId) {
    // getString needs the fragment to be attached, so calling this after detach throws.
    showError(getString(resId));
  }

  @Override
  public void hideError() {
    if (null != mErrorTv) {
      // INVISIBLE rather than GONE keeps the TextView's layout space, so the form does not shift.
      // The activity's error is cleared as well.
      mErrorTv.setVisibility(View.INVISIBLE);
    }
    if (mBaseActivity != null) {
      mBaseActivity.hideError();
    }
  }

  @Override
  public void setTitleBarLeftVisibility(int visibility) {
    if (null != mBaseActivity) {
      mBaseActivity.setTitleBarLeftVisibility(visibility);
    }
  }

  @Override
  public void setTitleBarRightVisibility(int visibility) {
    if (null != mBaseActivity) {
      mBaseActivity.setTitleBarRightVisibility(visibility);
    }
  }

  @Override
  public void setTitleBarTxt(String txt) {
    if (null != mBaseActivity) {
      mBaseActivity.setTitleBarTxt(txt);
    }
  }

  @Override
  public void setTitleBarVisibility(int visibility) {
    if (mBaseActivity != null) {
      mBaseActivity.setTitleBarVisibility(visibility);

    }
  }

  protected abstract void initView(View view);

  protected abstract void initListener();

  /**
   * 从 arguments 中取出 FragmentMessenger 的副本，没有则新建一个
   */
  protected void initData() {
    Bundle bundle = getArguments();
    if (null != bundle) {
      // Anything stored under this key that is not a FragmentMessenger fails this cast. A valid
      // instance is cloned so the fragment never edits the arguments' copy.
      FragmentMessenger o = (FragmentMessenger) bundle.getSerializable("key_fragment_messenger");
      if (null != o) {
        mFragmentMessenger = (FragmentMessenger) o.cloneObj();
      }
    }
    if (null == mFragmentMessenger) {
      mFragmentMessenger = new FragmentMessenger();
    }
  }

  protected void startRightEntranceAnm(final List<View> views, Animation.AnimationListener animationListener) {
    // Each view is hidden at once and then shown with its own slide-in animation, delayed by 10 +
    // index × 100 ms. With three views that gives 10, 110 and 210 ms.
    for (int i = 0, leng = views.size(); i < leng; i++) {
      views.get(i).setVisibility(View.INVISIBLE);

      final int index = i;
      final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.one_login_anim_right_slide_in);
      views.get(i).postDelayed(new Runnable() {
        @Override
        public void run() {
          views.get(index).setVisibility(View.VISIBLE);
          views.get(index).startAnimation(animation);
        }
      }, 10 + index * 100);

      // Only the last view's animation gets the listener, so it reports when the final view
      // animates. For an empty list the loop does not run, and the listener is never attached.
      if (i + 1 == views.size()) {
        animation.setAnimationListener(animationListener);
      }
    }
  }
}
