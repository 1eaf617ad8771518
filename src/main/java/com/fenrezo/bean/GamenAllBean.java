/*
 * Describes one page of games: total_page gives the page count and content the game entries. Each
 * entry comes either from the empty constructor, left for setters, or from the twelve-argument
 * one, which fills every string field at once.
 */
package com.fenrezo.bean;

import java.util.List;

/** A page of games. */
public class GamenAllBean {
    /**
     * Primitive int, so an absent value reads as 0.
     */
    private int total_page;
    private List<ContentBean> content;

    public int getTotal_page() { return total_page; }
    public void setTotal_page(int total_page) { this.total_page = total_page; }
    public List<ContentBean> getContent() { return content; }
    public void setContent(List<ContentBean> content) { this.content = content; }

    public static class ContentBean {
        /**
         * Public and set by neither constructor, so it starts at 0 until a caller assigns it.
         */
        public int position;
        private String game_id;
        private String game_name;
        private String game_type_id;
        private String game_type_name;
        /**
         * features is a plain string; nothing here splits it.
         */
        private String features;
        private String game_score;
        private String path;
        /**
         * file_name and file_url are stored separately, as given.
         */
        private String file_name;
        private String file_url;
        /**
         * File size as a string, unparsed.
         */
        private String file_size;
        private String file_type;

        /**
         * Leaves every string null and position at 0; setters fill the rest.
         */
        public ContentBean() {
        }

        /** The twelfth value is not kept: callers always pass "". */
        public ContentBean(String game_id, String game_name, String game_type_id, String game_type_name,
                           String features, String game_score, String path, String file_name, String file_url,
                           String file_size, String file_type, String unused) {
            // Arguments map to fields in declaration order, so swapping two strings at a call site
            // compiles but stores wrong values.
            this.game_id = game_id;
            this.game_name = game_name;
            this.game_type_id = game_type_id;
            this.game_type_name = game_type_name;
            this.features = features;
            this.game_score = game_score;
            this.path = path;
            this.file_name = file_name;
            this.file_url = file_url;
            this.file_size = file_size;
            this.file_type = file_type;
        }

        public String getGame_id() { return game_id; }
        public void setGame_id(String game_id) { this.game_id = game_id; }
        public String getGame_name() { return game_name; }
        public void setGame_name(String game_name) { this.game_name = game_name; }
        public String getGame_type_name() { return game_type_name; }
        public void setGame_type_name(String game_type_name) { this.game_type_name = game_type_name; }
        public String getFeatures() { return features; }
        public void setFeatures(String features) { this.features = features; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public String getFile_url() { return file_url; }
        public void setFile_url(String file_url) { this.file_url = file_url; }
        public String getFile_size() { return file_size; }
        public void setFile_size(String file_size) { this.file_size = file_size; }
    }
}
