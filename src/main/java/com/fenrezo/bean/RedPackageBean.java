/*
 * One page of the user's red packets: total_page counts pages and content lists entries with ids,
 * names, status, and_dow_address and path, all strings.
 */
package com.fenrezo.bean;

import java.util.List;

/** A page of the user's red packets. */
public class RedPackageBean {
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
        private String id;
        private String game_id;
        private String game_name;
        /**
         * packet_id is separate from the entry's own id; both are strings compared with equals.
         */
        private String packet_id;
        private String packet_name;
        /**
         * status is a string, so checks must compare text, not numbers.
         */
        private String status;
        /**
         * and_dow_address is passed through as given, with no checks.
         */
        private String and_dow_address;
        /**
         * path is a string passed through unchanged.
         */
        private String path;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getGame_id() { return game_id; }
        public void setGame_id(String game_id) { this.game_id = game_id; }
        public String getGame_name() { return game_name; }
        public void setGame_name(String game_name) { this.game_name = game_name; }
        public String getPacket_id() { return packet_id; }
        public void setPacket_id(String packet_id) { this.packet_id = packet_id; }
        public String getPacket_name() { return packet_name; }
        public void setPacket_name(String packet_name) { this.packet_name = packet_name; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public String getAnd_dow_address() { return and_dow_address; }
        public void setAnd_dow_address(String and_dow_address) { this.and_dow_address = and_dow_address; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
    }
}
