/*
 * Stand-in for the DiDi Pay cashier SDK's page manager: keeps the pages in order, attaches each
 * one it gets, and hands an activity result to the page that asked for it (else the first page).
 */
package com.didi.didipay.pay.page.impl;

import android.app.Activity;
import android.content.Intent;

import com.didi.didipay.pay.page.Page;
import com.didi.didipay.pay.page.PageListener;
import com.didi.didipay.pay.page.PageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultPageManager implements PageManager {

    private final Activity activity;
    private final PageListener listener;
    private final List<Page> pages = new ArrayList<>();
    private final Map<Integer, Page> waiting = new HashMap<>();

    public DefaultPageManager(Activity activity, PageListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void add(Page page) {
        if (page != null && !pages.contains(page)) {
            pages.add(page);
            page.attach(activity, listener);
        }
    }

    @Override
    public void remove(Page page) {
        if (pages.remove(page)) {
            page.onDetach();
        }
    }

    @Override
    public boolean contains(Page page) {
        return pages.contains(page);
    }

    @Override
    public Page getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    @Override
    public ResultHandler getResultHandler() {
        final Page first = getPage(0);
        if (first == null) {
            return null;
        }
        return new ResultHandler() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                first.onActivityResult(requestCode, resultCode, data);
            }
        };
    }

    @Override
    public void startPageForResult(Page page, int requestCode) {
        waiting.put(requestCode, page);
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Page page = waiting.remove(requestCode);
        if (page == null) {
            page = getPage(0);
        }
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
