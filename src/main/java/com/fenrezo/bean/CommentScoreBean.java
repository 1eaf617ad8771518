/*
 * Holds a score summary: content gives one overall star value and a list of per-star shares, each
 * a percentage.
 */
package com.fenrezo.bean;

import java.util.List;

/** Score summary of a game's comments. */
public class CommentScoreBean {
    private ContentBean content;

    public ContentBean getContent() { return content; }
    public void setContent(ContentBean content) { this.content = content; }

    public static class ContentBean {
        /**
         * Primitive double, so an absent value reads as 0.0, not null.
         */
        private double star;
        private List<ListBean> list;

        public double getStar() { return star; }
        public void setStar(double star) { this.star = star; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }
    }

    /** Share of one star count; index 0 = 1 star. */
    public static class ListBean {
        /**
         * Also a primitive, defaulting to 0.0 when unset.
         */
        private double percentage;

        public double getPercentage() { return percentage; }
        public void setPercentage(double percentage) { this.percentage = percentage; }
    }
}
