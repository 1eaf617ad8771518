/*
 * Holds a status and a list of award entries, each a nickname and an amount as text; all fields
 * stay at their defaults until set.
 */
package com.fenrezo.bean;

import java.util.List;

/** Latest award records. */
public class UpViewBean {
    private int status;
    private List<ContentBean> content;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public List<ContentBean> getContent() { return content; }
    public void setContent(List<ContentBean> content) { this.content = content; }

    public static class ContentBean {
        private String user_nickname;
        /**
         * Text; DecimalFormatUtils.format accepts such a string but throws on anything that is not
         * a number.
         */
        private String awards_money;

        public String getUser_nickname() { return user_nickname; }
        public void setUser_nickname(String user_nickname) { this.user_nickname = user_nickname; }
        public String getAwards_money() { return awards_money; }
        public void setAwards_money(String awards_money) { this.awards_money = awards_money; }
    }
}
