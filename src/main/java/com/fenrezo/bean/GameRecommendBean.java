/*
 * A list of recommended games, each giving game_id, path, name, type name and file_size as
 * strings, with accessors that only pass values through.
 */
package com.fenrezo.bean;

import java.util.List;

/** Games recommended on a detail page. */
public class GameRecommendBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() { return content; }
    public void setContent(List<ContentBean> content) { this.content = content; }

    public static class ContentBean {
        /**
         * A string, so comparing ids needs equals, not ==.
         */
        private String game_id;
        private String path;
        private String game_name;
        /**
         * Type name only; no type id is kept for these entries.
         */
        private String game_type_name;
        /**
         * File size as a string; nothing here parses or formats it.
         */
        private String file_size;

        public String getGame_id() { return game_id; }
        public void setGame_id(String game_id) { this.game_id = game_id; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public String getGame_name() { return game_name; }
        public void setGame_name(String game_name) { this.game_name = game_name; }
        public String getGame_type_name() { return game_type_name; }
        public void setGame_type_name(String game_type_name) { this.game_type_name = game_type_name; }
        public String getFile_size() { return file_size; }
        public void setFile_size(String file_size) { this.file_size = file_size; }
    }
}
