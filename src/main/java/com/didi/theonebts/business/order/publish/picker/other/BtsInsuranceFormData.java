/*
 * Picker model that wraps the raw JSON form description that InsuranceEditDialog reads to set its
 * labels.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import com.didi.theonebts.business.order.publish.api.picker.PickerContract;

import org.json.JSONObject;

public class BtsInsuranceFormData extends PickerContract.PickerModel {
    public JSONObject formData;
}
