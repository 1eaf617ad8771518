/*
 * Shows gift-code packages, each with a game image, a "[game] gift" title, an expiry time, the
 * code and a copy button. The copy button puts the code on the clipboard and shows a toast. The
 * adapter owns its list: setPackages replaces the contents and addPackages appends to them, and
 * both ask for a full rebind. bindData reads every field from the item at the bound position.
 */
package com.fenrezo.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrezo.R;
import com.fenrezo.bean.PackageBean;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 礼包适配器
 */
public class PackageAdapter extends RecyclerView.Adapter {

    private List<PackageBean.ContentBean> packages = new ArrayList<>();

    private Context context;

    public PackageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_width and layout_height on the item's root are not
        // applied the way they would be if parent were passed.
        View view = View.inflate(context, R.layout.package_item, null);
        return new PackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PackageViewHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        return packages == null ? 0 : packages.size();
    }

    public void setPackages(List<PackageBean.ContentBean> contents) {
        packages.clear();
        // Copies the entries; a null contents throws after the clear has already emptied the list.
        packages.addAll(contents);
        notifyDataSetChanged();
    }

    /** 分页：把下一页接在后面 */
    public void addPackages(List<PackageBean.ContentBean> contents) {
        packages.addAll(contents);
        // Rebinds every row, not only the appended range.
        notifyDataSetChanged();
    }

    class PackageViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;

        private TextView gameNameText;

        private TextView timeText;

        private TextView codeText;

        private TextView copyButton;

        public PackageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_game_img);
            gameNameText = (TextView) view.findViewById(R.id.tv_game_name);
            timeText = (TextView) view.findViewById(R.id.tv_game_time);
            codeText = (TextView) view.findViewById(R.id.tv_package_code);
            copyButton = (TextView) view.findViewById(R.id.tv_copy);
        }

        public void bindData(int position) {
            String gameName = packages.get(position).getGame_name();
            String giftName = packages.get(position).getGift_name();
            String time = packages.get(position).getEnd_time();
            // Final so the copy listener can use the code captured at this bind.
            final String code = packages.get(position).getNovice();
            String imgPath = packages.get(position).getPath();
            // A null or empty end_time clears timeText.
            if (!TextUtils.isEmpty(time)) {
                // end_time is in seconds; non-digit text throws NumberFormatException, and the
                // boxed Long is unboxed for the multiplication below.
                Long endSeconds = Long.parseLong(time);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String toTime = df.format(new Date(endSeconds * 1000));
                timeText.setText("有效期：" + toTime);
            } else {
                timeText.setText("");
            }

            // If gameName is null or empty the title is not set, so a recycled holder keeps the
            // previous row's title.
            if (!TextUtils.isEmpty(gameName)) {
                int bracketIndex = 0;
                // Leaves bracketIndex at the last '(' in the name: "A(x)(y)" gives 4.
                for (int i = 0; i < gameName.length(); i++) {
                    String s = "" + gameName.charAt(i);
                    if (TextUtils.equals(s, "(")) {
                        bracketIndex = i;
                    }
                }

                // Index 0 means either no '(' or a '(' only at the first character; both cases
                // show the full name.
                if (bracketIndex == 0) {
                    // A null giftName is shown as the text "null" by string concatenation.
                    gameNameText.setText("[" + gameName + "] " + giftName);
                } else {
                    // Cuts at the last bracket: "A(x)(y)" becomes "A(x)", and "Game(Android)"
                    // becomes "Game".
                    String shortName = gameName.substring(0, bracketIndex);
                    gameNameText.setText("[" + shortName + "] " + giftName);
                }
            }

            codeText.setText(code);

            // A slash is added after the host, so "img/a.png" gives host + "/img/a.png".
            String imgUrl = "http://www1.playbox.example/" + imgPath;
            Glide.with(context).load(imgUrl).into(imageView);
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    // Copies the code captured at bind time, not the list's current entry.
                    clipboardManager.setText(code);
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
