/*
 * One page of the user's gift codes: total_page gives the page count and content the entries, each
 * with game_name, gift_name, end_time, novice and path as strings.
 */
package com.fenrezo.bean;

import java.util.List;

/** A page of the user's gift codes. */
public class PackageBean {
    /**
     * Primitive int, so a missing page count reads as 0.
     */
    private int total_page;
    private List<ContentBean> content;

    public int getTotal_page() { return total_page; }
    public void setTotal_page(int total_page) { this.total_page = total_page; }
    public List<ContentBean> getContent() { return content; }
    public void setContent(List<ContentBean> content) { this.content = content; }

    public static class ContentBean {
        private String game_name;
        private String gift_name;
        /**
         * end_time is a string; expiry checks must parse it.
         */
        private String end_time;
        /**
         * novice holds the code as a string, the same field name GiftNumberBean uses.
         */
        private String novice;
        private String path;

        public String getGame_name() { return game_name; }
        public void setGame_name(String game_name) { this.game_name = game_name; }
        public String getGift_name() { return gift_name; }
        public void setGift_name(String gift_name) { this.gift_name = gift_name; }
        public String getEnd_time() { return end_time; }
        public void setEnd_time(String end_time) { this.end_time = end_time; }
        public String getNovice() { return novice; }
        public void setNovice(String novice) { this.novice = novice; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
    }
}
