/*
 * Holds a login answer: an int status, a text message and a content object with the account's id
 * and account name. Content is null until set, so it needs a check even after status is read.
 */
package com.fenrezo.bean;

/** Login answer. */
public class UserLogin {
    private int status;
    private String msg;
    private ContentBean content;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        private String id;
        private String account;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getAccount() { return account; }
        public void setAccount(String account) { this.account = account; }
    }
}
