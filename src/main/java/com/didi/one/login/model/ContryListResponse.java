package com.didi.one.login.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the country list request: errno 0 and the countries a phone may come from.
 */
public class ContryListResponse implements Serializable {
    public int errno;
    public String error;
    public List<CountryRule> countries;
}
