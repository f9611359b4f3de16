/*
 * Holds one spinner entry: display text, the server-side id reported on selection, and the localID
 * position the spinners use to choose default or selected styling. getText and getId expose
 * message and serverID. Each constructor fills only its own subset of fields, leaving the rest at
 * defaults such as localID 0 and null strings.
 */
package com.didi.theonebts.business.list.widget.spinner;

import com.didi.carmate.common.model.BaseModel2;

public class BtsSpinnerItem implements BaseModel2 {
    public long serverID;
    public int localID;
    public String message;
    public String num;
    public Object obj;
    public boolean selected;

    public BtsSpinnerItem(String message, Object obj, String num, int serverID) {
        this.message = message;
        this.obj = obj;
        this.serverID = serverID;
        this.num = num;
    }

    /**
     * localID is the entry's index in its list; the spinners treat 0 as the default entry and
     * style it grey.
     */
    public BtsSpinnerItem(String message, int serverID, int localID) {
        this.message = message;
        this.serverID = serverID;
        this.localID = localID;
    }

    public BtsSpinnerItem(String message, long serverID) {
        this.message = message;
        this.serverID = serverID;
    }

    public String getText() {
        return message;
    }

    public long getId() {
        return serverID;
    }
}
