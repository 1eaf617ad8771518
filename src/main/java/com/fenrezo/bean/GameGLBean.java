/*
 * A list of entries, each holding title, create_time, path and id as strings; the accessors only
 * pass the values through, with no parsing.
 */
package com.fenrezo.bean;

import java.util.List;

/** Guides or news of a game. */
public class GameGLBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() { return content; }
    public void setContent(List<ContentBean> content) { this.content = content; }

    /**
     * One entry; create_time stays a string, so any date use must parse it.
     */
    public static class ContentBean {
        private String title;
        private String create_time;
        private String path;
        /**
         * id is a string too, so match entries with equals.
         */
        private String id;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getCreate_time() { return create_time; }
        public void setCreate_time(String create_time) { this.create_time = create_time; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
    }
}
