/*
 * Stand-in for the side-bar SDK's red-dot / "new" badge of an entrance (com.didi.sdk.sidebar.model):
 * its id in the badge table and whether the user has clicked it (0 = not yet).
 */
package com.didi.sdk.sidebar.model;

import java.io.Serializable;

public class NewMsgAlert implements Serializable {

    private int id;
    private int isClicked;

    public NewMsgAlert() {
    }

    public NewMsgAlert(int id, int isClicked) {
        this.id = id;
        this.isClicked = isClicked;
    }

    public int getId() {
        return id;
    }

    public int getIsClicked() {
        return isClicked;
    }

    public void setIsClicked(int isClicked) {
        this.isClicked = isClicked;
    }

    @Override
    public String toString() {
        return "NewMsgAlert{id=" + id + ", isClicked=" + isClicked + "}";
    }
}
