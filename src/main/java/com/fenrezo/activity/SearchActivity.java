/*
 * Lets the user type a game name, keeps submitted names as rows of a local records table, and
 * lists those rows filtered by whatever is currently typed. bindViews wires the views and starts
 * the hot-search request; setupListeners then opens the DatabaseHelper, shows the full history,
 * and reruns loadHistory on every text edit. Submitting through the search icon or the keyboard
 * search action stores a new, non-empty name and opens SearchRecordActivity with it, while Enter
 * only stores it. The hot-search response fills four picture slots and a flow layout of word tags,
 * and each of them opens GameDetailActivity.
 */
package com.fenrezo.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.bean.SearchHotInfoDean;
import com.fenrezo.db.DatabaseHelper;
import com.fenrezo.utils.KeyboardUtils;
import com.fenrezo.view.Search_Listview;
import com.fenrezo.view.XCFlowLayout;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

public class SearchActivity extends BaseActivity implements
        View.OnClickListener,
        TextView.OnEditorActionListener {

    // 数据库相关
    private DatabaseHelper dbHelper;
    /**
     * Writable handle that clearHistory and saveRecord each reopen and close again; reads go
     * through dbHelper.getReadableDatabase instead.
     */
    private SQLiteDatabase database;

    private TextView tipText;
    private Search_Listview listView;
    private TextView clearText;
    private ImageView searchButton;
    private ImageView clearButton;
    private EditText searchEdit;
    /**
     * Replaced by a new SimpleCursorAdapter on each successful loadHistory call, after the
     * previous adapter's cursor has been released.
     */
    private BaseAdapter adapter;
    private View divider;//搜索历史底部的分割线
    private ImageView hotPic1, hotPic2, hotPic3, hotPic4;//4个热门游戏图标
    private TextView hotName1, hotName2, hotName3, hotName4;//4个热门游戏名称
    /**
     * Null until the hot-search response arrives; each word-tag click reads its entry by the index
     * captured when the tag was built.
     */
    private List<SearchHotInfoDean.ContentBean.ContentWordBean> wordList;//文字类推剑
    /**
     * Also null until the response arrives, which is why openHotGame checks for null and for size
     * before indexing.
     */
    private List<SearchHotInfoDean.ContentBean.ContentPicBean> picList;//图片类推荐游戏
    private XCFlowLayout flowLayout;
    /**
     * The activity itself, used for adapters, intents and toasts so that anonymous listeners need
     * not name SearchActivity.this.
     */
    private Context context = SearchActivity.this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        // Runs after setContentView because bindViews, which it calls first, looks up views in
        // that layout.
        setupListeners();
    }

    private void setupListeners() {
        // Must come first: it assigns every view the listeners below use, and it also starts the
        // hot-search request.
        bindViews();

        dbHelper = new DatabaseHelper(context);
        // An empty key builds the pattern "%%", which matches every non-null name, so the whole
        // history is shown with the highest id first.
        loadHistory("");

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Text that is empty or only whitespace switches the header back to history and
                // hides the clear icon and the divider.
                if (s.toString().trim().length() == 0) {
                    tipText.setText("历史搜索");
                    divider.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                } else {
                    tipText.setText("搜索结果");
                    clearButton.setVisibility(View.VISIBLE);
                }
                // The untrimmed text is the filter: typing "ab" gives "%ab%", which matches
                // "zabc", while "ab " with a trailing space matches only names that contain that
                // space.
                String key = searchEdit.getText().toString();
                loadHistory(key);
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果用户是按下的话(防止一次按键两次触发)
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Enter saves the trimmed text only when it is not empty and no row with exactly
                    // that name exists, then shows the full list again.
                    String record = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(record) && !hasRecord(record)) {
                        saveRecord(record);
                        loadHistory("");
                    }
                }
                // Returning false lets the key event go on to the EditText's own handling after
                // the record is saved.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // text1 is the row TextView that loadHistory binds the name column to, so its text
                // is exactly the stored record.
                TextView textView = (TextView) view
                        .findViewById(android.R.id.text1);
                String key = textView.getText().toString();
                searchEdit.setText(key);
                Intent intent = new Intent(SearchActivity.this, SearchRecordActivity.class);
                intent.putExtra("game_name", key);
                startActivity(intent);
                // Passing 0, 0 switches off the transition animation for the activity that was
                // just started.
                overridePendingTransition(0, 0);
            }
        });

    }

    private void bindViews() {
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        searchEdit = (EditText) findViewById(R.id.et_search);
        // The activity's onEditorAction handles the keyboard search action for this field.
        searchEdit.setOnEditorActionListener(this);
        clearText = (TextView) findViewById(R.id.tv_clear);
        tipText = (TextView) findViewById(R.id.tv_tip);
        listView = (Search_Listview) findViewById(R.id.listView);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        ImageView searchBack = (ImageView) findViewById(R.id.iv_search_back);
        searchBack.setOnClickListener(this);
        clearText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        divider = findViewById(R.id.v_line);

        //热门游戏的名称
        hotName1 = (TextView) findViewById(R.id.tv_search_game_name1);
        hotName2 = (TextView) findViewById(R.id.tv_search_game_name2);
        hotName3 = (TextView) findViewById(R.id.tv_search_game_name3);
        hotName4 = (TextView) findViewById(R.id.tv_search_game_name4);
        //热门游戏的图片
        hotPic1 = (ImageView) findViewById(R.id.iv_search_pic1);
        hotPic2 = (ImageView) findViewById(R.id.iv_search_pic2);
        hotPic3 = (ImageView) findViewById(R.id.iv_search_pic3);
        hotPic4 = (ImageView) findViewById(R.id.iv_search_pic4);
        hotPic1.setOnClickListener(this);
        hotPic2.setOnClickListener(this);
        hotPic3.setOnClickListener(this);
        hotPic4.setOnClickListener(this);
        flowLayout = (XCFlowLayout) findViewById(R.id.xc_flow);
        // Started here, after every hot-game view has been found, because the response callback
        // writes into those views.
        loadHotSearch();

    }

    /**
     * 加载热门搜索的接口
     */
    private void loadHotSearch() {
        // POST with no parameters; only onResponse acts on the reply, and errors leave the hot
        // section as laid out.
        OkHttpUtils.post()
                .url("http://www.gameportal.example/app.php?s=/Search/HotSearch")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleHotSearch(response, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    // Parses the body into SearchHotInfoDean and fills the picture slots and word
                    // tags only when picList holds at least four entries. Any exception, such as a
                    // null content or a null wordList, is caught and printed, and the hot views
                    // stay as they were.
                    public void handleHotSearch(String response, int id) {
                        try {
                            SearchHotInfoDean data = JSON.parseObject(response,SearchHotInfoDean.class);
                            SearchHotInfoDean.ContentBean content = data.getContent();
                            picList = content.getContent_pic();
                            wordList = content.getContent_word();
                            if (picList != null && picList.size() >= 4) {
                                // The image URL is the fixed host prefix followed by the relative
                                // path returned by the server.
                                Glide.with(SearchActivity.this).load("http://www1.gameportal.example" + picList.get(0).getPath()).into(hotPic1);
                                Glide.with(SearchActivity.this).load("http://www1.gameportal.example" + picList.get(1).getPath()).into(hotPic2);
                                Glide.with(SearchActivity.this).load("http://www1.gameportal.example" + picList.get(2).getPath()).into(hotPic3);
                                Glide.with(SearchActivity.this).load("http://www1.gameportal.example" + picList.get(3).getPath()).into(hotPic4);
                                hotName1.setText(picList.get(0).getGame_name());
                                hotName2.setText(picList.get(1).getGame_name());
                                hotName3.setText(picList.get(2).getGame_name());
                                hotName4.setText(picList.get(3).getGame_name());
                                ViewGroup.MarginLayoutParams tagParams = new ViewGroup.MarginLayoutParams(
                                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);

                                // MarginLayoutParams values are pixels, and this single params
                                // object is shared by every tag added below.
                                tagParams.leftMargin = 15;
                                tagParams.rightMargin = 15;
                                tagParams.topMargin = 15;
                                tagParams.bottomMargin = 15;

                                for (int i = 0; i < wordList.size(); i++) {
                                    TextView textView = new TextView(SearchActivity.this);
                                    String text = wordList.get(i).getGame_name();
                                    // index stays 0 when no "(" is found; because each match
                                    // overwrites it, the last "(" wins, so "Foo(Bar)(2)" gives
                                    // index 8 and the text "Foo(Bar)".
                                    int index = 0;
                                    if (!TextUtils.isEmpty(text)) {
                                    for (int j= 0;j<text.length();j++) {
                                        char ch = text.charAt(j);
                                        if (TextUtils.equals(""+ch, "(")){
                                            index= j;
                                        }else {
                                            textView.setText(text);
                                        }
                                    }
                                        Log.e("index",""+index);
                                        // 去掉括号及其后的内容，没有括号时保留全名
                                        if (index > 0) {
                                            text = text.substring(0, index);
                                        }
                                        textView.setText(text);
                                    }
                                    textView.setTextColor(Color.parseColor("#88000000"));
                                    Drawable drawable = getResources().getDrawable(R.drawable.textview_bg);
                                    textView.setBackgroundDrawable(drawable);
                                    flowLayout.addView(textView, tagParams);

                                    // Captured so that the click reads the i-th word entry; the
                                    // intent carries the full game name, not the shortened tag
                                    // text.
                                    final int position = i;
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, GameDetailActivity.class);
                                            intent.putExtra("id",wordList.get(position).getGame_id());
                                            intent.putExtra("gameName",wordList.get(position).getGame_name());
                                            context.startActivity(intent);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Matches with LIKE '%key%', so a % or _ inside key also acts as a wildcard. The id column is
     * aliased to _id because CursorAdapter needs that column. If the query throws, the previous
     * adapter is set on the list again.
     */
    private void loadHistory(String key) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(
                    "select id as _id,name from records where name like ? order by id desc",
                    new String[]{"%" + key + "%"});
            // changeCursor(null) closes the old adapter's cursor before the new adapter takes over
            // the new one.
            if (adapter instanceof CursorAdapter) ((CursorAdapter) adapter).changeCursor(null);//关闭上一个游标
            adapter = new SimpleCursorAdapter(context,
                    android.R.layout.simple_list_item_1,
                    cursor, new String[]{"name"},
                    new int[]{android.R.id.text1}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private boolean hasRecord(String keyWord) {
        // Exact match on name; returns true as soon as at least one such row exists.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{keyWord});
        return cursor.moveToNext();
    }

    /**
     * 清空历史记录
     */
    private void clearHistory() {
        // Deletes every row; the caller reloads with an empty key so that the list becomes empty.
        database = dbHelper.getWritableDatabase();
        database.execSQL("delete from records");
        database.close();
    }

    /**
     * 存储搜索历史记录
     *
     * @param record
     */
    private void saveRecord(String record) {
        database = dbHelper.getWritableDatabase();
        // A bound argument, so quotes or other SQL characters in the record are stored literally.
        database.execSQL("insert into records(name) values(?)", new Object[]{record});
        database.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                clearHistory();
                loadHistory("");
                break;
            case R.id.iv_search:
                // The name is saved only when it is new and not empty. Then, when text is present,
                // the results screen opens and the field is cleared, which fires afterTextChanged
                // and reloads the full history.
                if (!hasRecord(searchEdit.getText().toString().trim())) {
                    String data = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(data)) {
                        saveRecord(data);
                    }
                    loadHistory("");
                }
                String name = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "请输入游戏名称", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, SearchRecordActivity.class);
                    intent.putExtra("game_name", name);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    searchEdit.setText("");
                }
                break;
            case R.id.iv_search_back: //返回键
                KeyboardUtils.hideKeyboard(SearchActivity.this, searchEdit);
                // finish is called 200 ms later from the Timer's own thread, after hideKeyboard
                // has been asked to close the keyboard.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            case R.id.iv_clear:
                searchEdit.setText("");
                break;
            case R.id.iv_search_pic1:
                openHotGame(0);
                break;
            case R.id.iv_search_pic2:
                openHotGame(1);
                break;
            case R.id.iv_search_pic3:
                openHotGame(2);
                break;
            case R.id.iv_search_pic4:
                openHotGame(3);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the hot list has not arrived, the slot index is out of range, or the id or
     * name is empty; the intent is created before those checks either way.
     */
    private void openHotGame(int position) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        if (picList != null && picList.size() > position) {
            String gameId = picList.get(position).getGame_id();
            String gameName = picList.get(position).getGame_name();
            if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameName)) {
                intent.putExtra("id", gameId);
                intent.putExtra("gameName", gameName);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Same save-then-open flow as the search icon; returning false lets the editor's default
        // handling run as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!hasRecord(searchEdit.getText().toString().trim())) {
                String data = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(data)) {
                    saveRecord(data);
                }
                loadHistory("");
            }
            String name = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context, "请输入游戏名称", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(context, SearchRecordActivity.class);
                intent.putExtra("game_name", name);
                startActivity(intent);
                overridePendingTransition(0, 0);
                searchEdit.setText("");
            }
        }
        return false;
    }
}
