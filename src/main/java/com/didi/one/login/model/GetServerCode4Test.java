/*
 * Carries a phone and a role for the test-environment code request; toString prints both values
 * unmasked.
 */
package com.didi.one.login.model;

import java.io.Serializable;

/**
 * 测试环境获取服务端验证码.
 */
public class GetServerCode4Test implements Serializable {
    private String phone;
    private int role;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return "GetServerCode4Test{phone='" + phone + "', role=" + role + '}';
    }
}
