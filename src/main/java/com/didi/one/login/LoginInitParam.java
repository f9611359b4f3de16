/*
 * A mutable parameter holder handed to LoginFacade.init. Each setter stores one value and returns
 * this, so setup can be written as one chained expression. Any field that is never set stays null,
 * or 0 for role and source. LoginFacade reads the locale-code listener itself before passing the
 * whole object to the selected implementation.
 */
package com.didi.one.login;

import com.didi.one.login.globalization.LocCountryListener;
import com.didi.one.login.globalization.LocaleCodeListener;
import com.didi.one.login.log.TraceLogListener;
import com.didi.one.login.net.DevModeListener;
import com.didi.one.login.webview.WebViewListener;

/**
 * <p/>
 * initialize参数
 */
@SuppressWarnings("unused")
public class LoginInitParam {

  private String originId;

  /**
   * Stays 0 when setRole is never called, and likewise source stays 0.
   */
  private int role;

  private int source;

  private WebViewListener webViewListener;

  private DevModeListener devModeListener;

  private LocCountryListener locCountryListener;

  private TraceLogListener traceLogListener;

  /**
   * LoginFacade.init passes this to GlobalizationController only when it is non-null.
   */
  private LocaleCodeListener localeCodeListener;

  public LoginInitParam setOriginId(String originId) {
    this.originId = originId;
    return this;
  }

  public LoginInitParam setRole(int role) {
    this.role = role;
    return this;
  }

  public LoginInitParam setSource(int source) {
    this.source = source;
    return this;
  }

  public LoginInitParam setWebViewListener(WebViewListener webViewListener) {
    this.webViewListener = webViewListener;
    return this;
  }

  public LoginInitParam setDevModeListener(DevModeListener devModeListener) {
    this.devModeListener = devModeListener;
    return this;
  }

  public LoginInitParam setLocCountryListener(LocCountryListener locCountryListener) {
    this.locCountryListener = locCountryListener;
    return this;
  }

  public LoginInitParam setTraceLogListener(TraceLogListener traceLogListener) {
    this.traceLogListener = traceLogListener;
    return this;
  }

  public LoginInitParam setLocaleCodeListener(LocaleCodeListener localeCodeListener) {
    this.localeCodeListener = localeCodeListener;
    return this;
  }

  public String getOriginId() {
    return originId;
  }

  public int getRole() {
    return role;
  }

  public int getSource() {
    return source;
  }

  public WebViewListener getWebViewListener() {
    return webViewListener;
  }

  public DevModeListener getDevModeListener() {
    return devModeListener;
  }

  public LocCountryListener getLocCountryListener() {
    return locCountryListener;
  }

  public TraceLogListener getTraceLogListener() {
    return traceLogListener;
  }

  public LocaleCodeListener getLocaleCodeListener() {
    return localeCodeListener;
  }
}
