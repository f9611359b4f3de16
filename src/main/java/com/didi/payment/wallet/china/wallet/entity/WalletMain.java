/*
 * Groups a title, a pay item, ad and discount lists, an Asset group and a Financial group into one
 * Serializable object. Besides plain getters and setters, it offers shortcuts that reach into its
 * groups and return null when the group itself is missing, so callers need not check asset or
 * financial first. Asset extends BaseItem and adds its own item list, a bubble, an insurance item
 * and a bind-card item. Financial holds two lists and a name.
 */
package com.didi.payment.wallet.china.wallet.entity;

import java.io.Serializable;
import java.util.List;

public class WalletMain implements Serializable {

    private String title;
    private BaseItem pay;
    private List<BaseItem> adList;
    private Asset asset;
    private List<BaseItem> discountItemList;
    private Financial financial;

    public List<BaseItem> getAdList() {
        return adList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BaseItem getPay() {
        return pay;
    }

    public void setPay(BaseItem pay) {
        this.pay = pay;
    }

    /**
     * Returns null when asset is null, and otherwise whatever Asset holds, which may itself be
     * null, so a null result does not tell the two cases apart.
     */
    public BaseItem getInsuranceItem() {
        if (asset == null) {
            return null;
        }
        return asset.getInsuranceItem();
    }

    public void setAdList(List<BaseItem> adList) {
        this.adList = adList;
    }

    public Asset getAsset() {
        return asset;
    }


    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public List<BaseItem> getDiscountItemList() {
        return discountItemList;
    }

    public void setDiscountItemList(List<BaseItem> discountItemList) {
        this.discountItemList = discountItemList;
    }

    public Financial getFinancial() {
        return financial;
    }

    public void setFinancial(Financial financial) {
        this.financial = financial;
    }


    /**
     * Returns Financial's permanentList field directly, or null when financial is unset.
     */
    public List<BaseItem> getFinancialServiceItem() {
        if (financial == null) {
            return null;
        }
        return financial.getPermanentList();
    }

    /**
     * The same shortcut for recommendedList, with the same null result when financial is unset.
     */
    public List<BaseItem> getFinancialServiceSmallItem() {
        if (financial == null) {
            return null;
        }
        return financial.getRecommendedList();
    }

    /**
     * Covers adList, asset, discountItemList and financial only; title and pay are left out of the
     * string.
     */
    @Override
    public String toString() {
        return "WalletMain{" +
                "adList=" + adList +
                ", asset=" + asset +
                ", discountItemList=" + discountItemList +
                ", financial=" + financial +
                '}';
    }

    /**
     * Its toString prints only the four fields declared here, not those inherited from BaseItem.
     */
    public static class Asset extends BaseItem {
        private List<BaseItem> assetItemList;
        private BaseItem bubble;
        private BaseItem insuranceItem;

        private WalletBindCardItem bindCardItem;

        public List<BaseItem> getAssetItemList() {
            return assetItemList;
        }

        public void setAssetItemList(List<BaseItem> assetItemList) {
            this.assetItemList = assetItemList;
        }

        public BaseItem getBubble() {
            return bubble;
        }

        public void setBubble(BaseItem bubble) {
            this.bubble = bubble;
        }

        public BaseItem getInsuranceItem() {
            return insuranceItem;
        }

        public void setInsuranceItem(BaseItem insuranceItem) {
            this.insuranceItem = insuranceItem;
        }

        public WalletBindCardItem getBindCardItem() {
            return bindCardItem;
        }

        public void setBindCardItem(WalletBindCardItem bindCardItem) {
            this.bindCardItem = bindCardItem;
        }

        @Override
        public String toString() {
            return "Asset{" +
                    "assetItemList=" + assetItemList +
                    ", bubble=" + bubble +
                    ", insuranceItem=" + insuranceItem +
                    ", bindCardItem=" + bindCardItem +
                    '}';
        }
    }

    /**
     * Unlike Asset, this is not a BaseItem; it only bundles two item lists with a name.
     */
    public static class Financial implements Serializable {
        private List<BaseItem> permanentList;
        private List<BaseItem> recommendedList;
        private String name;

        public List<BaseItem> getPermanentList() {
            return permanentList;
        }

        public void setPermanentList(List<BaseItem> permanentList) {
            this.permanentList = permanentList;
        }

        public List<BaseItem> getRecommendedList() {
            return recommendedList;
        }

        public void setRecommendedList(List<BaseItem> recommendedList) {
            this.recommendedList = recommendedList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Financial{" +
                    "name='" + name + '\'' +
                    ", permanentList=" + permanentList +
                    ", recommendedList=" + recommendedList +
                    '}';
        }
    }
}
