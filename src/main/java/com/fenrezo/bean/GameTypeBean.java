/*
 * A list of game types, each an id and a type_name, both strings.
 */
package com.fenrezo.bean;

import java.util.List;

/** Game types. */
public class GameTypeBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() { return content; }
    public void setContent(List<ContentBean> content) { this.content = content; }

    public static class ContentBean {
        /**
         * String id, so lookups must compare with equals; it is null when not set.
         */
        private String id;
        private String type_name;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getType_name() { return type_name; }
        public void setType_name(String type_name) { this.type_name = type_name; }
    }
}
