/*
 * Stand-in for the sidebar SDK's settings row model (com.didi.sdk.sidebar.setup.model.SetListModel):
 * one row of the settings list, its id (comd), title, right-hand info text, switch state and
 * description.
 */
package com.didi.sdk.sidebar.setup.model;

public class SetListModel {

    private final int comd;
    private final String title;
    private final boolean switchRow;
    private String infor = "";
    private boolean checked;
    private String description;
    private boolean visible = true;

    public SetListModel(int comd, String title, boolean switchRow) {
        this.comd = comd;
        this.title = title;
        this.switchRow = switchRow;
    }

    public int getComd() {
        return comd;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSwitch() {
        return switchRow;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
