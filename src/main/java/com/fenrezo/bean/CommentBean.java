/*
 * Describes a comment answer as plain data: msg at the top, then a content object that holds the
 * comment entries with their total and star. Every value apart from the list is a string, and the
 * accessors pass fields through with no parsing or checks.
 */
package com.fenrezo.bean;

import java.util.List;

/** Comment list or add_comment answer. */
public class CommentBean {
    private String msg;
    private ContentBean content;

    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        /**
         * Public and without accessors, so callers read and replace it directly; it is null until
         * something assigns it.
         */
        public List<ListBean> list;
        private String total;
        private String star;

        public String getTotal() { return total; }
        public void setTotal(String total) { this.total = total; }
        public String getStar() { return star; }
        public void setStar(String star) { this.star = star; }

        public static class ListBean {
            private String nickname;
            private String content;
            /**
             * Star count as a string; any numeric use must parse it and cope with null or bad
             * text.
             */
            private String star_num;
            private String create_time;
            private String path;

            public String getNickname() { return nickname; }
            public void setNickname(String nickname) { this.nickname = nickname; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public String getStar_num() { return star_num; }
            public void setStar_num(String star_num) { this.star_num = star_num; }
            public String getCreate_time() { return create_time; }
            public void setCreate_time(String create_time) { this.create_time = create_time; }
            public String getPath() { return path; }
            public void setPath(String path) { this.path = path; }
        }
    }
}
