/*
 * Holds the user's feedback answer as a list of entries, each with its text, create_time, status
 * and id, all kept as strings and passed through unchecked.
 */
package com.fenrezo.bean;

import java.util.List;

/** The user's feedback list. */
public class FeedBackBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() { return content; }
    public void setContent(List<ContentBean> content) { this.content = content; }

    public static class ContentBean {
        private String content;
        private String create_time;
        /**
         * A string, so compare it by string equality rather than as a number.
         */
        private String status;
        private String id;

        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getCreate_time() { return create_time; }
        public void setCreate_time(String create_time) { this.create_time = create_time; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
    }
}
