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
        ImageView iv_back = (ImageView) findViewById(R.id.iv_header_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText("我的游戏");
        iv_back.setOnClickListener(this);
        titleRight.setVisibility(View.GONE);
        gameList = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (LinearLayout) findViewById(R.id.ll_No);
        List game = (List) getIntent().getSerializableExtra("game");
        if (game != null) {
            emptyView.setVisibility(View.GONE);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            gameList.setLayoutManager(manager);
            MyGameAdapter adapter = new MyGameAdapter(this, game);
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
