/*
 * Holds the splash answer as a msg object carrying a game id, a name and two path strings; values
 * are kept as given, and msg is null until set.
 */
package com.fenrezo.bean;

/** The splash advert. */
public class SplashCountDownBean {
    private MsgBean msg;

    public MsgBean getMsg() { return msg; }
    public void setMsg(MsgBean msg) { this.msg = msg; }

    public static class MsgBean {
        private String game_id;
        private String game_name;
        private String path_new;
        /**
         * The one camelCase field here, so its accessors are getGamePath and setGamePath;
         * SplashDownLoad spells its field game_path.
         */
        private String gamePath;

        public String getGame_id() { return game_id; }
        public void setGame_id(String game_id) { this.game_id = game_id; }
        public String getGame_name() { return game_name; }
        public void setGame_name(String game_name) { this.game_name = game_name; }
        public String getPath_new() { return path_new; }
        public void setPath_new(String path_new) { this.path_new = path_new; }
        public String getGamePath() { return gamePath; }
        public void setGamePath(String gamePath) { this.gamePath = gamePath; }
    }
}
