/*
 * Shows a comment input dialog anchored to the bottom of the screen. It keeps the text typed so
 * far in inputChars and hands it to CommentListener both when Post is tapped and when the dialog
 * is dismissed, so the caller can pass it back later as a draft under KEY_INPUT_CHARS. The
 * lifecycle order matters. onCreate reads the draft, onCreateDialog inflates the views and
 * installs the TextWatcher, and onActivityCreated, which runs after the views exist, fills in the
 * draft and opens the keyboard. The typed length drives a counter shown from 490 characters, and
 * Post is enabled only for 1 to 500 characters.
 */
package com.didi.theonebts.minecraft.feed.ui.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.carmate.information.R;

public class McCommentEditDialog extends DialogFragment
{
    /**
     * Argument key for a previous draft, read with getCharSequence in onCreate.
     */
    public static final String KEY_INPUT_CHARS="bundle_key_input_chars";
    private EditText commentEdit;
    private TextView countText;
    private View countTipsLayout;
    private View postButton;
    /**
     * Holds the last text the watcher saw, or the restored draft; both listener methods receive
     * this value.
     */
    private CharSequence inputChars;
    private CommentListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            inputChars = getArguments().getCharSequence(KEY_INPUT_CHARS);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View view = View.inflate(getActivity(), R.layout.mc_reputation_comment_edit_popup_layout, null);
        commentEdit = (EditText) view.findViewById(R.id.mc_reputation_comment_edit);
        commentEdit.addTextChangedListener(textWatcher);
        countTipsLayout = view.findViewById(R.id.mc_reputation_comment_edit_count_tips_layout);
        countText = (TextView) view.findViewById(R.id.mc_reputation_comment_edit_count_cur_text);
        postButton = view.findViewById(R.id.mc_reputation_comment_edit_post_btn);
        // Passes inputChars rather than reading the EditText, and does not dismiss the dialog
        // itself.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onPostClick(inputChars);
                }

            }
        });
        Dialog dialog = new Dialog(getActivity());
        // Having no title, a transparent background, bottom gravity and full width makes the
        // inflated layout sit as a panel along the bottom edge.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null)
        {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // setText fires the watcher, whose updateCount enables Post for a draft of 1 to 500
        // characters; the cursor is then placed after the last character. With no draft, Post
        // starts disabled.
        if (inputChars != null)    //上一次输入的
        {
            int length = inputChars.length();
            commentEdit.setText(inputChars);
            commentEdit.setSelection(length);
        }
        else
        {
            postButton.setEnabled(false);
        }
        commentEdit.setFocusable(true);
        // The keyboard opens only if the box is still focusable when the delayed task runs.
        showKeyboard();
    }

    /**
     * Every dismissal, including a tap outside, hides the keyboard and reports the current text,
     * so the caller can keep it as the next draft.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        hideKeyboard();
        if (listener != null)
        {
            listener.onDialogDismiss(inputChars);
        }
    }

    public void setListener(CommentListener listener)
    {
        this.listener = listener;
    }

    /**
     * Goes through the watcher, which sets inputChars to the empty text and disables Post. It must
     * be called after the dialog's views exist.
     */
    public void clearInput()
    {
        commentEdit.setText("");
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (s != null)
            {
                // Each edit replaces inputChars, so the text reported on post or dismiss is always
                // the latest one.
                inputChars = s;
                updateCount(s.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    /**
     * For example, 489 characters hides the counter; 495 shows it in the divider colour with Post
     * enabled; 501 shows it in red with Post disabled; 0 disables Post.
     */
    private void updateCount(int count)
    {
        if (count >= 490)
        {
            countTipsLayout.setVisibility(View.VISIBLE);
            countText.setText(count + "");
            if (count > 500)
            {
                countText.setTextColor(getActivity().getResources().getColor(R.color.red));
            }
            else
            {
                countText.setTextColor(getActivity().getResources().getColor(R.color.ims_divider));
            }
        }
        else
        {
            countTipsLayout.setVisibility(View.GONE);
        }
        if (count <= 500 && count > 0)
        {
            postButton.setEnabled(true);
        }
        else
        {
            postButton.setEnabled(false);
        }
    }

    private void showKeyboard()
    {
        // Runs 80 ms later on the EditText's queue, after onActivityCreated has returned. Any
        // exception, such as one from getActivity returning null, is caught and printed.
        commentEdit.postDelayed(new Runnable() {
            public void run()
            {
                try
                {
                    InputMethodManager mInputManager = (InputMethodManager) getActivity()
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (mInputManager == null)
                        return;

                    if (commentEdit.isFocusable())
                    {
                        mInputManager.showSoftInput(commentEdit,
                                0);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 80);
    }

    void hideKeyboard()
    {
        try
        {
            boolean keyboardHidden;
            InputMethodManager mInputManager = (InputMethodManager) getActivity()
                    .getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            // keyboardHidden is true when the visible frame's bottom lies above three quarters of
            // the decor height. For example, a height of 2000 with r.bottom at 1200 gives 1500 >
            // 1200, so the soft input is toggled; with r.bottom at 2000 nothing happens. The check
            // matters because toggling while the keyboard is not shown would open it.
            View rootView = getActivity().getWindow().getDecorView();
            int heightDiff = rootView.getHeight();
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            keyboardHidden = heightDiff * 3 / 4 > r.bottom;
            if (mInputManager == null || !commentEdit.isFocusable() || !keyboardHidden)
                return;
            mInputManager.toggleSoftInput(0, 0);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Package-private, so only classes in this package can implement it; it receives the current
     * text on post and on dismiss.
     */
    interface CommentListener
    {
        void onPostClick(CharSequence inputChars);

        void onDialogDismiss(CharSequence inputChars);
    }
}
