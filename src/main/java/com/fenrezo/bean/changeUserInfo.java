package com.fenrezo.bean;

/**
 * 修改用户信息
 */

public class changeUserInfo {
}
