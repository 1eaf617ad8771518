/*
 * A list of hot events, each with id, game_id, path, title and create_time, all strings passed
 * through unchecked.
 */
package com.fenrezo.bean;

import java.util.List;

/** Hot events. */
public class HotEventBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() { return content; }
    public void setContent(List<ContentBean> content) { this.content = content; }

    public static class ContentBean {
        private String id;
        /**
         * game_id is separate from the event's own id; matching on it needs equals.
         */
        private String game_id;
        private String path;
        /**
         * title is stored as given, with no trimming or length limit.
         */
        private String title;
        /**
         * create_time stays a string; any date use must parse it.
         */
        private String create_time;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getGame_id() { return game_id; }
        public void setGame_id(String game_id) { this.game_id = game_id; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getCreate_time() { return create_time; }
        public void setCreate_time(String create_time) { this.create_time = create_time; }
    }
}
