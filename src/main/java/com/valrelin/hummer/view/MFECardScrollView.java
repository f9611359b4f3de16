/*
 * Exposes a horizontally paging card list to JavaScript as a Hummer component. createViewInstance
 * builds an MFEPageScrollView holding one HummerLayout container, and the JS methods act on that
 * shared pair: initParams passes the card count and widths to the scroll view, addViews appends
 * components to the container, scrollViewDidScrollToJS stores the callback the scroll view calls
 * on each fling, and scrollViewToIndex pages to a given card.
 */
package com.valrelin.hummer.view;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.c_2;
import com.didi.hummer.render.component.a.e_2;
import com.didi.hummer.render.style.HummerLayout;

@Component
public class MFECardScrollView extends e_2<MFEPageScrollView> {

    private HummerLayout mContainer;
    private MFEPageScrollView mfePageScrollView;

    public MFECardScrollView(com.didi.hummer.context.a_2 hmContext, c_2 jsContext, String viewId) {
        super(hmContext, jsContext, viewId);
    }

    @Override
    protected MFEPageScrollView createViewInstance(Context context) {
        mContainer = new HummerLayout(getContext());
        mfePageScrollView = new MFEPageScrollView(context);
        // The container is the scroll view's child, and addViews puts every card into it, so the
        // cards scroll together inside one row.
        mfePageScrollView.addView(mContainer);
        return mfePageScrollView;
    }

    @JsMethod
    public void initParams(int childSize, int cardWidth, int spanWidth) {
        mfePageScrollView.setSubChildCnt(childSize);
        mfePageScrollView.setCardWidth(com.didi.function.base.e.c_2.a(getContext(), cardWidth));
        // The last-card step is 2 × cardWidth − spanWidth before conversion; for example cardWidth
        // 300 and spanWidth 340 give 300 − 40 = 260.
        mfePageScrollView.setDiffW(com.didi.function.base.e.c_2.a(getContext(), cardWidth - (spanWidth - cardWidth)));
    }

    @JsMethod
    public void addViews(e_2 view) {
        // A null component is ignored rather than added to the container.
        if (view == null) return;
        view.getJSValue().j();
        mContainer.a(view);
    }

    @JsMethod
    public void scrollViewDidScrollToJS(com.didi.hummer.core.engine.a_2 func) {
        // A null function leaves any earlier callback in place.
        if (func != null) {
            mfePageScrollView.setJSCallback(func);
        }
    }

    @JsMethod
    public void scrollViewToIndex(final int index) {
        mfePageScrollView.scrollToIndex(index);
    }
}
