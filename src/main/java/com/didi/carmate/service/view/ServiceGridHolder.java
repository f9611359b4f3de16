/*
 * Fills a grid of service entries from a ServiceGridData and turns taps into URL requests to a
 * listener plus tracking events. The constructor wires one adapter into the grid. bindItem swaps
 * the adapter's items and installs the click handler, which resolves a tapped position against the
 * data bound most recently. The adapter builds each cell from a GridEntity: icon, name and an
 * optional superscript badge. The owner sets the listener and the top margin through separate
 * calls.
 */
package com.didi.carmate.service.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.service.R;
import com.didi.carmate.service.model.GridEntity;
import com.didi.carmate.service.model.ServiceGridData;
import com.didi.carmate.service.widget.BaseLightAdapter;
import com.didi.carmate.common.widget.lightadapterview.BtsBaseLightView;
import com.didi.carmate.common.widget.lightadapterview.BtsLightGridView;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.ToastHelper;

import java.util.List;

public class ServiceGridHolder implements ServiceBinder<ServiceGridData> {

    private Context context;
    private ServiceActionListener listener;
    /**
     * Holds the last non-null data from bindItem. The click handler reads its entity list at tap
     * time, so taps do nothing before the first bind.
     */
    private ServiceGridData data;

    private BtsLightGridView gridView;
    private BaseLightAdapter<GridEntity> gridAdapter;

    public ServiceGridHolder(Context context, BtsLightGridView gridView) {
        this.context = context;
        this.gridView = gridView;
        // The adapter is created only here; bindItem later replaces just its items.
        initGrid(gridView);
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void bindItem(@Nullable ServiceGridData data) {
        if (data != null) {
            this.data = data;
            // The items are replaced, then the grid is notified so it rebuilds its cells. A null
            // bind skips all of this and keeps the old items.
            gridAdapter.setItems(data.getGridEntities());
            gridAdapter.notifyDataSetChanged();
            gridView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * true (no notify view above the grid) sets a 25 dp top margin and false sets 12 dp. The
     * grid's layout params must be MarginLayoutParams for the cast to succeed.
     */
    public void setGridTopMargin(boolean withoutNotify) {
        ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
        if (withoutNotify) {
            lps.topMargin = ScreenUtils.dp2px(25.0F);
        } else {
            lps.topMargin = ScreenUtils.dp2px(12.0F);
        }
        gridView.setLayoutParams(lps);
    }

    public void setListener(ServiceActionListener listener) {
        this.listener = listener;
    }

    public void setVisibility(int visibility) {
        if (gridView != null) {
            gridView.setVisibility(visibility);
        }
    }

    private void initGrid(BtsLightGridView gridView) {
        gridAdapter = new BaseLightAdapter<GridEntity>(context, gridView) {
            {
                // Never runs; only references the Hack class
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            // Inflates a new cell on every call, reads the entity at position from the adapter's
            // items, and passes the default grid icon to the image loader.
            @Override
            protected View getItemView(int position) {
                View view = LayoutInflater.from(context).inflate(R.layout.bts_service_grid_item,
                        gridView, false);
                ImageView iconView = (ImageView) view.findViewById(R.id.img_service_grid_icon);
                ImageView superScriptView = (ImageView) view.findViewById(R.id.img_super_script);
                TextView superScriptText = (TextView) view.findViewById(R.id.txt_super_script);
                TextView redPointText = (TextView) view.findViewById(R.id.txt_red_point);
                TextView nameView = (TextView) view.findViewById(R.id.txt_service_name);

                GridEntity data = items.get(position);
                ImageLoaderFactory.getLoader(context).load(data.getIcon(), iconView, R.drawable.bts_service_grid_icon_default);
                nameView.setText(data.getName());
                // The badge image and its text are shown or hidden together, and shown only when
                // the superscript text is non-empty.
                if (!TextUtils.isEmpty(data.getSuperScript())) {
                    superScriptView.setVisibility(View.VISIBLE);
                    superScriptText.setVisibility(View.VISIBLE);
                    superScriptText.setText(data.getSuperScript());
                } else {
                    superScriptView.setVisibility(View.GONE);
                    superScriptText.setVisibility(View.GONE);
                }
                return view;
            }

            @Override
            protected int getItemCount() {
                return items.size();
            }
        };
        gridView.setLightAdapter(gridAdapter);
    }

    /**
     * Assigned as a field initializer, so it already exists when the constructor body runs and
     * when bindItem installs it.
     */
    private BtsBaseLightView.ItemClickListener itemClickListener = new BtsBaseLightView.ItemClickListener() {
        {
            // Never runs; only references the Hack class
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Nothing happens until both a listener and data are present. The size check drops
            // positions past the current list: with 8 entities, position 8 is ignored.
            if (listener != null && data != null) {
                List<GridEntity> entities = data.getGridEntities();
                if (entities != null && entities.size() > position) {
                    GridEntity entity = entities.get(position);
                    // The boolean result feeds the case-insensitive key check below. The tracking
                    // event is sent whether or not the URL was handled.
                    boolean handled = listener.onUrlHandled(entity.getUrl());
                    // 101 项点击未被处理且不可用时，提示需要添加车辆
                    if (entity.getItemKey().equalsIgnoreCase("101")
                            && !handled
                            && !data.isEnabled()) {
                        ToastHelper.showShortInfo(context, ResourceStrings.getString(R.string.bts_third_service_need_add_car));
                    }
                    // Grid项点击上报
                    OmegaTracker.createEventBuilder("beat_p_eight_ck")
                            .putParam("uid", LoginFacade.getUid())
                            .putParam("item_key", entity.getItemKey())
                            .send();

                }
            }
        }
    };

}
