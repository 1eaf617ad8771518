/*
 * Holds the hot-search answer: a content object with two lists. Picture entries carry a game id,
 * name and image path. Word entries carry only a game id and name. Fields stay null until set, so
 * both lists need null checks. Unlike SearchDataBean, there is no status field here.
 */
package com.fenrezo.bean;

import java.util.List;

/** Hot searches: pictures and words. */
public class SearchHotInfoDean {
    private ContentBean content;

    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        private List<ContentPicBean> content_pic;
        private List<ContentWordBean> content_word;

        public List<ContentPicBean> getContent_pic() { return content_pic; }
        public void setContent_pic(List<ContentPicBean> content_pic) { this.content_pic = content_pic; }
        public List<ContentWordBean> getContent_word() { return content_word; }
        public void setContent_word(List<ContentWordBean> content_word) { this.content_word = content_word; }

        /**
         * Differs from ContentWordBean only by path.
         */
        public static class ContentPicBean {
            private String game_id;
            private String game_name;
            private String path;

            public String getGame_id() { return game_id; }
            public void setGame_id(String game_id) { this.game_id = game_id; }
            public String getGame_name() { return game_name; }
            public void setGame_name(String game_name) { this.game_name = game_name; }
            public String getPath() { return path; }
            public void setPath(String path) { this.path = path; }
        }

        /**
         * Has no path, so it cannot supply an image by itself.
         */
        public static class ContentWordBean {
            private String game_id;
            private String game_name;

            public String getGame_id() { return game_id; }
            public void setGame_id(String game_id) { this.game_id = game_id; }
            public String getGame_name() { return game_name; }
            public void setGame_name(String game_name) { this.game_name = game_name; }
        }
    }
}
