/*
 * Holds the user's profile under content: nickname, user_path, balance, sex and a list of games,
 * each with id, name, path and file_url. Only the game entries are Serializable; the outer types
 * are not.
 */
package com.fenrezo.bean;

import java.io.Serializable;
import java.util.List;

/** The user's profile and games. */
public class PersonCenterBean {
    private ContentBean content;

    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        private String nickname;
        private String user_path;
        /**
         * balance is a string; arithmetic needs parsing and a null check.
         */
        private String balance;
        private String sex;
        /**
         * Null when not set, so check it before iterating.
         */
        private List<GameBean> game;

        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getUser_path() { return user_path; }
        public void setUser_path(String user_path) { this.user_path = user_path; }
        public String getBalance() { return balance; }
        public void setBalance(String balance) { this.balance = balance; }
        public String getSex() { return sex; }
        public void setSex(String sex) { this.sex = sex; }
        public List<GameBean> getGame() { return game; }
        public void setGame(List<GameBean> game) { this.game = game; }

        /**
         * Serializable, so one entry can travel on its own, for example as an Intent extra; every
         * field is a String, which serializes too.
         */
        public static class GameBean implements Serializable {
            /**
             * Fixed at 1 so that adding or removing fields does not change the serialized version
             * id, and data written before such a change can still be read back.
             */
            private static final long serialVersionUID = 1L;
            private String game_id;
            private String game_name;
            private String path;
            private String file_url;

            public String getGame_id() { return game_id; }
            public void setGame_id(String game_id) { this.game_id = game_id; }
            public String getGame_name() { return game_name; }
            public void setGame_name(String game_name) { this.game_name = game_name; }
            public String getPath() { return path; }
            public void setPath(String path) { this.path = path; }
            public String getFile_url() { return file_url; }
            public void setFile_url(String file_url) { this.file_url = file_url; }
        }
    }
}
