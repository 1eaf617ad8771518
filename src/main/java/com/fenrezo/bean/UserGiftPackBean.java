/*
 * Holds one game with its gift packs: content carries a single game object, not a list, beside a
 * list of gift entries. The game's values are all text, while the gift counts are ints that read
 * as 0 when never set. Each gift repeats game_id and game_name, so a gift can be shown without the
 * game object. Nothing is validated or computed.
 */
package com.fenrezo.bean;

import java.util.List;

/** A game with its gift packs or red packets. */
public class UserGiftPackBean {
    private ContentBean content;

    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        private List<ContentGiftBean> content_gift;
        /**
         * A single object, unlike the game list in SearchDataBean; null when no game was set.
         */
        private ContentGameBean content_game;

        public List<ContentGiftBean> getContent_gift() { return content_gift; }
        public void setContent_gift(List<ContentGiftBean> content_gift) { this.content_gift = content_gift; }
        public ContentGameBean getContent_game() { return content_game; }
        public void setContent_game(ContentGameBean content_game) { this.content_game = content_game; }

        /**
         * A smaller set than SearchDataBean's game holder: it has no type id, features, file name,
         * size or type.
         */
        public static class ContentGameBean {
            private String game_id;
            private String game_name;
            private String game_type_name;
            private String game_score;
            private String path;
            private String file_url;

            public String getGame_id() { return game_id; }
            public void setGame_id(String game_id) { this.game_id = game_id; }
            public String getGame_name() { return game_name; }
            public void setGame_name(String game_name) { this.game_name = game_name; }
            public String getGame_type_name() { return game_type_name; }
            public void setGame_type_name(String game_type_name) { this.game_type_name = game_type_name; }
            public String getGame_score() { return game_score; }
            public void setGame_score(String game_score) { this.game_score = game_score; }
            public String getPath() { return path; }
            public void setPath(String path) { this.path = path; }
            public String getFile_url() { return file_url; }
            public void setFile_url(String file_url) { this.file_url = file_url; }
        }

        /**
         * One gift entry; total_num and leave_num are ints here but strings in SearchDataBean.
         */
        public static class ContentGiftBean {
            private String id;
            private String game_id;
            private String game_name;
            private String giftbag_name;
            /**
             * Defaults to 0, so a missing value and a real zero look the same.
             */
            private int total_num;
            private int leave_num;
            /**
             * Spelled desribe, so its accessors are getDesribe and setDesribe.
             */
            private String desribe;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getGame_id() { return game_id; }
            public void setGame_id(String game_id) { this.game_id = game_id; }
            public String getGame_name() { return game_name; }
            public void setGame_name(String game_name) { this.game_name = game_name; }
            public String getGiftbag_name() { return giftbag_name; }
            public void setGiftbag_name(String giftbag_name) { this.giftbag_name = giftbag_name; }
            public int getTotal_num() { return total_num; }
            public void setTotal_num(int total_num) { this.total_num = total_num; }
            public int getLeave_num() { return leave_num; }
            public void setLeave_num(int leave_num) { this.leave_num = leave_num; }
            public String getDesribe() { return desribe; }
            public void setDesribe(String desribe) { this.desribe = desribe; }
        }
    }
}
