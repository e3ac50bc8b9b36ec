/*
 * Mutable holder for one contact: a name, a phone number or email, and an index letter, all set
 * and read through plain setters and getters.
 */
package com.jaltevel.basic.beans;

import com.jaltevel.basic.model.ModelBean;

/**
 * 通讯录联系人: 姓名, 号码(或邮箱), 索引首字母
 */
public class PhoneCtxBean extends ModelBean {

    private String name;
    private String phone;
    /**
     * Index letter used to group contacts; no code here derives it from the name, so the caller
     * must set it.
     */
    private String firstChar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }
}
