/*
 * Holds one search answer as plain data: an int status and a content object carrying two lists,
 * one of games and one of gift packs. Nothing is computed or checked. Each field keeps its default
 * until its setter runs: 0 for status and null for objects and lists. Callers must therefore
 * null-check content and both lists before reading them. Each getter returns the very list or
 * string it was given.
 */
package com.fenrezo.bean;

import java.util.List;

/** Search results: games and gift packs. */
public class SearchDataBean {
    /**
     * Stays 0 if never set, so a 0 here cannot be told apart from an answer that carried no
     * status.
     */
    private int status;
    /**
     * Null until set; both lists are reached only through this object.
     */
    private ContentBean content;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        /**
         * Can be null as well as empty, so both cases need handling before iterating.
         */
        private List<ContentGameBean> content_game;
        private List<ContentGiftBean> content_gift;

        public List<ContentGameBean> getContent_game() { return content_game; }
        public void setContent_game(List<ContentGameBean> content_game) { this.content_game = content_game; }
        public List<ContentGiftBean> getContent_gift() { return content_gift; }
        public void setContent_gift(List<ContentGiftBean> content_gift) { this.content_gift = content_gift; }

        /**
         * One game hit; every value, including score and size, is kept as text.
         */
        public static class ContentGameBean {
            private String game_id;
            private String game_name;
            private String game_type_id;
            private String game_type_name;
            private String features;
            /**
             * Text, so it must be parsed before any numeric comparison; sorting the strings puts
             * "10" before "9".
             */
            private String game_score;
            private String path;
            private String file_name;
            private String file_url;
            /**
             * Text with no unit fixed by this class; FileSizeUtils.formatSize takes a long, so a
             * parse is needed before it can be used there.
             */
            private String file_size;
            private String file_type;

            public String getGame_id() { return game_id; }
            public void setGame_id(String game_id) { this.game_id = game_id; }
            public String getGame_name() { return game_name; }
            public void setGame_name(String game_name) { this.game_name = game_name; }
            public String getGame_type_id() { return game_type_id; }
            public void setGame_type_id(String game_type_id) { this.game_type_id = game_type_id; }
            public String getGame_type_name() { return game_type_name; }
            public void setGame_type_name(String game_type_name) { this.game_type_name = game_type_name; }
            public String getFeatures() { return features; }
            public void setFeatures(String features) { this.features = features; }
            public String getGame_score() { return game_score; }
            public void setGame_score(String game_score) { this.game_score = game_score; }
            public String getPath() { return path; }
            public void setPath(String path) { this.path = path; }
            public String getFile_name() { return file_name; }
            public void setFile_name(String file_name) { this.file_name = file_name; }
            public String getFile_url() { return file_url; }
            public void setFile_url(String file_url) { this.file_url = file_url; }
            public String getFile_size() { return file_size; }
            public void setFile_size(String file_size) { this.file_size = file_size; }
            public String getFile_type() { return file_type; }
            public void setFile_type(String file_type) { this.file_type = file_type; }
        }

        /**
         * One gift-pack hit, tied to its game through game_id.
         */
        public static class ContentGiftBean {
            private String id;
            private String game_id;
            private String path;
            private String giftbag_name;
            /**
             * The counts are strings here, while UserGiftPackBean's gift holder keeps fields of
             * the same names as ints, so code handling both must parse these.
             */
            private String total_num;
            private String leave_num;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getGame_id() { return game_id; }
            public void setGame_id(String game_id) { this.game_id = game_id; }
            public String getPath() { return path; }
            public void setPath(String path) { this.path = path; }
            public String getGiftbag_name() { return giftbag_name; }
            public void setGiftbag_name(String giftbag_name) { this.giftbag_name = giftbag_name; }
            public String getTotal_num() { return total_num; }
            public void setTotal_num(String total_num) { this.total_num = total_num; }
            public String getLeave_num() { return leave_num; }
            public void setLeave_num(String leave_num) { this.leave_num = leave_num; }
        }
    }
}
