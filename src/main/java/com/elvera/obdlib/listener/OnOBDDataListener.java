/*
 * Callback interface that receives each ReportData object via receive.
 */
package com.elvera.obdlib.listener;

import com.elvera.obdlib.bean.ReportData;

public interface OnOBDDataListener {
    void receive(ReportData data);
}
