/*
 * Holds the quick-download answer as a msg object with a game id and name, a url, red_id and two
 * path strings, all as text. Nothing is checked, and msg is null until set, so callers check it
 * before reading any field.
 */
package com.fenrezo.bean;

/** The quick-download page's game. */
public class SplashDownLoad {
    private MsgBean msg;

    public MsgBean getMsg() { return msg; }
    public void setMsg(MsgBean msg) { this.msg = msg; }

    public static class MsgBean {
        private String game_id;
        private String game_name;
        private String url;
        private String red_id;
        private String path_new;
        /**
         * Spelled game_path where SplashCountDownBean uses gamePath, so the two beans are not read
         * through the same accessor names.
         */
        private String game_path;

        public String getGame_id() { return game_id; }
        public void setGame_id(String game_id) { this.game_id = game_id; }
        public String getGame_name() { return game_name; }
        public void setGame_name(String game_name) { this.game_name = game_name; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getRed_id() { return red_id; }
        public void setRed_id(String red_id) { this.red_id = red_id; }
        public String getPath_new() { return path_new; }
        public void setPath_new(String path_new) { this.path_new = path_new; }
        public String getGame_path() { return game_path; }
        public void setGame_path(String game_path) { this.game_path = game_path; }
    }
}
