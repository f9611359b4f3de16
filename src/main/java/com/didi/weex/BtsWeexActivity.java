/*
 * Concrete Weex page that inflates a layout with a title bar, a loading view and a content area,
 * registers the content area as the Weex container, and starts rendering from its launch intent.
 * Launcher builds that intent from a URL and an optional serializable options map, and the options
 * become the page's query. On render success the loading view and title bar are hidden.
 */
package com.didi.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.didi.galrotra.common.recorder.ui.BtsRecordTitleBar;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;

import java.util.HashMap;

public final class BtsWeexActivity extends BtsAbsWeexActivity {

    private ViewGroup contentContainer;
    private BtsRecordTitleBar titleBar;
    private View loadingLayout;

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_OPTIONS = "options";

    public BtsWeexActivity() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The layout must be set and the container registered before rendering starts, so the rendered
     * view lands in the content area instead of replacing the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_weex_activity);
        initViews();
        renderFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {
        titleBar = (BtsRecordTitleBar) findViewById(R.id.bts_weex_title_bar);
        loadingLayout = findViewById(R.id.bts_weex_loading_layout);
        contentContainer = (ViewGroup) findViewById(R.id.bts_weex_content);
        // The title bar's back button behaves like the system back key.
        titleBar.setBackClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setViewContainer(contentContainer);
    }

    /**
     * An empty or missing url is only logged and nothing renders, so the loading view stays
     * visible. options is null when the launcher set none, and that null is passed on as the
     * query.
     */
    private void renderFromIntent() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        HashMap<String,Object> options = (HashMap<String, Object>) intent.getSerializableExtra(EXTRA_OPTIONS);
        if (TextUtils.isEmpty(url)) {
            LogUtils2.error("url cant be null !");
        } else {
            renderByUrl(url, options);
        }
    }

    @Override
    protected void onRenderSuccess() {
        super.onRenderSuccess();
        loadingLayout.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
    }


    /**
     * Builder for the start intent; call setOptions, if needed, before start.
     */
    final static class Launcher {
        private String url;
        private HashMap<String, Object> options;

        private Context context;

        Launcher(Context context, String url) {
            this.url = url;
            this.context = context;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * Returns this for chaining.
         */
        public Launcher setOptions(HashMap<String, Object> options) {
            this.options = options;
            return this;
        }


        /**
         * options go in as a serializable extra under the same key renderFromIntent reads; without
         * options, that extra is absent.
         */
        private Intent buildIntent() {
            Intent intent = new Intent(context, BtsWeexActivity.class);
            intent.putExtra(EXTRA_URL, url);
            if (options != null) {
                Bundle b = new Bundle();
                b.putSerializable(EXTRA_OPTIONS, options);
                intent.putExtras(b);
            }
            return intent;
        }

        void start() {
            context.startActivity(buildIntent());
        }
    }
}
