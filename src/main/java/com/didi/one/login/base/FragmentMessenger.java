/*
 * A serializable bag of sign-in values (cell, scene, code, key, password, SMS type, captcha) that
 * fragments pass to each other through their argument Bundles. Setters chain by returning this. A
 * receiving fragment calls cloneObj to get a shallow copy, so edits to its copy do not change the
 * instance stored in the arguments.
 */
package com.didi.one.login.base;

import java.io.Serializable;

/**
 * <p/>
 * 集中统一管理在 fragment 之间传递的相关 message entity
 */
@SuppressWarnings("unused")
public class FragmentMessenger implements Serializable, Cloneable {

  private String cell;

  private String scene;

  private String code;

  private String rsakey;

  private String password;

  /**
   * Defaults to 0 when setSmstype is never called.
   */
  private int smstype = 0;

  private String captcha;

  public FragmentMessenger setScene(String scene) {
    this.scene = scene;
    return this;
  }

  public FragmentMessenger setCell(String cell) {
    this.cell = cell;
    return this;
  }

  public FragmentMessenger setCode(String code) {
    this.code = code;
    return this;
  }

  public FragmentMessenger setRsakey(String rsakey) {
    this.rsakey = rsakey;
    return this;
  }

  public FragmentMessenger setPassword(String password) {
    this.password = password;
    return this;
  }

  public FragmentMessenger setSmstype(int smstype) {
    this.smstype = smstype;
    return this;
  }

  public FragmentMessenger setCaptcha(String captcha) {
    this.captcha = captcha;
    return this;
  }

  public String getCaptcha() {
    return captcha;
  }

  public String getCell() {
    return cell;
  }

  public String getScene() {
    return scene;
  }

  public String getCode() {
    return code;
  }

  public String getRsakey() {
    return rsakey;
  }

  public String getPassword() {
    return password;
  }

  public int getSmstype() {
    return smstype;
  }

  @Override
  public String toString() {
    return "FragmentMessenger{" + "cell='" + cell + '\'' + ", scene='" + scene + '\'' + ", code='" + code + '\'' + ", rsakey='"
        + rsakey + '\'' + ", password='" + password + '\'' + ", smstype=" + smstype + '}';
  }

  /**
   * The class implements Cloneable, so super.clone copies every field. All fields are Strings or
   * an int, so the copy can be changed without affecting the original. In the catch branch the
   * result is a fresh, empty instance, and all values are lost.
   */
  public Object cloneObj() {
    FragmentMessenger o = null;
    try {
      o = (FragmentMessenger) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      o = new FragmentMessenger();
    }
    return o;
  }
}
