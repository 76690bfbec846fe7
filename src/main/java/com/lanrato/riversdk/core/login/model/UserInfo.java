/*
 * Immutable account record: the constructor sets the name and password once, and afterwards they
 * are only read.
 */
package com.lanrato.riversdk.core.login.model;

/**
 * A saved account: name and password.
 */
public class UserInfo {

    private String username;
    private String pwd;

    public UserInfo(String username, String pwd) {
        this.username = username;
        this.pwd = pwd;
    }

    public String getUsername() {
        return username;
    }

    public String getPwd() {
        return pwd;
    }
}
