package com.didi.carmate.common.push20.model.action;

import com.google.gson.annotations.SerializedName;

/**
 * Closes the page (or part) the action reaches.
 */
public class BtsCloseAction extends BtsBaseAction {
}
