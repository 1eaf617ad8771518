/*
 * Groups red packets under content into three lists, for installed, hot and tuijian games. The hot
 * and tuijian types extend ContentInstalledBean and add nothing, so every list has the
 * installed-packet fields and a row from any of them can be handled as a ContentInstalledBean.
 */
package com.fenrezo.bean;

import java.util.List;

/** Red packets by installed, hot and recommended games. */
public class Gift2166RedPackBean {
    private ContentBean content;

    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        /**
         * Each list may be null when not set, and the three are kept apart even though their
         * entries share one shape.
         */
        private List<ContentInstalledBean> content_installed;
        private List<ContentHotBean> content_hot;
        private List<ContentTuijianBean> content_tuijian;

        public List<ContentInstalledBean> getContent_installed() { return content_installed; }
        public void setContent_installed(List<ContentInstalledBean> content_installed) { this.content_installed = content_installed; }
        public List<ContentHotBean> getContent_hot() { return content_hot; }
        public void setContent_hot(List<ContentHotBean> content_hot) { this.content_hot = content_hot; }
        public List<ContentTuijianBean> getContent_tuijian() { return content_tuijian; }
        public void setContent_tuijian(List<ContentTuijianBean> content_tuijian) { this.content_tuijian = content_tuijian; }

        /**
         * Base shape for every packet row here; changing a field changes all three lists.
         */
        public static class ContentInstalledBean {
            /**
             * path is a string passed through with no checks.
             */
            private String path;
            private String packet_name;
            /**
             * leave_num and total_num are strings; arithmetic on them must parse both and handle
             * null or bad text.
             */
            private String leave_num;
            private String total_num;
            /**
             * packet_id and game_id are independent strings; matching on either needs equals.
             */
            private String packet_id;
            private String game_id;
            private String game_name;

            public String getPath() { return path; }
            public void setPath(String path) { this.path = path; }
            public String getPacket_name() { return packet_name; }
            public void setPacket_name(String packet_name) { this.packet_name = packet_name; }
            public String getLeave_num() { return leave_num; }
            public void setLeave_num(String leave_num) { this.leave_num = leave_num; }
            public String getTotal_num() { return total_num; }
            public void setTotal_num(String total_num) { this.total_num = total_num; }
            public String getPacket_id() { return packet_id; }
            public void setPacket_id(String packet_id) { this.packet_id = packet_id; }
            public String getGame_id() { return game_id; }
            public void setGame_id(String game_id) { this.game_id = game_id; }
            public String getGame_name() { return game_name; }
            public void setGame_name(String game_name) { this.game_name = game_name; }
        }

        /** Same fields as an installed game's packet. */
        public static class ContentHotBean extends ContentInstalledBean {
        }

        /** Same fields as an installed game's packet. */
        public static class ContentTuijianBean extends ContentInstalledBean {
        }
    }
}
