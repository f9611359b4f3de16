/*
 * Adapts a FlexBox web container to ICmlActivityInstance so the Chameleon engine can treat it as
 * one of its instances. Most calls forward to the wrapped FlexBox. Messages to JS are wrapped in
 * BtsFusionProtocolModel and written through the FlexBox's writer. setPageResult, reload,
 * degradeToH5 and onResult do nothing, and getActivity returns null.
 */
package com.didi.chameleon.fusion.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.didi.carmate.flexbox.FlexBox;
import com.didi.carmate.framework.web.WebFlexBox;
import com.didi.chameleon.fusion.wrapper.BtsFusionProtocolModel;
import com.didi.chameleon.sdk.CmlEngine;
import com.didi.chameleon.sdk.ICmlActivityInstance;

public class BtsFusionInstance implements ICmlActivityInstance {

    private final String instanceId;

    private FlexBox flexBox;

    public BtsFusionInstance(FlexBox flexBox) {
        this.flexBox = flexBox;
        // The id is generated once, here, and never changes; BtsFusionInterrupt uses it as the key
        // when it registers this instance and when it removes it.
        this.instanceId = CmlEngine.getInstance().generateInstanceId();
    }

    @Override
    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public String getTargetURL() {
        return flexBox.getTargetURL();
    }

    @Override
    public String getCurrentURL() {
        return flexBox.getCurrentURL();
    }

    @Override
    public void setPageResult(int resultCode, Intent data) {
    }

    @Override
    public void nativeToJs(String data) {
        BtsFusionProtocolModel protocolModel = new BtsFusionProtocolModel(data);
        // When this writer comes from BtsFusionWriterFactory, a BtsFusionProtocolModel skips its
        // callback routing and goes straight to the base writeBack.
        flexBox.getWriter().writeBack(protocolModel);
    }

    @Override
    public void reload(String baseUrl) {
    }

    @Override
    public void overrideAnim(int enterAnim, int exitAnim) {
        flexBox.overrideAnim(enterAnim, exitAnim);
    }

    @Override
    public void degradeToH5(int code) {
    }

    @Override
    public void updateNaviTitle(String title) {
        // Only a WebFlexBox can show a title; for any other FlexBox the title is ignored, just as
        // getObjectView yields null for it.
        if (flexBox instanceof WebFlexBox) {
            ((WebFlexBox) flexBox).setWebTitle(title);
        }
    }

    @Override
    public Context getContext() {
        return flexBox.getContext();
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void onResult(int request, String data) {
    }

    @Override
    public View getObjectView() {
        if (flexBox instanceof WebFlexBox) {
            return ((WebFlexBox) flexBox).getWebView();
        }
        return null;
    }

    @Override
    public boolean isActivity() {
        return flexBox.isActivity();
    }

    @Override
    public boolean isView() {
        return flexBox.isView();
    }

    @Override
    public void finishSelf() {
        flexBox.finishSelf();
    }

    @Override
    public boolean isInDialog() {
        return flexBox.isInDialog();
    }

    @Override
    public boolean isValid() {
        return flexBox.isValid();
    }

}
