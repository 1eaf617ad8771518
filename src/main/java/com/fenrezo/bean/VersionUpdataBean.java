/*
 * Holds the latest-version answer: content carries a version code, a text and a download url, all
 * as strings. The inner getContent returns that String, not a ContentBean.
 */
package com.fenrezo.bean;

/** Latest app version. */
public class VersionUpdataBean {
    private ContentBean content;

    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        /**
         * Text, while AppUtils.getVersionCode returns an int, so comparing them needs a parse.
         */
        private String code;
        private String content;
        private String url;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
