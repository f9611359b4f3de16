/*
 * Shows a web page with a title-bar button that opens the share panel. On creation it reads
 * hongbao.properties from the assets. Only when that file's custom_hongbao_channel value is
 * non-empty and equal to the app's channel id are the title, content, URL and image copied into
 * shareModel. Otherwise the model keeps its empty defaults and the button shares it unchanged.
 */
package com.didi.sdk.business.luckymoney;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.didi.passenger.sdk.R;
import com.didi.sdk.component.share.ShareView;
import com.didi.sdk.util.ShareUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.webview.WebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 乘客端获得分享红包入口
 */
public class LocShareWebViewActivity extends WebActivity {

    /**
     * Filled at most once, by loadShareConfig during onCreate, and read by shareContent on each
     * button click.
     */
    private ShareView.ShareModel shareModel = new ShareView.ShareModel();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadShareConfig();
        // The right image is hidden and the right button shown; the listener is set after
        // loadShareConfig, so the model is ready before any click.
        getWebTitleBar().getRightImage().setVisibility(View.GONE);
        getWebTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getWebTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                shareContent();
            }
        });
    }

    /**
     * 加载分享配置
     */
    private void loadShareConfig() {
        Properties prop = new Properties();
        try {
            InputStream inputStream = getAssets().open("hongbao.properties");
            if(inputStream != null) {
                try {
                    // Properties.load on a stream decodes bytes as ISO-8859-1; the stream is
                    // closed even if parsing fails.
                    prop.load(inputStream);
                } finally {
                    inputStream.close();
                }

                //判断是否属于定制渠道
                String channel = prop.getProperty("custom_hongbao_channel");
                // A missing or empty channel, or one that differs from the app's, leaves the model
                // unfilled.
                if(!TextUtil.isEmpty(channel)) {
                    boolean isMatchedChannel = (SystemUtil.getChannelId().equals(channel));
                    if(!isMatchedChannel) return;
                }
                else return;

                String shareTitle = prop.getProperty("custom_hongbao_share_title", "");
                // Turns the ISO-8859-1 characters back into the file's raw bytes and decodes them
                // as UTF-8, so non-Latin text stored as UTF-8 reads correctly. The content and URL
                // get the same treatment.
                shareTitle = new String(shareTitle.getBytes("ISO-8859-1"), "UTF-8");

                String shareContent = prop.getProperty("custom_hongbao_share_content", "");
                shareContent = new String(shareContent.getBytes("ISO-8859-1"), "UTF-8");

                String shareURL = prop.getProperty("custom_hongbao_url", "");
                shareURL = new String(shareURL.getBytes("ISO-8859-1"), "UTF-8");

                shareModel.title = shareTitle;
                shareModel.content = shareContent;
                shareModel.url = shareURL;
                shareModel.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hongbao_share);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    private void shareContent() {
        ShareUtil.showShareView(this, shareModel);
    }

}
