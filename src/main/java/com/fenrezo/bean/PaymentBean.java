/*
 * One page of payment records: total_page counts pages and content lists entries with time,
 * pay_way and money as strings.
 */
package com.fenrezo.bean;

import java.util.List;

/** A page of income or expenditure records. */
public class PaymentBean {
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
        private String time;
        private String pay_way;
        /**
         * money is a string; sums or comparisons must parse it first.
         */
        private String money;

        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getPay_way() { return pay_way; }
        public void setPay_way(String pay_way) { this.pay_way = pay_way; }
        public String getMoney() { return money; }
        public void setMoney(String money) { this.money = money; }
    }
}
