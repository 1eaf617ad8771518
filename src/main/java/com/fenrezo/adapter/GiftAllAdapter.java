/*
 * Shows either gift packs or red packets from a list that the adapter owns and refills through
 * setGifts. The packType passed with each list applies to all rows. Type 2 gets gift-pack labels
 * and opens GiftPackActivity on tap; type 1 gets red-packet labels and opens RedInfoActivity; any
 * other type gets red-packet labels and taps do nothing. Each row shows the name, the total, the
 * remaining count clamped at zero, a progress bar of remaining over total, and a description.
 */
package com.fenrezo.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.activity.GiftAllActivity;
import com.fenrezo.activity.GiftPackActivity;
import com.fenrezo.activity.RedInfoActivity;
import com.fenrezo.bean.UserGiftPackBean;

import java.util.ArrayList;
import java.util.List;

public class GiftAllAdapter extends RecyclerView.Adapter {

    GiftAllActivity activity;

    /**
     * Owned by the adapter; setGifts copies entries into it instead of keeping the caller's list.
     */
    private List<UserGiftPackBean.ContentBean.ContentGiftBean> gifts = new ArrayList<>();

    public GiftAllAdapter(GiftAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to inflateViewHolder, which builds the holder from item_all_gift.
        return inflateViewHolder(parent, viewType);
    }

    public GiftAllViewHolder inflateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_all_gift, parent, false);
        return new GiftAllViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(
                (GiftAllViewHolder) holder, position
        );
    }

    /**
     * Only forwards to the holder, which reads gifts and packType itself.
     */
    public void bindItem(GiftAllViewHolder holder, int position) {


        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    /**
     * Read at bind time and click time rather than stored per item, so one value governs every
     * row: 0 until setGifts is first called.
     */
    private int packType = 0;

    public void setGifts(List<UserGiftPackBean.ContentBean.ContentGiftBean> datas, int packType) {
        // Clearing first makes setGifts a full replace; a null datas throws in addAll after the
        // old rows are already gone.
        gifts.clear();
        gifts.addAll(datas);
        notifyDataSetChanged();
        this.packType = packType;
    }

    //自定义holder类
    class GiftAllViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_game_gift_name;
        private final TextView tv_lead_number;
        private final TextView tv_gift_content;
        private final TextView tv_gift_pack_have;
        private final TextView tv_gift_pack_all;
        private final LinearLayout ll_all;
        ProgressBar pb_progress;//剩余数占总数的百分比
        private final TextView tv_all_nub;
        private final TextView tv_content;

        public GiftAllViewHolder(View itemView) {
            super(itemView);
            tv_lead_number = (TextView) itemView.findViewById(R.id.tv_lead_number);
            tv_gift_content = (TextView) itemView.findViewById(R.id.tv_gift_content);
            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            tv_gift_pack_have = (TextView) itemView.findViewById(R.id.tv_gift_pack_have);
            tv_gift_pack_all = (TextView) itemView.findViewById(R.id.tv_gift_pack_all);
            tv_game_gift_name = (TextView) itemView.findViewById(R.id.tv_game_gift_name);
            ll_all = (LinearLayout) itemView.findViewById(R.id.ll_all);
            tv_all_nub = (TextView) itemView.findViewById(R.id.tv_all_nub);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        public void bindData(final int position) {


            tv_game_gift_name.setText(gifts.get(position).getGiftbag_name());
            tv_gift_pack_all.setText(gifts.get(position).getTotal_num() + "");
            // Both counts are held as floats so the ratio at the progress bar is not integer
            // division: 30 left of 120 gives 0.25, not 0.
            float totalNum = gifts.get(position).getTotal_num();
            float leftNum = gifts.get(position).getLeave_num();

            // A negative remaining count is shown as 0 and also gives zero progress; the text set
            // here is overwritten by the next setText with the same value.
            if (leftNum < 0) {
                tv_gift_pack_have.setText(0 + "");
                leftNum = 0;
            }
            // The cast drops any fraction before display.
            tv_gift_pack_have.setText((int) leftNum + "");


            if (packType == 2) {
                tv_all_nub.setText("礼包总数:");
                tv_content.setText("礼包内容:");
            } else {
                tv_all_nub.setText("红包总数:");
                tv_content.setText("红包内容:");
            }
            // The listener goes on ll_all, and the final position is captured at bind time.
            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (packType == 2) {
                        Intent intent = new Intent(activity, GiftPackActivity.class);
                        // The two targets get different extra keys: "pack_id"/"game_id" here,
                        // "id"/"gameId"/"gameName" below.
                        intent.putExtra("pack_id", gifts.get(position).getId());
                        intent.putExtra("game_id", gifts.get(position).getGame_id());
                        activity.startActivity(intent);
                    } else if (packType == 1) {
                        Intent intent = new Intent(activity, RedInfoActivity.class);
                        intent.putExtra("id", gifts.get(position).getId());
                        intent.putExtra("gameId", gifts.get(position).getGame_id());
                        intent.putExtra("gameName", gifts.get(position).getGame_name());
                        activity.startActivity(intent);
                    }
                }
            });

            // Example: 30 of 120 gives 25. A zero total yields NaN or Infinity; the int cast turns
            // these into 0 or Integer.MAX_VALUE, and ProgressBar clamps values outside its range.
            pb_progress.setProgress((int) (leftNum / totalNum * 100));
            tv_gift_content.setText(gifts.get(position).getDesribe());
        }
    }
}
