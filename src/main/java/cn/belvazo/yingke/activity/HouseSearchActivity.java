/*
 * A house search screen that acts as the view half of the SearchConstract contract. onCreate
 * builds a SeachHouseController over a SearchHouseResposity and forwards user actions to it. Each
 * text change runs a fuzzy search whose matches fill the list, while Enter or tapping the prompt
 * row runs a full search. An empty box shows up to three history entries instead. The controller
 * pushes results back through showHotData, showBlurryResult, noBlurryData, the empty-state methods
 * and the dialog methods, and it fills houseSourceType and saleStatus by calling getIntentData.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.HouseSearchAdapter;
import cn.belvazo.yingke.bean.HotSearchBean;
import cn.belvazo.yingke.bean.PropertyList_Info;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.SeachHouseController;
import cn.belvazo.yingke.utils.SearchConstract;
import cn.belvazo.yingke.utils.SearchHouseResposity;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class HouseSearchActivity extends Activity implements SearchConstract.View,HouseSearchAdapter.OnItemClick {
    private static final String TAG = HouseSearchActivity.class.getSimpleName();
    public static  String current_searchtype ="";
    ImageView imageview_1,imageview_2,imageview_3;
    TextView textview_name1,textview_name2,textview_name3;
    /**
     * Stays an empty string until getIntentData copies the intent extra. It becomes null if the
     * extra was not supplied, since getStringExtra returns null for a missing key.
     */
    private String houseSourceType="";
    /**
     * Filled like houseSourceType. It keys both the history lookup and the insert, and it is
     * passed to both search kinds.
     */
    private String saleStatus="";
    /**
     * Assigned in onCreate and replaceable through setController, so every call goes through
     * whichever controller was set last.
     */
    SearchConstract.Controller mController;
    private HouseSearchAdapter mSearchAdapter;
    /********************************************Injecter*******************************************/
    @ViewInject(R.id.list_reasult)
    ListView list_reasult;
    @ViewInject(R.id.editview_search)
    private EditText editview_search;
    @ViewInject(R.id.linearLayout_hotsearch)
    LinearLayout linearLayout_hotsearch;
    @ViewInject(R.id.include_item1)
    View include_item1;
    @ViewInject(R.id.include_item2)
    View include_item2;
    @ViewInject(R.id.include_item3)
    View include_item3;
    @ViewInject(R.id.tv_history1)
    TextView tv_history1;
    @ViewInject(R.id.tv_history2)
    TextView tv_history2;
    @ViewInject(R.id.tv_history3)
    TextView tv_history3;
    @ViewInject(R.id.linear_history)
    LinearLayout linear_history;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.del)
    ImageView ivEditContentDel;
    @ViewInject(R.id.tv_search_view_item)
    TextView tv_search_view_item;
    @ViewInject(R.id.layout_empty)
    View layout_empty;
    @ViewInject(R.id.linear_result_content)
    LinearLayout linear_result_content;
    @ViewInject(R.id.linear_history_content1)
    LinearLayout linear_history_content1;
    @ViewInject(R.id.liear_search_content)
    LinearLayout liear_search_content;
    /**
     * Loads hot-project pictures from their URLs into the three image slots.
     */
    private BitmapUtils mBitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seacherhouse);
        // Injection has to run before initView, because initView calls findViewById on the
        // injected include views, which are null until then.
        ViewUtils.inject(this);
        initView();
        mBitmapUtils = new BitmapUtils(this);
        mSearchAdapter = new HouseSearchAdapter(this);
        list_reasult.setAdapter(mSearchAdapter);
        // The controller receives this activity as its view, so from here on its callbacks land in
        // the show/hide methods below.
        mController = new SeachHouseController(this, new SearchHouseResposity(this));
        // Listeners are attached only after the adapter exists, because setUpListner registers the
        // item-click callback on mSearchAdapter.
        setUpListner();
        // Runs before getHistory so the controller can set itself up first; getHistory's
        // saleStatus is only non-empty if getIntentData has been called by then.
        mController.onInit();
        getHistory();
        mController.loadHotData();

    }

    /**
     * Starts the screen rather than returning an instance. houseSourceType and saleStatus are
     * later copied by getIntentData, while project_type is read straight from the intent on every
     * search.
     */
    public static void newInstance(Context context, String houseSourceType,String saleStatus,String project_tpye) {
        Intent intent = new Intent(context, HouseSearchActivity.class);
        intent.putExtra("houseSourceType", houseSourceType);
        intent.putExtra("saleStatus", saleStatus);
        intent.putExtra("project_type", project_tpye);
        context.startActivity(intent);
    }

    private void setUpListner() {
        editview_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Switches between two panels. Empty text reloads history, hides the delete icon and
            // the results panel, and shows the history panel. Any other text fires a fuzzy search
            // and shows the results panel with a prompt row.
            @Override
            public void afterTextChanged(Editable s) {
                if (editview_search.getText().length() == 0) {
                    getHistory();
                    ivEditContentDel.setVisibility(View.GONE);
                    if (linear_history_content1.getVisibility() == View.GONE) {
                        linear_history_content1.setVisibility(View.VISIBLE);
                    }
                   linear_result_content.setVisibility(View.GONE);
                } else {
                    ivEditContentDel.setVisibility(View.VISIBLE);
                    blurrySearch();
                    if (linear_result_content.getVisibility() == View.GONE) {
                        linear_result_content.setVisibility(View.VISIBLE);
                    }
                    linear_history_content1.setVisibility(View.GONE);
                    // For input "ab" the prompt reads 搜索“ab”, with ab rendered in #FD5252 once
                    // Html.fromHtml parses the font tag.
                    String prefix = "搜索“<font color='#FD5252'>";
                    String suffix = "</font>”";
                    String content = prefix + editview_search.getText().toString().trim() + suffix;
                    tv_search_view_item.setText(Html.fromHtml(content));
                }
            }
        });
        editview_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN runs the search once per Enter press instead of again on
                // key-up. Returning true consumes the key so the EditText does not also handle it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtils.hide_keyboard(HouseSearchActivity.this);
                    search();
                    return true;
                }
                return false;
            }
        });
        // Taps on adapter rows arrive in onItemClick, which saves the tapped name to history.
        mSearchAdapter.setOnItemClick(this);
    }

    /**
     * The adapter gets the keyword before the request goes out. Whitespace-only input trims to ""
     * and sends no request, although the text watcher has already switched to the results panel.
     */
    private void blurrySearch() {
        String keywords = editview_search.getText().toString().trim();
        mSearchAdapter.setTargetString(keywords);
        if (keywords.length() > 0 || !keywords.equals("")) {
            mController.searchBlurry(keywords,getIntent().getStringExtra("project_type"),saleStatus);
        }
    }

    private void search() {
        search(editview_search.getText().toString().trim());
    }

    /**
     * Sends the keyword plus the three filters to the controller's switchs. A blank keyword sends
     * nothing and shows a long toast asking for input.
     */
    private void search(String keywords) {
        if (keywords.length() > 0 || !keywords.equals("")) {
            mController.switchs(keywords,houseSourceType,saleStatus,getIntent().getStringExtra("project_type"));
        } else
            AppUtils.showLongToast("请输入搜索内容");
    }

    /**
     * Each include reuses the same child ids, so every lookup is scoped to its own include view so
     * it finds that slot's image and name.
     */
    private void initView() {
        imageview_1 = (ImageView) include_item1.findViewById(R.id.imageview_hot);
        imageview_2 = (ImageView) include_item2.findViewById(R.id.imageview_hot);
        imageview_3 = (ImageView) include_item3.findViewById(R.id.imageview_hot);
        textview_name1 = (TextView)include_item1 .findViewById(R.id.textview_name1);
        textview_name2 = (TextView)include_item2 .findViewById(R.id.textview_name1);
        textview_name3 = (TextView)include_item3 .findViewById(R.id.textview_name1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * loop is 3 when the list has exactly 3 entries and the list size otherwise. With 5 entries
     * loop is 5, but getChildAt returns null past the last child, and null fails the instanceof
     * test, so those positions are skipped. With 0 entries the whole history section is hidden.
     */
    private void getHistory() {
        final List<String> list = mController.getHistory(saleStatus);
        int loop = 3;
        if (list.size() != 3) {
            loop = list.size();
        }
        liear_search_content.setVisibility(loop==0?View.GONE:View.VISIBLE);
        for (int i = 0; i < loop; i++) {
            if (linear_history.getChildAt(i) instanceof TextView) {
                linear_history.getChildAt(i).setVisibility(View.VISIBLE);
                // Copied into a final local so each click listener searches its own entry rather
                // than a shared index.
                final String text = list.get(i);
                ((TextView) linear_history.getChildAt(i)).setText(list.get(i));
                linear_history.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(text);
                    }
                });
            }
        }
    }


    /**
     * Part of the contract, letting the controller that was built with this view be swapped for
     * another.
     */
    @Override
    public void setController(SearchConstract.Controller controller) {
        mController = controller;
    }

    /**
     * xUtils binds this method to the listed ids through the annotation.
     */
    @OnClick({R.id.del, R.id.tv_back, R.id.tv_search_view_item, R.id.tv_search_view_item})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                AppUtils.hide_keyboard(HouseSearchActivity.this);
                this.finish();
                break;
            case R.id.tv_search_view_item:
                search();
                break;
            case R.id.del:
                // Clearing the text fires afterTextChanged with an empty box, which restores the
                // history panel.
                editview_search.getText().clear();
                break;
        }

    }

    @Override
    public void showHotData(final HotSearchBean.DataBean listbean) {
        // loop is the hot-project count capped at 3. For 5 projects loop is 3; for 2 projects only
        // slots 0 and 1 are filled and made visible. With 0 projects every slot and the container
        // are hidden through setVisiable.
        int loop=3;
        if(listbean.getHOT_PROJECT().size()<=3){
            loop=listbean.getHOT_PROJECT().size();
        }
        if(loop>0){
            linearLayout_hotsearch.setVisibility(View.VISIBLE);
        for(int i=0;i<loop;i++){
            // The loop index is frozen here so the image and name in each slot open that slot's
            // project.
            final int finalI = i;
            if(i==0){
                textview_name1.setVisibility(View.VISIBLE);
                imageview_1.setVisibility(View.VISIBLE);
                mBitmapUtils.display(imageview_1,listbean.getHOT_PROJECT().get(i).getPicUrl());
                textview_name1.setText(listbean.getHOT_PROJECT().get(i).getHouseName());
                imageview_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchActivity(listbean,finalI);
                    }
                });
                textview_name1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchActivity(listbean,finalI);
                    }
                });

            }else if(i==1){
                textview_name2.setVisibility(View.VISIBLE);
                imageview_2.setVisibility(View.VISIBLE);
                mBitmapUtils.display(imageview_2,listbean.getHOT_PROJECT().get(i).getPicUrl());
                textview_name2.setText(listbean.getHOT_PROJECT().get(i).getHouseName());
                imageview_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchActivity(listbean,finalI);
                    }
                });
                textview_name2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchActivity(listbean,finalI);
                    }
                });
            }else if(i==2){
                textview_name3.setVisibility(View.VISIBLE);
                imageview_3.setVisibility(View.VISIBLE);
                mBitmapUtils.display(imageview_3,listbean.getHOT_PROJECT().get(i).getPicUrl());
                textview_name3.setText(listbean.getHOT_PROJECT().get(i).getHouseName());
                imageview_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchActivity(listbean,finalI);
                    }
                });
                textview_name3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchActivity(listbean,finalI);
                    }
                });
            }
        }
        }else {
            setVisiable(View.GONE);
        }
    }

    /**
     * Applies one visibility value to the hot-search container and all six slot views together.
     */
    private void setVisiable(int visiable) {
        linearLayout_hotsearch.setVisibility(visiable);
        imageview_1.setVisibility(visiable);
        imageview_2.setVisibility(visiable);
        imageview_3.setVisibility(visiable);
        textview_name1.setVisibility(visiable);
        textview_name2.setVisibility(visiable);
        textview_name3.setVisibility(visiable);
    }

    /**
     * Opens the detail screen for the project at finalI, passing its name as the title and its id
     * as linkProjectInfoId.
     */
    private void switchActivity(HotSearchBean.DataBean listbean, int finalI) {
        Intent intent = new Intent(HouseSearchActivity.this, HouseDetailActivity.class);
        intent.putExtra("title",listbean.getHOT_PROJECT().get(finalI).getHouseName());
        intent.putExtra("from","FirstFragment");
        intent.putExtra("linkProjectInfoId",listbean.getHOT_PROJECT().get(finalI).getId());
        startActivity(intent);
    }

    /**
     * Toggles only the empty-state layout; the result list keeps its own visibility.
     */
    @Override
    public void showNoData() {
        layout_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoData() {
        layout_empty.setVisibility(View.GONE);
    }

    @Override
    public void loadingDailog() {
        AppUtils.showLoadingDialog(this);
    }

    @Override
    public void dismissDailog() {
        AppUtils.hideDailog();
    }

    /**
     * A non-empty list replaces the adapter's rows. An empty list leaves the current rows
     * untouched, and noBlurryData is the path that clears them.
     */
    @Override
    public void showBlurryResult(List<PropertyList_Info.Data.HouseList> lists) {
        if(lists.size()>0){
            list_reasult.setVisibility(View.VISIBLE);
            mSearchAdapter.setLists(lists);
        }
    }

    /**
     * Empties the adapter and hides the list so stale fuzzy matches disappear.
     */
    @Override
    public void noBlurryData() {
        mSearchAdapter.clearList();
        list_reasult.setVisibility(View.GONE);
    }

    /**
     * The controller calls this to pull the launch filters that newInstance stored as extras.
     */
    @Override
    public void getIntentData() {
        if(getIntent()!=null){
            houseSourceType=getIntent().getStringExtra("houseSourceType");
            saleStatus=getIntent().getStringExtra("saleStatus");
        }
    }

    /**
     * Stores the tapped name under the current saleStatus, so the next getHistory call can show
     * it.
     */
    @Override
    public void onItemClick(String configname) {
        mController.insertHostory(configname,saleStatus);
    }
}
