/*
 * Holds one option of the filter list: the shown text, the id that BtsSpinner stores as the
 * selection, and optional extras such as a count string, an attached object and a local id.
 * getText and getId feed the spinner's title and selected id. toString prints every field.
 */
package com.didi.carmate.list.common.widget.spinner;

import com.didi.carmate.common.model.BtsGsonStruct;

/**
 * 筛选列表item
 */
public class BtsSpinnerItem implements BtsGsonStruct {

    public boolean matchParent; //是否匹配parent的宽度
    public String message; //显示的消息
    public String num;

    public Object obj; // 携带的额外信息
    public long serverID; //对应服务器ID
    public int localID; //本地ID
    public boolean selected; //是否选中

    /**
     * The int id is widened into the long serverID. Fields a constructor does not set keep their
     * Java defaults, such as null num or obj and a localID of 0.
     */
    public BtsSpinnerItem(String msg, Object obj, String num, int id) {
        this.message = msg;
        this.obj = obj;
        serverID = id;
        this.num = num;
    }

    public BtsSpinnerItem(String msg, int id, int localId) {
        message = msg;
        serverID = id;
        localID = localId;
    }

    public BtsSpinnerItem(String msg, long id) {
        message = msg;
        serverID = id;
    }

    public String getText() {
        return message;
    }

    public long getId() {
        return serverID;
    }

    @Override
    public String toString() {
        return "BtsSpinnerItem{" +
                "matchParent=" + matchParent +
                ", message='" + message + '\'' +
                ", num='" + num + '\'' +
                ", obj=" + obj +
                ", serverID=" + serverID +
                ", localID=" + localID +
                ", selected=" + selected +
                '}';
    }
}
