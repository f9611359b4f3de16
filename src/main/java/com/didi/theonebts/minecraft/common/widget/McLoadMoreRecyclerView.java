/*
 * Wraps any RecyclerView adapter so the list always ends with one extra footer row that shows
 * either a progress bar or a tap-to-load-more text. setAdapter builds the wrapping LoadMoreAdapter
 * and forwards every change from the wrapped adapter to it. Tapping the footer, when hasMore is
 * true and loadingMore is false, shows the spinner and calls the listener's onLoadMore. The caller
 * then reports back through onLoadComplete, which stores hasMore, clears loadingMore and redraws
 * the footer text. The footer's views live in fields of the outer view, shared between the footer
 * holder and updateFooter.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;

public class McLoadMoreRecyclerView extends RecyclerView {
    /**
     * Read by the footer click guard and by updateFooter to choose between the two footer texts;
     * written by setHasMore and onLoadComplete.
     */
    private boolean hasMore;
    /**
     * Only setLoadingMore sets this and only onLoadComplete or setLoadingMore clears it; while it
     * is true, footer taps do nothing.
     */
    private boolean loadingMore;
    private LoadMoreAdapter loadMoreAdapter;
    private CarMoveParams loadMoreListener;
    /**
     * Assigned when the footer holder is built and null until then, which is why showLoading and
     * updateFooter check both footer fields before use.
     */
    private TextView footerText;
    private ProgressBar footerProgressBar;

    public McLoadMoreRecyclerView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        // A null adapter leaves loadMoreAdapter as it was, but null is swapped in, so the list is
        // cleared.
        if (adapter != null) {
            loadMoreAdapter = new LoadMoreAdapter(adapter);
            // Positions are forwarded unchanged because the wrapped rows occupy positions 0 to n-1
            // of the wrapper and the footer is appended at n.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onChanged() {
                    loadMoreAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    loadMoreAdapter.notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    loadMoreAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    loadMoreAdapter.notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    loadMoreAdapter.notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int itemCount, int toPosition) {
                    loadMoreAdapter.notifyItemMoved(fromPosition, toPosition);
                }
            });
        }
        // Passing true to swapAdapter removes and recycles the existing views, so holders created
        // by a previous adapter are not rebound by this one.
        super.swapAdapter(adapter != null ? loadMoreAdapter : null, true);
    }

    /**
     * 加载更多完成之后调用
     */
    public void onLoadComplete(boolean hasMore) {
        setHasMore(hasMore);
        if (getAdapter() != null) {
            // getAdapter() is the wrapper here, so its last position is the footer: with 20
            // wrapped rows the count is 21 and position 20 is rebound, which in turn calls
            // updateFooter.
            getAdapter().notifyItemChanged(getAdapter().getItemCount() - 1);
        }
        loadingMore = false;
        // Called directly as well, because the rebind requested above only happens on a later
        // layout pass.
        updateFooter();
    }

    public void setOnLoadMoreListener(CarMoveParams listener) {
        loadMoreListener = listener;
    }

    /**
     * Only swaps which footer view is visible and leaves loadingMore as the caller set it.
     */
    public void showLoading() {
        if (footerProgressBar != null) {
            footerProgressBar.setVisibility(View.VISIBLE);
        }
        if (footerText != null) {
            footerText.setVisibility(View.GONE);
        }
    }

    /**
     * Every footer bind calls this, so any rebind of the footer turns a visible spinner back into
     * text.
     */
    public void updateFooter() {
        if (footerProgressBar != null) {
            footerProgressBar.setVisibility(View.GONE);
        }
        if (footerText != null) {
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(hasMore ? "点击加载更多" : "没有更多了");
        }

    }

    /**
     * Adds one footer row after the wrapped adapter's rows; view type 1 marks the footer and 0
     * every other row.
     */
    private class LoadMoreAdapter extends Adapter<ViewHolder> {
        private Adapter wrappedAdapter;

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_FOOTER = 1;

        private LoadMoreAdapter(Adapter adapter) {
            wrappedAdapter = adapter;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Non-footer rows are created by the wrapped adapter but always with viewType 0, since
            // getItemViewType below never consults the wrapped adapter's own types.
            return viewType == 1 ? new FooterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mc_loadmore_recycler_footer, parent, false)) : wrappedAdapter
                    .onCreateViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, so an empty wrapped adapter still yields a single row:
            // the footer at position 0.
            return wrappedAdapter.getItemCount() + 1;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (getItemViewType(position) != 1) {
                // The position passes through unchanged, which works only because the footer is
                // the last row.
                wrappedAdapter.onBindViewHolder(holder, position);
            } else {
                // The holder passed in is not touched; updateFooter works on the shared footer
                // fields set when the holder was built.
                updateFooter();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 5 wrapped rows the count is 6, so position 5 is the footer and
            // positions 0 to 4 are rows.
            return position == getItemCount() - 1 ? 1 : 0;
        }

        class FooterViewHolder extends ViewHolder {

            private FooterViewHolder(View view) {
                super(view);

                // Published to the outer view so showLoading and updateFooter can reach them; a
                // newly created footer holder replaces the earlier references.
                footerProgressBar = view.findViewById(R.id.loadmore_recycler_footer_progressbar);
                footerText = view.findViewById(R.id.loadmore_recycler_footer_text);
                footerText.setOnClickListener(new OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // A tap starts a load only when more data exists and none is in flight;
                        // this handler does not set loadingMore, that is left to setLoadingMore.
                        if (hasMore && !loadingMore) {
                            showLoading();
                            // The index of the last real row is passed as curPage: with 20 wrapped
                            // rows the listener receives 19.
                            int curPage = wrappedAdapter.getItemCount() - 1;
                            loadMoreListener.onLoadMore(curPage);
                        }
                    }
                });
                // Sets the initial footer text from the current hasMore as soon as the footer
                // exists.
                updateFooter();
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }
        }

    }
}
