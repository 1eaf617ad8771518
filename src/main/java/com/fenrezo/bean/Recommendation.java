/*
 * An int status plus content describing one game: id, game_name, path, red_id, file_size,
 * introduction and file_url, all strings.
 */
package com.fenrezo.bean;

/** The recommended game card. */
public class Recommendation {
    /**
     * Primitive int, so a missing status reads as 0.
     */
    private int status;
    private ContentBean content;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        private String id;
        private String game_name;
        private String path;
        /**
         * red_id is a string kept beside the game id; nothing here checks whether it is empty.
         */
        private String red_id;
        /**
         * file_size is a string, left unparsed.
         */
        private String file_size;
        /**
         * introduction is passed through as given.
         */
        private String introduction;
        /**
         * file_url is stored as given, with no URL parsing.
         */
        private String file_url;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getGame_name() { return game_name; }
        public void setGame_name(String game_name) { this.game_name = game_name; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public String getRed_id() { return red_id; }
        public void setRed_id(String red_id) { this.red_id = red_id; }
        public String getFile_size() { return file_size; }
        public void setFile_size(String file_size) { this.file_size = file_size; }
        public String getIntroduction() { return introduction; }
        public void setIntroduction(String introduction) { this.introduction = introduction; }
        public String getFile_url() { return file_url; }
        public void setFile_url(String file_url) { this.file_url = file_url; }
    }
}
