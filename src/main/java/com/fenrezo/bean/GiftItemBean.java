/*
 * Holds one gift pack under content: the game it belongs to, its name, counts, desribe text,
 * end_time, digest and file_url. The counts are ints; every other value is a string passed through
 * unchecked.
 */
package com.fenrezo.bean;

/** One gift pack. */
public class GiftItemBean {
    private ContentBean content;

    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        private String id;
        private String game_id;
        private String game_name;
        private String path;
        private String giftbag_name;
        /**
         * total_num and leave_num are primitive ints, so absent values read as 0; an unset pair
         * reads as 0 and 0, which looks the same as a pack with no codes.
         */
        private int total_num;
        private int leave_num;
        /**
         * The field is spelled desribe and its accessors match, so renaming it means changing
         * getDesribe and setDesribe too.
         */
        private String desribe;
        /**
         * end_time is a string; comparing it with the current time needs parsing first.
         */
        private String end_time;
        private String digest;
        private String file_url;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getGame_id() { return game_id; }
        public void setGame_id(String game_id) { this.game_id = game_id; }
        public String getGame_name() { return game_name; }
        public void setGame_name(String game_name) { this.game_name = game_name; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public String getGiftbag_name() { return giftbag_name; }
        public void setGiftbag_name(String giftbag_name) { this.giftbag_name = giftbag_name; }
        public int getTotal_num() { return total_num; }
        public void setTotal_num(int total_num) { this.total_num = total_num; }
        public int getLeave_num() { return leave_num; }
        public void setLeave_num(int leave_num) { this.leave_num = leave_num; }
        public String getDesribe() { return desribe; }
        public void setDesribe(String desribe) { this.desribe = desribe; }
        public String getEnd_time() { return end_time; }
        public void setEnd_time(String end_time) { this.end_time = end_time; }
        public String getDigest() { return digest; }
        public void setDigest(String digest) { this.digest = digest; }
        public String getFile_url() { return file_url; }
        public void setFile_url(String file_url) { this.file_url = file_url; }
    }
}
