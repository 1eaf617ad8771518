/*
 * Holds the payment order answer's token_id as a string, read through getToken_id.
 */
package com.fenrezo.bean;

/** Payment order answer. */
public class PayBean {
    private String token_id;

    public String getToken_id() { return token_id; }
    public void setToken_id(String token_id) { this.token_id = token_id; }
}
