/*
 * Stand-in for the face SDK's mask-check guide answer (com.didichuxing.diface.gauze.http.data.GauzeGuideResult).
 */
package com.didichuxing.diface.gauze.http.data;

import java.io.Serializable;

public class GauzeGuideResult implements Serializable {
    public String title;
    public String desc;
}
