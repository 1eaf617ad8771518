/*
 * Shows a list of APK entries in a RecyclerView. setApkList copies the caller's entries into an
 * internal list, onCreateViewHolder inflates one row layout per item, and onBindViewHolder fills
 * that row from the entry at its position. Each holder keeps the bean it last showed and the click
 * listener handed down by the adapter, so tapping a row reports that bean's address and install
 * status. The listener must be set with setOnItemClickListener before rows are bound, because it
 * is copied into each holder only during binding.
 */
package com.fenrezo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.bean.APKBean;

import java.util.ArrayList;

public class ApkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<APKBean> apkList = new ArrayList<>();
    private ApkClickListener listener;

    public ApkListAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(onCreateContentView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindApkHolder((ApkViewHolder)holder, position);
    }

    /**
     * Any exception while binding, such as a position outside the list, is caught and dropped, so
     * the row keeps whatever it showed before.
     */
    public void bindApkHolder(ApkViewHolder holder, final int position) {
        try {
            holder.bind(apkList.get(position));
            holder.setListener(listener);
        }catch (Exception e){}
    }

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list
     * don't reach the adapter; no notify call is made here.
     */
    public void setApkList(ArrayList<APKBean> list) {
        apkList.clear();
        apkList.addAll(list);
    }

    /**
     * Returns the adapter itself so the call can be chained right after construction.
     */
    public ApkListAdapter setOnItemClickListener(ApkClickListener listener) {
        this.listener = listener;
        return this;
    }

    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler, parent, false);
    }

    public ApkViewHolder newViewHolder(View view, int viewType) {
        return new ApkViewHolder(view);
    }

    static class ApkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ApkClickListener listener;
        private APKBean apk;

        public TextView nameText;
        public TextView sizeText;
        public ImageView iconImage;
        public ImageView installImage;


        public ApkViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            nameText = (TextView)itemView.findViewById(R.id.item_tv_histroy_name);
            sizeText = (TextView)itemView.findViewById(R.id.item_tv_histroy_url);
            iconImage = (ImageView)itemView.findViewById(R.id.apk_icon);
            installImage = (ImageView)itemView.findViewById(R.id.is_install);
        }

        public void setListener(ApkClickListener listener) {
            this.listener = listener;
        }

        /**
         * A null bean leaves the row untouched. The name has a fixed literal suffix removed before
         * display. The install icon is bt_open only when the status string equals the fixed
         * literal, and any other value shows bt_install. The bean is also stored as the install
         * icon's tag.
         */
        public void bind(APKBean bean) {
            if (bean != null) {
                this.apk = bean;
                String name = bean.getGameName();
                if (name != null) {
                    name = name.replace("(安卓版)", "");
                }
                nameText.setText(name);
                sizeText.setText(bean.getSize());
                iconImage.setImageBitmap(bean.getDrawable());
                String isInstall = bean.isApkInstalled();
                if (isInstall.equals("已安装")) {
                    installImage.setImageResource(R.drawable.bt_open);
                } else {
                    installImage.setImageResource(R.drawable.bt_install);
                }
                installImage.setTag(bean);
            }
        }

        @Override
        public void onClick(View view) {
            // The address and status come from the bean saved by the last bind, not from the
            // adapter's list.
            if (listener != null) {
                listener.onItemClick(apk.getAddress(), apk.isApkInstalled());
            }
        }
    }

    @Override
    public int getItemCount() {
        return apkList != null ? apkList.size() : 0;
    }

    public interface ApkClickListener {
        void onItemClick(final String address, final String isInstall);
    }
}
