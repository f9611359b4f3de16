/*
 * Stand-in for the face SDK's mask-check compare answer (com.didichuxing.diface.gauze.http.data.GauzeCompareResult).
 */
package com.didichuxing.diface.gauze.http.data;

import java.io.Serializable;

public class GauzeCompareResult implements Serializable {
    public boolean pass;
    public double score;
}
