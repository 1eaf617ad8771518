/*
 * Holds the answer for a handed-out gift code: an int status, a msg and content carrying the code
 * as novice.
 */
package com.fenrezo.bean;

/** A gift code handed out. */
public class GiftNumberBean {
    /**
     * Primitive int, so a missing status reads as 0.
     */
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
        private String novice;

        public String getNovice() { return novice; }
        public void setNovice(String novice) { this.novice = novice; }
    }
}
