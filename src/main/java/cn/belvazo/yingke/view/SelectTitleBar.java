/*
 * A title bar with two drop-down tabs and a search entry. Tapping a tab marks it selected and
 * opens a popup below it: the left tab lists cities beside a column of districts, and the right
 * tab lists types. A choice is sent to OnSelectBarClicked as a (position, value) pair and replaces
 * the tab text; picking "不限" puts back the label from setLable. The search text and the title area
 * start HouseSearchActivity with houseSourceType, saleStatus and modelType. The fields mPosition,
 * city and distinct keep their values between popups and decide which rows are highlighted.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.HouseSearchActivity;
import cn.belvazo.yingke.base.BaseAdapter;
import cn.belvazo.yingke.bean.HouseCityBean;
import cn.belvazo.yingke.utils.DensityUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SelectTitleBar extends RelativeLayout {

    private Context mContext;
    private View rootView;

    /**
     * These view fields are filled by ViewUtils.inject in initView from the inflated layout, so
     * they can be used once a constructor has returned.
     */
    @ViewInject(R.id.layout_top_menu1)
    LinearLayout layout_top_menu1;
    @ViewInject(R.id.layout_top_menu2)
    LinearLayout layout_top_menu2;

    @ViewInject(R.id.text_top_menu1)
    TextView text_top_menu1;
    @ViewInject(R.id.text_top_menu2)
    TextView text_top_menu2;

    @ViewInject(R.id.image_top_menu1)
    ImageView image_top_menu1;
    @ViewInject(R.id.image_top_menu2)
    ImageView image_top_menu2;

    @ViewInject(R.id.tview_search)
    TextView tview_search;

    @ViewInject(R.id.rel_title)
    RelativeLayout rel_title;


    private PopupWindow popupWindow;
    /**
     * These int codes are used only by setChecked; CURRENT_POSITION holds the matching string
     * form.
     */
    private final int LEFT = 0;
    private final int RIGHT = 1;
    /**
     * Set through setSearchType and passed unchanged to HouseSearchActivity when search is tapped.
     */
    private String houseSourceType = "";
    private String saleStatus = "";

    /**
     * typeList fills the right tab's popup and cityList fills the left one. distinctList is one
     * reused buffer holding the districts of the current city; it is read by the district click
     * handler and by RightAdpter.
     */
    private List<HouseCityBean.TypeListBean> typeList = new ArrayList<>();
    private List<HouseCityBean.DataBean> cityList = new ArrayList<>();
    private List<String> distinctList = new ArrayList<>();

    public String modelType = "";


    /**
     * These restore the tab text when "不限" is chosen. They stay null until setLable is called with
     * two non-empty strings.
     */
    String leftLabel;
    String rightLable;

    public void setCityList(List<HouseCityBean.DataBean> cityList) {
        this.cityList = cityList;
    }

    public void setTypeList(List<HouseCityBean.TypeListBean> typeList) {
        this.typeList = typeList;
    }

    public void setSearchType(String houseSourceType, String saleStatus) {
        this.houseSourceType = houseSourceType;
        this.saleStatus = saleStatus;
    }

    /**
     * Nothing changes unless both strings are non-empty, so one valid label with one empty one is
     * ignored.
     */
    public void setLable(String left, String right) {
        if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(right)) {
            this.leftLabel = left;
            this.rightLable = right;
            text_top_menu1.setText(left);
            text_top_menu2.setText(right);
        }

    }


    public void setModelType(String modelType) {
        this.modelType = modelType;
    }


    private OnSelectBarClicked mOnSelectBarClicked;

    public void setOnSelectBarClicked(OnSelectBarClicked onSelectBarClicked) {
        this.mOnSelectBarClicked = onSelectBarClicked;
    }

    /**
     * position is POSITION_LEFT or POSITION_RIGHT. selectValue is a city name, "city-district"
     * (for example "A-B"), or a type name.
     */
    public interface OnSelectBarClicked {
        void OnBarClick(String position, String selectValue);
    }


    public SelectTitleBar(Context context) {
        super(context);
        initView(context);
    }


    public SelectTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);


    }

    /**
     * Set to POSITION_LEFT in initView and changed only by setChecked; the popup and its click
     * handlers branch on it.
     */
    private String CURRENT_POSITION;

    public String getCURRENT_POSITION() {
        return CURRENT_POSITION;
    }

    public static String POSITION_LEFT = "left";
    public static String POSITION_RIGHT = "right";

    /*跳转类型*/
    public static String CHINA_HOUSE = "CHINA_HOUSE";
    public static String OVERSEASEARCH = "FOREIGN_HOUSE";

    /*房屋状态*/
    public static String SEARCH_OVERSEA = "oversea";
    public static String SEARCH_PASSINFO = "past";
    public static String SEARCH_TODAYHOUSE = "now";
    public static String SEARCH_PERHEATINFO = "future";

    /**
     * Index of the highlighted city. It is kept between popups, so reopening the left tab shows
     * the districts of the last city that had districts.
     */
    int mPosition = 0;

    /**
     * The layout is inflated without a parent and then added as this view's only child. Injection
     * reads rootView, so it must run before any injected field is used.
     */
    private void initView(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_selectbar, null);
        CURRENT_POSITION = POSITION_LEFT;
        ViewUtils.inject(this, rootView);
        addView(rootView);
    }


    private void setTipTitle(String top_menu1, String top_menu2) {
        this.text_top_menu1.setText(top_menu1);
        this.text_top_menu2.setText(top_menu2);
    }


    /**
     * ViewUtils binds these four ids to this method; the two tabs open popups and the other two
     * both start the search screen.
     */
    @OnClick({R.id.layout_top_menu1, R.id.layout_top_menu2, R.id.tview_search, R.id.rel_title})
    private void onClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_top_menu1:
                setChecked(LEFT);
                showPopWindow(view);
                break;
            case R.id.layout_top_menu2:
                setChecked(RIGHT);
                showPopWindow(view);
                break;

            case R.id.tview_search:
            case R.id.rel_title:
                HouseSearchActivity.newInstance(mContext, houseSourceType, saleStatus, modelType);
                break;
        }
    }


    /**
     * Keeps the two tabs' selected states mutually exclusive. rest_selectBG clears both when the
     * popup closes.
     */
    private void setChecked(int position) {
        switch (position) {
            case LEFT:
                CURRENT_POSITION = POSITION_LEFT;
                text_top_menu1.setSelected(true);
                image_top_menu1.setSelected(true);
                text_top_menu2.setSelected(false);
                image_top_menu2.setSelected(false);
                break;

            case RIGHT:
                CURRENT_POSITION = POSITION_RIGHT;
                text_top_menu2.setSelected(true);
                image_top_menu2.setSelected(true);
                text_top_menu1.setSelected(false);
                image_top_menu1.setSelected(false);
                break;
        }
    }


    /**
     * Closes any open popup first, then builds a new content view and new adapters on every call,
     * so no list state carries over except through the outer fields.
     */
    private void showPopWindow(View view) {
        hidePop();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_selectbar_content, null);
        ListView listview_left = (ListView) contentView.findViewById(R.id.listview_left);
        ListView listview_right = (ListView) contentView.findViewById(R.id.listview_right);

        LeftAdpter left_adpter = new LeftAdpter(mContext, getCURRENT_POSITION());
        RightAdpter right_adpter = new RightAdpter(mContext, getCURRENT_POSITION());

        // The left tab preloads the districts of the city at mPosition; with mPosition 2, the
        // third city's districts are shown at once. cityList must hold more than mPosition entries
        // here.
        if (getCURRENT_POSITION().equals(POSITION_LEFT)) {
            left_adpter.setLists(cityList);
            HouseCityBean.DataBean dataBean = cityList.get(mPosition);
            city = dataBean.getCity();
            distinctList.clear();
            distinctList.addAll(dataBean.getDistrictList());
            right_adpter.setLists(distinctList);
            listview_right.setAdapter(right_adpter);
            listview_left.setBackgroundColor(getResources().getColor(R.color.selectbar_bg));
        } else if (getCURRENT_POSITION().equals(POSITION_RIGHT)) {
            left_adpter.setLists(typeList);
            // The type menu is a single column, so the district list is hidden.
            listview_right.setVisibility(View.GONE);
            listview_left.setBackgroundColor(getResources().getColor(R.color.white));
        }

        listview_left.setAdapter(left_adpter);


        listview_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view1, int p, long l) {

                // At click time, CURRENT_POSITION decides whether a row is a city or a type.
                if (getCURRENT_POSITION().equals(POSITION_LEFT)) {
                    //选择城市
                    HouseCityBean.DataBean dataBean = cityList.get(p);
                    // A city with no districts is a final choice: it is reported, written to the
                    // tab, and the popup closes.
                    listview_right.setVisibility(dataBean.getDistrictList().size() > 0 ? View.VISIBLE : View.GONE);

                    if (dataBean.getDistrictList().size() == 0) {
                        if (mOnSelectBarClicked != null) {
                            mOnSelectBarClicked.OnBarClick(getCURRENT_POSITION(), dataBean.getCity());
                        }

                        if (!dataBean.getCity().equals("不限")) {
                            text_top_menu1.setText(dataBean.getCity());
                        } else {
                            text_top_menu1.setText(leftLabel);
                        }
                        hidePop();
                    } else {
                        // A city with districts is only highlighted and its districts loaded; the
                        // popup stays open. notifyDataSetChanged repaints the highlight because
                        // LeftAdpter compares each row with mPosition.
                        city = dataBean.getCity();
                        mPosition = p;
                        left_adpter.notifyDataSetChanged();
                        distinctList.clear();
                        distinctList.addAll(dataBean.getDistrictList());
                        right_adpter.setLists(distinctList);
                        listview_right.setAdapter(right_adpter);
                    }


                } else if (getCURRENT_POSITION().equals(POSITION_RIGHT)) {
                    //选择类型
                    HouseCityBean.TypeListBean typeListBean = typeList.get(p);

                    if (mOnSelectBarClicked != null) {
                        mOnSelectBarClicked.OnBarClick(getCURRENT_POSITION(), typeListBean.getTypeName());
                    }
                    if (!typeListBean.getTypeName().equals("不限")) {
                        text_top_menu2.setText(typeListBean.getTypeName());
                    } else {
                        text_top_menu2.setText(rightLable);
                    }

                    hidePop();
                }


            }
        });

        listview_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view1, int p, long l) {
                // distinct is set before notifyDataSetChanged so RightAdpter colours the new row.
                // The value reported is city plus "-" plus the district.
                String s = distinctList.get(p);
                distinct = s;
                right_adpter.notifyDataSetChanged();
                if (mOnSelectBarClicked != null) {
                    mOnSelectBarClicked.OnBarClick(getCURRENT_POSITION(), city + "-" + s);
                }
                if (!s.equals("不限")) {
                    text_top_menu1.setText(city + "-" + s);
                } else {
                    text_top_menu1.setText(leftLabel);
                }

                hidePop();
            }
        });


        // The transparent ColorDrawable(0) background, together with outside touch and focus, lets
        // taps outside the popup or the back key close it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The value is 1dp in pixels, used as the vertical gap below the anchor tab.
        int screenHeight = DensityUtil.dip2px(getContext(), 1.0F);
        showAsDropDown(popupWindow, view, 0, screenHeight);
        // Taps on the content area that are not on a list row close the popup.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePop();
            }
        });


        // Tab highlighting is cleared on every dismissal, whether caused by a choice, an outside
        // tap or hidePop.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rest_selectBG();
            }
        });

    }

    /**
     * city is the city whose districts are listed, set when the left menu opens or a city with
     * districts is tapped. distinct starts as 不限 so that row is
     * highlighted first.
     */
    String city = "";
    String distinct = "不限";

    /**
     * On API 24 and later, the height is set before showing, from the anchor's visible bottom to
     * the screen bottom minus yoff. For example, a 1920 px screen, an anchor bottom of 300 and a
     * yoff of 3 give 1617. Older versions keep the window's own height.
     */
    public static void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom - yoff;
            //设置好参数之后再show
            pw.setHeight(height);
            pw.showAsDropDown(anchor, xoff, yoff);
        } else {
            pw.showAsDropDown(anchor, xoff, yoff);

        }
    }


    /**
     * The reference is dropped only when a popup was showing, after its dismiss listener has run.
     */
    private void hidePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    private void rest_selectBG() {
        text_top_menu2.setSelected(false);
        image_top_menu2.setSelected(false);
        text_top_menu1.setSelected(false);
        image_top_menu1.setSelected(false);

    }

    /**
     * Draws cities or types depending on the position string fixed at construction. For cities, it
     * reads the outer mPosition to highlight the selected row.
     */
    private class LeftAdpter extends BaseAdapter<HouseCityBean.CityBaseBean> {
        Context mContext;
        private String pos;

        public LeftAdpter(Context context, String s) {
            super(context);
            mContext = context;
            pos = s;
        }

        @Override
        public View getView(int p, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_of_onetextviewl, null);
                viewHolder = new ViewHolder();
                viewHolder.textview = (TextView) view.findViewById(R.id.textview);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (POSITION_LEFT.equals(pos)) {
                HouseCityBean.DataBean item = (HouseCityBean.DataBean) getItem(p);
                viewHolder.textview.setGravity(Gravity.CENTER_VERTICAL);
                viewHolder.textview.setText(item.getCity());
                // The selected city gets theme-coloured text on white, and every other city gets
                // gray text on the bar background.
                viewHolder.textview.setTextColor(mPosition == p ? context.getResources().getColor(R.color.colorTheme) : context.getResources().getColor(R.color.gray_800));
                viewHolder.textview.setBackgroundColor(mPosition == p ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.selectbar_bg));
            } else if (POSITION_RIGHT.equals(pos)) {
                HouseCityBean.TypeListBean item = (HouseCityBean.TypeListBean) getItem(p);
                viewHolder.textview.setGravity(Gravity.CENTER);
                viewHolder.textview.setText(item.getTypeName());
            }

            return view;
        }

        private class ViewHolder {
            TextView textview;
        }
    }


    /**
     * Draws district names. The position string passed in is not kept.
     */
    private class RightAdpter extends BaseAdapter<String> {
        Context mContext;

        public RightAdpter(Context context, String s) {
            super(context);
            mContext = context;
        }

        @Override
        public View getView(int p, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_of_onetextviewl, null);
                viewHolder = new ViewHolder();
                viewHolder.textview = (TextView) view.findViewById(R.id.textview);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }


            String s = (String) getItem(p);
            viewHolder.textview.setText(s);
            // The row is matched by text against distinct, so a district with the same name in
            // another city is also highlighted.
            viewHolder.textview.setTextColor(distinct.equals(s) ? context.getResources().getColor(R.color.colorTheme) : context.getResources().getColor(R.color.gray_800));
            return view;
        }


        private class ViewHolder {
            TextView textview;
        }
    }


}
