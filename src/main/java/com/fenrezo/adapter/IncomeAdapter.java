/*
 * Shows paged payment records, all income or all expense, each with its time, source and signed
 * amount. setPayments replaces the records and sets the direction, and addPayments appends a
 * further page under the direction last set. Both call notifyDataSetChanged, so every row is
 * redrawn. Incoming lists are copied into the adapter's own ArrayList rather than kept.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.bean.PaymentBean;

import java.util.ArrayList;
import java.util.List;

public class IncomeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Owned by the adapter, and each incoming page is copied into it.
     */
    private List<PaymentBean.ContentBean> payments=new ArrayList<>();
    private boolean isIncome; //true收入，false支出

    public IncomeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.income_item, parent, false);
        return new IncomeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((IncomeHolder)holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return payments==null ? 0 : payments.size();
    }
    /**
     * Passing null makes addAll throw after the list has already been cleared.
     */
    public void setPayments(List<PaymentBean.ContentBean> payments, boolean isIncome) {
        this.isIncome=isIncome;
        this.payments.clear();
        this.payments.addAll(payments);
        notifyDataSetChanged();
    }

    /** 分页：把下一页接在后面 */
    public void addPayments(List<PaymentBean.ContentBean> payments) {
        // Keeps the isIncome flag from the last setPayments call.
        this.payments.addAll(payments);
        notifyDataSetChanged();
    }
    class IncomeHolder extends RecyclerView.ViewHolder{
        private TextView timeText;
        private TextView sourceText;
        private TextView moneyText;

        public IncomeHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            sourceText = (TextView) itemView.findViewById(R.id.tv_source_game);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
        }
        public void bind(int position) {
            String time = payments.get(position).getTime();
            String payWay = payments.get(position).getPay_way();
            String money = payments.get(position).getMoney();
            timeText.setText(time);
            if (!TextUtils.isEmpty(payWay)){
                // show the source only up to the last '('
                int bracketIndex=0;
                // Scans every character and keeps the index of the last '('. For example,
                // "wallet(x)(y)" leaves 9, so "wallet(x)" is shown.
                for (int j = 0; j < payWay.length(); j++) {
                    String s = payWay.charAt(j) + "";
                    if (TextUtils.equals(s,"(")){
                        bracketIndex =j;
                    }
                }
                // 0 also stands for "no bracket found", so a '(' that appears only as the first
                // character leaves the text whole.
                if (bracketIndex==0){
                    sourceText.setText(payWay);
                }else {
                    payWay = payWay.substring(0, bracketIndex);
                    sourceText.setText(payWay);
                }
            } else {
                sourceText.setText("");
            }
            // Income gets one colour and a "+" sign, expense another colour and a "-" sign, with
            // money shown as stored.
            if (isIncome){
                moneyText.setTextColor(Color.parseColor("#e43c1d"));
                moneyText.setText("+"+money);
            }else {
                moneyText.setTextColor(Color.parseColor("#30a510"));
                moneyText.setText("-"+money);
            }

        }

    }
}
