/*
 * Holds one parsed configuration payload for a city: tab ordering, first-level menu entries,
 * red-dot and startup markers, operation entries, country data, a default menu selection and
 * currency. Gson fills each field from the JSON key named in its SerializedName. Every setter
 * stores its argument directly and every getter returns the stored field, so callers see and
 * change the same lists and arrays. Equality and hashing cover only part of the fields, which
 * matters when instances are compared or used as keys.
 */
package com.didi.sdk.misconfig.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didi.sdk.misconfig.model.tab.TabSortInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MisConfigConcreteInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    @SerializedName("cityId")
    private int mCityId;
    /**
     * Read from the JSON key menuList1, which is separate from menuList below; equals compares it
     * element by element through Arrays.equals.
     */
    @SerializedName("menuList1")
    private TabSortInfo[] mTabSortInfo;
    @SerializedName("menuList")
    private ArrayList<FirstTabInfo> mFirstTabInfo;
    @SerializedName("redDot")
    private List<RedDot> mRedDot;
    @SerializedName("startUps")
    private List<StartUpRedDot> mStartUpRedDot;
    @SerializedName("opEnter")
    private Operation[] mOpEnter;
    /**
     * 国家id
     */
    @SerializedName("countryId")
    private int mCountryId;

    @SerializedName("countryIsoCode")
    private String mCountryIsoCode;
    @SerializedName("defaultSelectMenu")
    private DefaultSelectMenu defaultSelectMenu;

    @SerializedName("currency")
    private Currency currency;

    /**
     * Boolean.FALSE unboxes to false, so the guarded block never runs and every field stays at its
     * default until Gson or the setters fill it.
     */
    public MisConfigConcreteInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public Currency getCurrency() {
        return currency;
    }
    public int getCityId() {
        return mCityId;
    }

    public void setCityid(int cityId) {
        mCityId = cityId;
    }
    
    public List<RedDot> getRedDot() {
        return mRedDot;
    }

    public void setRedDot(List<RedDot> redDot) {
        mRedDot = redDot;
    }

    public List<StartUpRedDot> getStartUpRedDot(){
        return mStartUpRedDot;
    }

    public void setStartUpRedDot(List<StartUpRedDot> startUps){
        mStartUpRedDot=startUps;
    }

    public TabSortInfo[] getTabSortInfo() {
        return mTabSortInfo;
    }

    public void setTabSortInfo(TabSortInfo[] tabSortInfo) {
        mTabSortInfo = tabSortInfo;
    }

    public ArrayList<FirstTabInfo> getFirstTabInfo() {
        return mFirstTabInfo;
    }

    public void setFirstTabInfo(ArrayList<FirstTabInfo> firstTabInfo) {
        mFirstTabInfo = firstTabInfo;
    }

    public Operation[] getOpEnter() {
        return mOpEnter;
    }

    public void setOpEnter(Operation[] opEnter) {
        mOpEnter = opEnter;
    }

    public int getCountryId() {
        return mCountryId;
    }

    public void setCountryId(int countryId) {
        mCountryId = countryId;
    }

    public String getCountryIsoCode() {
        return mCountryIsoCode;
    }

    public void setCountryIsoCode(String countryIsoCode) {
        mCountryIsoCode = countryIsoCode;
    }

    public DefaultSelectMenu getDefaultSelectMenu() {
        return defaultSelectMenu;
    }

    public void setDefaultSelectMenu(DefaultSelectMenu defaultSelectMenu) {
        this.defaultSelectMenu = defaultSelectMenu;
    }

    /**
     * Two infos are equal when city id, country id, tab sort array, red-dot list and operation
     * array all match. The first-tab list, startup list, ISO code, default menu and currency are
     * ignored, so configs that differ only in those fields compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        MisConfigConcreteInfo info = (MisConfigConcreteInfo) o;

        if ( mCityId != info.mCityId ) return false;
        if ( mCountryId != info.mCountryId ) return false;
        if ( !Arrays.equals(mTabSortInfo, info.mTabSortInfo) ) return false;
        // Null-aware list comparison: two null lists match, but a null list and an empty list do
        // not.
        if ( mRedDot != null ? !mRedDot.equals(info.mRedDot) : info.mRedDot != null )
            return false;
        return Arrays.equals(mOpEnter, info.mOpEnter);

    }

    /**
     * Combines the same fields as equals except country id, using the usual 31 multiplier. Any
     * field added here must also be checked in equals, or equal objects could hash differently.
     */
    @Override
    public int hashCode() {
        int result = mCityId;
        result = 31 * result + (mTabSortInfo != null ? Arrays.hashCode(mTabSortInfo) : 0);
        result = 31 * result + (mRedDot != null ? mRedDot.hashCode() : 0);
        result = 31 * result + (mOpEnter != null ? Arrays.hashCode(mOpEnter) : 0);
        return result;
    }

    /**
     * Prints every field, including those that equals ignores, and shows arrays by content through
     * Arrays.toString.
     */
    @Override
    public String toString() {
        return "MisConfigConcreteInfo{" +
                "mCityId=" + mCityId +
                ", mTabSortInfo=" + Arrays.toString(mTabSortInfo) +
                ", mFirstTabInfo=" + mFirstTabInfo +
                ", mRedDot=" + mRedDot +
                ", mStartUpRedDot=" + mStartUpRedDot +
                ", mOpEnter=" + Arrays.toString(mOpEnter) +
                ", mCountryId=" + mCountryId +
                ", mCountryIsoCode='" + mCountryIsoCode+'\'' +
                ", defaultSelectMenu=" + defaultSelectMenu +
                ", currency=" + currency +
                '}';
    }
}
