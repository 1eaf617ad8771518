/*
 * Holds a user's id and account name, both set by the constructor.
 */
package com.fenrezo.bean;

/**
 * 用户表记录
 */

public class UserBean {
    public String userId;
    public String account;

    public UserBean(String userId, String account) {
        this.userId = userId;
        this.account = account;
    }
}
