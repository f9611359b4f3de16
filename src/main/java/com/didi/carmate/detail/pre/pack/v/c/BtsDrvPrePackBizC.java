/*
 * Driver-side controller for the pre-order pack detail page, built on BtsPreBaseBizC. Incoming
 * models are cast to BtsPackDetailModel and passed back to the base class's update through
 * bindPackModel. getChildren creates the feature-pack child and places it ahead of the base
 * children. That child's pushMapMargin then sets the collapsed height, so getCollapsedHeight
 * returns 0 until getChildren has run. The class also supplies the shimmer view, the pack map
 * controller and an action executor bound to PackPreVm.
 */
package com.didi.carmate.detail.pre.pack.v.c;

import android.view.ViewGroup;

import com.didi.carmate.common.mvvm.v.c.BtsBaseC;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel;
import com.didi.carmate.detail.cm.BtsActionExecutor;
import com.didi.carmate.detail.ft.BtsFeatPackDC;
import com.didi.carmate.detail.ft.BtsFeatPackDCGuildImpl;
import com.didi.carmate.detail.map.BtsCommonMapC;
import com.didi.carmate.detail.pre.BtsPackPreMapC;
import com.didi.carmate.detail.pre.base.v.c.BtsPreBaseBizC;
import com.didi.carmate.detail.pre.pack.m.store.PackPreStore;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.detail.pre.pack.vm.PackPreVm;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailBaseShimmerView;
import com.didi.carmate.detail.view.widget.shimmer.BtsDetailDrvShimmerView;
import com.didi.carmate.microsys.Logger;

import java.util.ArrayList;
import java.util.List;

public class BtsDrvPrePackBizC extends BtsPreBaseBizC {
    /**
     * Assigned only in getChildren and read by getCollapsedHeight and nowhere else in this class.
     */
    private BtsFeatPackDC featPack;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onDataUpdated(BtsDetailBaseModel model, boolean firstTime) {
        // The cast throws ClassCastException for any model that is not a BtsPackDetailModel.
        // Routing through bindPackModel lets subclasses hook the typed update.
        bindPackModel((BtsPackDetailModel) model, firstTime);
    }

    public BtsDrvPrePackBizC(BtsDetailPageActivity activity) {
        super(activity);
        // The open event is sent only when the activity is available at construction time.
        if (getActivity2() != null) {
            getActivity2().sendOpEventWithArgs("op_detail_invite_pack_drv", new String[0]);
        }
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
    }

    @Override
    public String getFromSource() {
        return "320";
    }

    @Override
    protected BtsDetailBaseShimmerView createShimmerView() {
        // Callers must handle the null returned when there is no activity.
        if (getActivity() != null) {
            return new BtsDetailDrvShimmerView(getActivity());
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getTag2() {
        return "BtsPrePackOrderForDC";
    }

    protected void bindPackModel(BtsPackDetailModel model, boolean firstTime) {
        // This calls super directly so it skips this class's own onDataUpdated, which would
        // otherwise call bindPackModel again and recurse forever.
        super.onDataUpdated(model, firstTime);
    }

    /**
     * This value is passed to the action executor built in hideShimmer, so a subclass that
     * overrides it changes that executor.
     */
    public int getPackType() {
        return 0;
    }

    @Override
    protected int getCollapsedHeight() {
        // The collapsed height follows the feature pack's map margin and falls back to 0 before
        // getChildren has created it.
        if (featPack != null) {
            return featPack.pushMapMargin();
        }
        return 0;
    }

    @Override
    protected List<BtsBaseC> getChildren() {
        List<BtsBaseC> res = super.getChildren();
        List<BtsBaseC> child = new ArrayList<>();

        // Each call builds a new feature pack and replaces the field, so getCollapsedHeight always
        // reads the most recently created child.
        featPack = createFeatPack();
        // The feature pack is added first, so it comes before every child returned by the base
        // class.
        child.add(featPack);

        if (res != null) {
            child.addAll(res);
        }

        return child;
    }

    private BtsFeatPackDC createFeatPack() {
        return new BtsFeatPackDCGuildImpl(buildContainerParams(), new BtsFeatPackDC.BackListener() {
            @Override
            public void onBack() {
                Logger.get().info("BtsPrePackOrderForDC", "onBackPressed");
                // Back is offered to handleBackPressed first, and the activity finishes only when
                // that returns false.
                if (!handleBackPressed()) {
                    getActivity2().finish();
                }
            }
        });
    }

    @Override
    protected BtsCommonMapC hideNetState() {
        DetailContext params = buildContainerParams();
        // The map controller gets its own fresh DetailContext, with the activity's root content
        // view as its container.
        params.contentView = (ViewGroup) getActivity2().findViewById(android.R.id.content);
        return new BtsPackPreMapC(params);
    }

    @Override
    protected BtsActionExecutor<BtsPackDetailModel, PackPreStore, PackPreVm> hideShimmer() {
        // The anonymous executor is bound to PackPreVm and this page's pack type, and carries its
        // own log tag.
        return new BtsActionExecutor<BtsPackDetailModel, PackPreStore, PackPreVm>(getActivity2(), getPackType()) {
            @Override
            public Class<PackPreVm> getVmClass2() {
                return PackPreVm.class;
            }

            @Override
            protected String getTag2() {
                return "DrvPrePackActionC";
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public Class<PackPreVm> getVmClass2() {
        return PackPreVm.class;
    }

    @Override
    public void dispatchEvent() {

    }
}
