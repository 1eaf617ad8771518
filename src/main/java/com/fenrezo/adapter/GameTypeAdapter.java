/*
 * Feeds an AdapterView with one text row per game type, showing its type name. getView reuses a
 * recycled row when one is passed in. It keeps that row's TextView in a holder stored as the
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.bean.GameTypeBean;

import java.util.List;

public class GameTypeAdapter extends BaseAdapter {
    private Context context;
    private List<GameTypeBean.ContentBean> types;

    public GameTypeAdapter(Context context, List<GameTypeBean.ContentBean> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        // types must be non-null, since its size is read directly.
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameTypeHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root's XML layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.popu_item_view, null);
            holder = new GameTypeHolder();
            convertView.setTag(holder);
            // The holder is tagged before its field is filled; both happen before the row is
            // returned, so reuse always finds a filled holder.
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
        } else {
            holder = (GameTypeHolder) convertView.getTag();
        }
        holder.nameText.setText(types.get(position).getType_name());
        return convertView;
    }

    static class GameTypeHolder {
        TextView nameText;
    }
}
