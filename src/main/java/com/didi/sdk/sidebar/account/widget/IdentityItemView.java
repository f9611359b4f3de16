/*
 * Account list row that renders an IdentityInfo as a title image and text beside a content image
 * and text. Each image comes from a URL loaded with Glide, else from a drawable resource id, else
 * it is blanked and made invisible. Any pending Glide load is cleared before a non-URL choice, so
 * it cannot overwrite that image later. The last info passed in is kept, so the row can save it as
 * Serializable state and rebuild itself on restore.
 */
package com.didi.sdk.sidebar.account.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.account.mode.IdentityInfo;

public class IdentityItemView extends RelativeLayout {

    private ImageView titleImageView = null;
    private TextView titleTextView = null;
    private ImageView contentImageView = null;
    private TextView contentTextView = null;

    private IdentityInfo identityInfo = null;

    public IdentityItemView(Context context) {
        super(context);
        bindViews();
    }

    public IdentityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    private void bindViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.v_account_item, this);
        titleImageView = (ImageView) findViewById(R.id.image_title);
        titleTextView = (TextView) findViewById(R.id.text_title);
        contentImageView = (ImageView) findViewById(R.id.image_content);
        contentTextView = (TextView) findViewById(R.id.text_content);
    }

    /**
     * A null info blanks the text and images and cancels loads, but leaves visibility as it was.
     */
    public void setIdentityInfo(IdentityInfo info) {
        identityInfo = info;
        if (info == null) {
            // Clearing cancels any pending request into the view before the bitmap is nulled, so a
            // late result cannot fill it again.
            Glide.clear(titleImageView);
            titleImageView.setImageBitmap(null);
            titleTextView.setText(null);
            Glide.clear(contentImageView);
            contentImageView.setImageBitmap(null);
            contentTextView.setText(null);
        } else {
            // A non-empty URL wins over titleImageId. The title load shows a placeholder drawable
            // while it runs; the content load has none.
            if (!TextUtils.isEmpty(info.titleImage)) {
                Glide.with(this.getContext().getApplicationContext()).load(info.titleImage).placeholder(R.drawable.newsidebar_icon_member_youxuan).into(titleImageView);
                titleImageView.setVisibility(VISIBLE);
            } else if (info.titleImageId != 0) {
                Glide.clear(titleImageView);
                titleImageView.setImageResource(info.titleImageId);
                titleImageView.setVisibility(VISIBLE);
            } else {
                Glide.clear(titleImageView);
                titleImageView.setImageBitmap(null);
                // INVISIBLE rather than GONE keeps the image's space in the layout.
                titleImageView.setVisibility(INVISIBLE);
            }
            titleTextView.setText(info.titleText);

            if (!TextUtils.isEmpty(info.contentImage)) {
                Glide.with(this.getContext().getApplicationContext()).load(info.contentImage).into(contentImageView);
                contentImageView.setVisibility(VISIBLE);
            } else if (info.contentImageId != 0) {
                Glide.clear(contentImageView);
                contentImageView.setImageResource(info.contentImageId);
                contentImageView.setVisibility(VISIBLE);
            } else {
                Glide.clear(contentImageView);
                contentImageView.setImageBitmap(null);
                contentImageView.setVisibility(INVISIBLE);
            }
            // Normal content text wins and is drawn grey; the warning text appears in red only
            // when it is empty. With both empty the text is cleared, but the previous colour
            // stays.
            if (!TextUtils.isEmpty(info.contentText)) {
                contentTextView.setText(info.contentText);
                contentTextView.setTextColor(Color.parseColor("#adadad"));
            } else if (!TextUtils.isEmpty(info.contentWaringText)) {
                contentTextView.setText(info.contentWaringText);
                contentTextView.setTextColor(Color.parseColor("#fa2419"));
            } else {
                contentTextView.setText(null);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.identityInfo = identityInfo;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // Re-runs the full bind, so images reload from their URLs rather than being stored in
            // the state.
            setIdentityInfo(savedState.identityInfo);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Writes IdentityInfo with writeSerializable and reads it back by cast, so it round-trips
     * through Java serialization. A null info restores as null and blanks the row.
     */
    public static class SavedState extends BaseSavedState {

        IdentityInfo identityInfo = null;

        private SavedState(Parcel in) {
            super(in);
            identityInfo = (IdentityInfo) in.readSerializable();
        }

        SavedState(Parcelable state) {
            super(state);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(identityInfo);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };
    }
}
