/*
 * A list of banner entries, each with id, path, url and game_name as strings.
 */
package com.fenrezo.bean;

import java.util.List;

/** Banner images. */
public class ImagePaper {
    private List<ContentBean> content;

    public List<ContentBean> getContent() { return content; }
    public void setContent(List<ContentBean> content) { this.content = content; }

    public static class ContentBean {
        private String id;
        /**
         * path and url are two separate strings; nothing here links one to the other.
         */
        private String path;
        private String url;
        /**
         * game_name is passed through as given and is null when unset.
         */
        private String game_name;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getGame_name() { return game_name; }
        public void setGame_name(String game_name) { this.game_name = game_name; }
    }
}
