/*
 * Shows the list of games passed in through the intent's "game" extra, or an empty-state layout
 * when that extra is missing. The header's right text is hidden and its back icon closes the
 * screen.
 */
package com.fenrezo.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.adapter.MyGameAdapter;

import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class MyGameActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout emptyView;
    private RecyclerView gameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_game);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        initViews();
    }

    private void initViews() {
        TextView titleRight = (TextView) findViewById(R.id.tv_header_right);
        ImageView backImage = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("我的游戏");
        backImage.setOnClickListener(this);
        titleRight.setVisibility(View.GONE);
        gameList = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (LinearLayout) findViewById(R.id.ll_No);
        // Read as a raw List from a Serializable extra; a null value means no list was sent.
        List games = (List) getIntent().getSerializableExtra("game");
        // Only null selects the empty view; a non-null but empty list still shows the RecyclerView
        // with no rows.
        if (games != null) {
            emptyView.setVisibility(View.GONE);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            gameList.setLayoutManager(manager);
            // The adapter gets the received list as is, so rows follow the order the sender used.
            MyGameAdapter adapter = new MyGameAdapter(this, games);
            gameList.setAdapter(adapter);
        } else {
            gameList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
        }
    }
}
