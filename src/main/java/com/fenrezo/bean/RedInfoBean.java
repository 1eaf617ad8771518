/*
 * Holds one red packet under content: the game it belongs to, the packet name and counts, money,
 * end_time, describe text and game_address. All values are strings except leave_num, which is an
 * int.
 */
package com.fenrezo.bean;

/** One red packet. */
public class RedInfoBean {
    private ContentBean content;

    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        private String id;
        private String game_id;
        private String game_name;
        private String path;
        private String packet_name;
        /**
         * total_num is a string while leave_num is an int, so working out how many were taken, say
         * total "50" with 12 left giving 38, needs Integer.parseInt on total_num first.
         */
        private String total_num;
        /**
         * Primitive int, so a missing value reads as 0, the same as none left.
         */
        private int leave_num;
        /**
         * money is a string; amounts must be parsed before any sum.
         */
        private String money;
        private String end_time;
        private String describe;
        /**
         * game_address is a string kept apart from path, with no checks.
         */
        private String game_address;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getGame_id() { return game_id; }
        public void setGame_id(String game_id) { this.game_id = game_id; }
        public String getGame_name() { return game_name; }
        public void setGame_name(String game_name) { this.game_name = game_name; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public String getPacket_name() { return packet_name; }
        public void setPacket_name(String packet_name) { this.packet_name = packet_name; }
        public String getTotal_num() { return total_num; }
        public void setTotal_num(String total_num) { this.total_num = total_num; }
        public int getLeave_num() { return leave_num; }
        public void setLeave_num(int leave_num) { this.leave_num = leave_num; }
        public String getMoney() { return money; }
        public void setMoney(String money) { this.money = money; }
        public String getEnd_time() { return end_time; }
        public void setEnd_time(String end_time) { this.end_time = end_time; }
        public String getDescribe() { return describe; }
        public void setDescribe(String describe) { this.describe = describe; }
        public String getGame_address() { return game_address; }
        public void setGame_address(String game_address) { this.game_address = game_address; }
    }
}
