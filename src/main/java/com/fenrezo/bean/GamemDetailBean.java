/*
 * Holds one game's details under content: ids, name, type, size, score, path, file_url, an
 * introduction and a list of screenshots, each screenshot only a path. All values are strings, and
 * the accessors pass them through with no checks.
 */
package com.fenrezo.bean;

import java.util.List;

/** One game's details. */
public class GamemDetailBean {
    private ContentBean content;

    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        private String id;
        private String game_name;
        private String game_type_id;
        private String game_type_name;
        /**
         * Size as a string, left unparsed.
         */
        private String game_size;
        /**
         * Score as a string; numeric display or sorting must parse it and handle null or bad text.
         */
        private String game_score;
        private String path;
        /**
         * file_url is a string with no checks; it is not parsed into a URL object here.
         */
        private String file_url;
        private String introduction;
        /**
         * Null when not set, so callers should check it before iterating.
         */
        private List<ScreenshotBean> screenshot;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getGame_name() { return game_name; }
        public void setGame_name(String game_name) { this.game_name = game_name; }
        public String getGame_type_id() { return game_type_id; }
        public void setGame_type_id(String game_type_id) { this.game_type_id = game_type_id; }
        public String getGame_type_name() { return game_type_name; }
        public void setGame_type_name(String game_type_name) { this.game_type_name = game_type_name; }
        public String getGame_size() { return game_size; }
        public void setGame_size(String game_size) { this.game_size = game_size; }
        public String getGame_score() { return game_score; }
        public void setGame_score(String game_score) { this.game_score = game_score; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public String getFile_url() { return file_url; }
        public void setFile_url(String file_url) { this.file_url = file_url; }
        public String getIntroduction() { return introduction; }
        public void setIntroduction(String introduction) { this.introduction = introduction; }
        public List<ScreenshotBean> getScreenshot() { return screenshot; }
        public void setScreenshot(List<ScreenshotBean> screenshot) { this.screenshot = screenshot; }

        /**
         * Wraps one screenshot's path so the list holds objects rather than bare strings.
         */
        public static class ScreenshotBean {
            private String path;

            public String getPath() { return path; }
            public void setPath(String path) { this.path = path; }
        }
    }
}
