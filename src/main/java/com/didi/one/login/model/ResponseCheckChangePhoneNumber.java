package com.didi.one.login.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the change-phone check: errno 0 allows the change, and data holds the hint lines
 * shown before it; otherwise error tells why not.
 */
public class ResponseCheckChangePhoneNumber implements Serializable {
    public int errno;
    public String error;
    public ArrayList<String> data;
}
