/*
 * Validates an AddressParam into a status code wrapped in AddressParamCheckInfo, and decides from
 * the request's scope, product and the current language whether the address feedback entry is
 * shown.
 */
package com.sdk.address.util;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.sdk.address.address.AddressParamCheckInfo;
import com.sdk.poibase.AddressParam;

public class CheckParamUtil {

    /**
     * Checks run in a fixed order and the first failure wins: null param gives 2, missing current
     * address gives 5, missing target address gives 8, otherwise 1.
     */
    public static AddressParamCheckInfo checkCommonAddrParam(AddressParam param) {
        if (param == null) {
            return new AddressParamCheckInfo(2);
        } else if (param.currentAddress == null) {
            return new AddressParamCheckInfo(5);
        } else if (param.targetAddress == null) {
            return new AddressParamCheckInfo(8);
        }
        return new AddressParamCheckInfo(1);
    }

    /**
     * @return true代表需要显示，false代表不显示
     * @params param
     * @description 根据param控制是否需要展示地址反馈入口
     */
    public static boolean shouldShowReportEntry(AddressParam param) {
        // Expects a non-null param; the product id is compared as its decimal string, e.g. 260
        // becomes "260".
        if (!param.isGlobalRequest && !Constant.UN_SUPPORT_PRODUCT_LIST.contains(String.valueOf(param.productid)) &&
                LocaleCodeHolder.getInstance().getCurrentLang().equals(Constent.LANG_CN)) {
            return true;
        }
        return false;
    }
}
