/*
 * Renders a feed card into a host list and sends edited items back to it. createView registers
 * item delegates and returns an empty RelativeLayout. bindView parses the card's JSON into
 * McFeedInfo through JsonUtils.fromJsonAsync and then fills that container. The first bind
 * inflates a delegate's layout and caches its view holder in the container's tag, and later binds
 * reuse the holder, rebinding only data and click listeners. updateItem serializes an McFeedInfo
 * to JSON in a background task and hands it to the DataCallback given to setCallback.
 */
package com.didi.theonebts.minecraft.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.didi.carmate.common.card.CardRenderer;
import com.didi.carmate.common.card.DataCallback;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegateManager;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.ui.delegate.CarCommendDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.PlaceDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.PictextDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.TextOnlyDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.TopicDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.ValuationPictextDelegate;
import com.didi.theonebts.minecraft.feed.ui.delegate.ValuationTextOnlyDelegate;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.Gson;

import java.util.Set;

import org.json.JSONObject;

@ServiceProvider(value = CardRenderer.class, alias = "mc_feed")
public class McFeedProvider implements CardRenderer, AdapterContext<McFeedInfo> {

    /**
     * Set by createView and returned by getContext; it is null until createView has run.
     */
    private Context context;
    /**
     * Receives re-serialized items from updateItem; while it is null, updateItem does nothing.
     */
    private DataCallback callback;
    /**
     * Picks, for each McFeedInfo and position, the delegate whose layout and holder render it.
     */
    private ItemViewDelegateManager itemManager = new ItemViewDelegateManager();

    public McFeedProvider() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public View createView(final Context context) {
        this.context = context;
        // Every delegate is registered with view type 5; the delegate used for an item is resolved
        // later through itemManager.getItemViewTypeFor in bindItem.
        itemManager.addDelegate(new CarCommendDelegate().setViewType(5));
        itemManager.addDelegate(new PlaceDelegate().setViewType(5));
        itemManager.addDelegate(new PictextDelegate().setViewType(5));
        itemManager.addDelegate(new TextOnlyDelegate().setViewType(5));
        itemManager.addDelegate(new TopicDelegate().setViewType(5));
        itemManager.addDelegate(new ValuationPictextDelegate().setViewType(5));
        itemManager.addDelegate(new ValuationTextOnlyDelegate().setViewType(5));
        // The container starts empty, and bindView and bindItem treat an empty container as the
        // sign that no item view has been inflated yet.
        return new RelativeLayout(context);
    }

    @Override
    public void bindView(final View view, JSONObject content, final int position) {
        final ViewGroup group = (ViewGroup) view;
        // The height is reserved before parsing finishes, so the slot does not jump when content
        // arrives; for example, an item height of 200 px plus a 5-dip dimension of 10 px gives 210
        // px.
        if (group.getChildCount() == 0) {
            ViewGroup.LayoutParams params = group.getLayoutParams();
            params.height = group.getResources().getDimensionPixelSize(R.dimen.mc_feed_item_height) +
                    group.getResources().getDimensionPixelSize(R.dimen.mc_dimen_5_dip);
            group.setLayoutParams(params);
        }
        // With null content the container keeps its reserved size and whatever child it already
        // shows.
        if (content != null) {
            JsonUtils.fromJsonAsync(content.toString(), McFeedInfo.class, new JsonUtils.JsonCallback<McFeedInfo>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onSuccess(@Nullable McFeedInfo result) {
                    if (result != null) {
                        bindItem(group, result, position);
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    private void bindItem(final ViewGroup group, @NonNull McFeedInfo info, final int position) {
        // Inflation happens once per container; the tag set at the end of this branch is what the
        // else branch reads back.
        if (group.getChildCount() == 0) {
            // The delegate is chosen from the item and its position, and its layout is inflated
            // without a parent and then wrapped in that delegate's holder.
            final ItemViewDelegate delegate = itemManager.getDelegate(itemManager.getItemViewTypeFor(
                    info, position));
            final McViewHolder holder = delegate.createViewHolder(View.inflate(
                    group.getContext(), delegate.getLayoutId(), null));
            // The child gets only the item height, so the extra 5 dip reserved on the container
            // remains as space below it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    group.getResources().getDimensionPixelSize(R.dimen.mc_feed_item_height));
            group.addView(holder.getItemView(), params);
            holder.bind(position, info);
            bindClickListeners(holder, position, info);
            // Caching the holder on the container lets a reused container rebind without inflating
            // again.
            group.setTag(holder);
        } else {
            // If the tag holds no holder, the bind is skipped and the previous content stays
            // visible.
            McViewHolder holder = (McViewHolder) group.getTag();
            if (holder != null) {
                holder.bind(position, info);
                bindClickListeners(holder, position, info);
            }
        }
    }

    /**
     * Each bind replaces the item, long-click and child listeners, so the captured position and
     * info always match the most recently bound item.
     */
    private void bindClickListeners(final McViewHolder holder, final int position, final McFeedInfo info) {
        holder.getItemView().setOnClickListener(new SafeClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSafeClick(View v) {
                // A position of -1 makes the click do nothing.
                if (position != -1) {
                    holder.onItemClick(McFeedProvider.this, position, info);
                }
            }
        });
        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean onLongClick(View v) {
                if (position != -1) {
                    return holder.onItemLongClick(McFeedProvider.this, position, info);
                }
                // For position -1 the long press is left unconsumed.
                return false;
            }
        });
        // Only child ids whose views the holder can find get a listener, and each listener passes
        // its child id along with the position and item.
        if (holder.getChildClickIds() != null) {
            for (final Integer childId : (Set<Integer>) holder.getChildClickIds()) {
                if (childId != null && holder.getView2(childId) != null) {
                    holder.getView2(childId).setOnClickListener(new SafeClickListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onSafeClick(View v) {
                            if (position != -1) {
                                holder.onChildClick(McFeedProvider.this, childId, position, info);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void updateItem(final int position, final McFeedInfo info) {
        // Without a callback, nothing is serialized.
        if (callback != null) {
            IoThreader.executeTask(new IoThreader.BackgroundTask() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                protected void onResult(Object o) {
                    notifyCallback((JSONObject) o);
                }

                @Override
                protected Object doInBackground() {
                    // Gson serialization runs in doInBackground, and the JSONObject it returns
                    // reaches notifyCallback through onResult.
                    return buildJson();
                }

                protected JSONObject buildJson() {
                    // Any failure during serialization leaves json null, and notifyCallback then
                    // drops the update.
                    JSONObject json = null;
                    try {
                        json = new JSONObject(new Gson().toJson(info));
                    } catch (Throwable e) {

                    }
                    return json;
                }

                protected void notifyCallback(JSONObject result) {
                    // The callback is read again here, so a callback cleared with
                    // setCallback(null) while the task ran is not invoked.
                    if (McFeedProvider.this.callback != null && result != null) {
                        McFeedProvider.this.callback.onResult(position, result);
                    }
                }
            });
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }
}
