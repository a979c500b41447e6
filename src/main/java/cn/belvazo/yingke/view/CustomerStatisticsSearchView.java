/*
 * Builds the customer statistics filter panel: a project, company and person field, plus start and
 * end pickers for recommend, visit and deal dates, all inflated from one layout in init. Each date
 * is held twice: as a year/month/day triple in the int fields and as formatted text in a TextView.
 * The set and clear methods keep the two in step. Clicks and text edits go to the two listeners
 * passed to setType, so pickers and search do nothing until setType has run. The chosen type
 * decides which rows show and which endpoint getSearchUrl builds. getSearchUrl and getSearchParams
 * read the current selections and TextView texts each time they are called.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.CustomerStatisticsActivity.StatisticsType;
import cn.belvazo.yingke.bean.CustomerStatisticsCompanyList;
import cn.belvazo.yingke.bean.CustomerStatisticsProjectList;
import cn.belvazo.yingke.listener.CustomerStatisticsSearchListener;
import cn.belvazo.yingke.listener.CustomerStatisticsTextChangeListener;
import cn.belvazo.yingke.utils.IP;

/**
 * 客户统计
 */
public class CustomerStatisticsSearchView extends LinearLayout implements View.OnClickListener {

    //项目
    private EditText et_project;
    //公司
    private EditText et_company;
    //人员
    private EditText et_people;

    /**
     * Rows switched by setType: the person row shows only for TYPE_PEOPLE, and the project row
     * shows for every other type.
     */
    private View ll_people_name;
    /**
     * Only hideCompany touches this row, and nothing in this class makes it visible again.
     */
    private View ll_company_name;
    private View ll_project_name;

    private ImageView iv_project, iv_company;

    /**
     * Handed to the listeners as the view that goes with the project or company field, in each
     * list request and each text change.
     */
    private View line_project, line_company;
    private View rel_project, rel_company;

    /**
     * The text of these views, not the int fields, is what getSearchUrl and getSearchParams send,
     * so an empty text means no bound on that date.
     */
    private TextView tv_deal_date_pre, tv_deal_date_end;
    private TextView tv_recommend_date_pre, tv_recommend_date_end;
    private TextView tv_visit_date_pre, tv_visit_date_end;

    /**
     * Clear icons. Each setXxxDate makes its icon visible and the matching clear method hides it
     * again; a click on an icon goes through onClick to that clear method.
     */
    private ImageView iv_deal_date_pre, iv_deal_date_end;
    private ImageView iv_recommend_date_pre, iv_recommend_date_end;
    private ImageView iv_visit_date_pre, iv_visit_date_end;

    //项目选择
    private CustomerStatisticsProjectList.Data projectData;
    //公司选择
    private CustomerStatisticsCompanyList.Data companyData;

    /**
     * Year, month and day of each start bound. All three are 0 while the bound is unset, and those
     * zeros are what onClick hands to the picker for the matching end bound.
     */
    private int year_recommend_pre, month_recommend_pre, day_recommend_pre;
    private int year_deal_pre, month_deal_pre, day_deal_pre;
    private int year_visit_pre, month_visit_pre, day_visit_pre;

    /**
     * End bounds. They follow the same zero-while-unset rule and are passed to the start pickers
     * as their limit.
     */
    private int year_recommend_end, month_recommend_end, day_recommend_end;
    private int year_visit_end, month_visit_end, day_visit_end;
    private int year_deal_end, month_deal_end, day_deal_end;

    //部分统计内容需要根据不同的选项来展示
    private StatisticsType type = StatisticsType.TYPE_COMPANY;

    private View view_search;

    /**
     * Fixed page length, sent as pageSize in every URL from getSearchUrl; nothing in this class
     * changes it.
     */
    private int pageSize = 20;

    /**
     * Both listeners are set only in setType. Until then the null checks in the click handlers and
     * text watchers drop every event.
     */
    private CustomerStatisticsSearchListener customerStatisticsSearchListener;

    private CustomerStatisticsTextChangeListener customerStatisticsTextChangeListener;

    /**
     * Every constructor runs init, so the child views exist as soon as the view is built. There is
     * no one-argument constructor, so callers must pass an AttributeSet, which may be null.
     */
    public CustomerStatisticsSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomerStatisticsSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CustomerStatisticsSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * These getters return 0 for each part while the recommend start is unset or after
     * clearRecommendPreDate.
     */
    public int getRecommendPreYear() {
        return year_recommend_pre;
    }

    public int getRecommendPreMonth() {
        return month_recommend_pre;
    }

    public int getRecommendPreDay() {
        return day_recommend_pre;
    }

    /**
     * These getters return 0 in the same cases for the recommend end.
     */
    public int getRecommendEndYear() {
        return year_recommend_end;
    }

    public int getRecommendEndMonth() {
        return month_recommend_end;
    }

    public int getRecommendEndDay() {
        return day_recommend_end;
    }

    /**
     * Stores the triple, then writes it as year-month-day with month and day zero-padded: month 3
     * becomes "03", while 11 stays "11". Values are taken as given, with no range check, so the
     * caller decides what month numbering to use.
     */
    public void setRecommendPreDate(int year, int month, int day) {
        year_recommend_pre = year;
        month_recommend_pre = month;
        day_recommend_pre = day;
        String dateStr = String.valueOf(year) + "-" +
                (month < 10 ? "0" + month : month) + "-" +
                (day < 10 ? "0" + day : day);
        tv_recommend_date_pre.setText(dateStr);
        iv_recommend_date_pre.setVisibility(VISIBLE);
    }

    /**
     * The zeros make the picker for the opposite bound get no limit. The empty text is what keeps
     * this bound out of the query, because getSearchUrl reads the TextView.
     */
    public void clearRecommendPreDate() {
        year_recommend_pre = 0;
        month_recommend_pre = 0;
        day_recommend_pre = 0;
        tv_recommend_date_pre.setText("");
        iv_recommend_date_pre.setVisibility(GONE);
    }

    /**
     * Same formatting as setRecommendPreDate. This triple is the limit passed when the recommend
     * start picker opens.
     */
    public void setRecommendEndDate(int year, int month, int day) {
        year_recommend_end = year;
        month_recommend_end = month;
        day_recommend_end = day;
        String dateStr = String.valueOf(year) + "-" +
                (month < 10 ? "0" + month : month) + "-" +
                (day < 10 ? "0" + day : day);
        tv_recommend_date_end.setText(dateStr);
        iv_recommend_date_end.setVisibility(VISIBLE);
    }

    /**
     * Resets the recommend end the same way, so the start picker afterwards receives 0, 0, 0.
     */
    public void clearRecommendEndDate() {
        year_recommend_end = 0;
        month_recommend_end = 0;
        day_recommend_end = 0;
        tv_recommend_date_end.setText("");
        iv_recommend_date_end.setVisibility(GONE);
    }

    /**
     * Same formatting as setRecommendPreDate. This triple is the limit for the visit end picker.
     */
    public void setVisitPreDate(int year, int month, int day) {
        year_visit_pre = year;
        month_visit_pre = month;
        day_visit_pre = day;
        String dateStr = String.valueOf(year) + "-" +
                (month < 10 ? "0" + month : month) + "-" +
                (day < 10 ? "0" + day : day);
        tv_visit_date_pre.setText(dateStr);
        iv_visit_date_pre.setVisibility(VISIBLE);
    }

    /**
     * Zeros and empty text mark the visit start as unset.
     */
    public void clearVisitPreDate() {
        year_visit_pre = 0;
        month_visit_pre = 0;
        day_visit_pre = 0;
        tv_visit_date_pre.setText("");
        iv_visit_date_pre.setVisibility(GONE);
    }

    /**
     * Same formatting as setRecommendPreDate. This triple is the limit for the visit start picker.
     */
    public void setVisitEndDate(int year, int month, int day) {
        year_visit_end = year;
        month_visit_end = month;
        day_visit_end = day;
        String dateStr = String.valueOf(year) + "-" +
                (month < 10 ? "0" + month : month) + "-" +
                (day < 10 ? "0" + day : day);
        tv_visit_date_end.setText(dateStr);
        iv_visit_date_end.setVisibility(VISIBLE);
    }

    /**
     * Zeros and empty text mark the visit end as unset.
     */
    public void clearVisitEndDate() {
        year_visit_end = 0;
        month_visit_end = 0;
        day_visit_end = 0;
        tv_visit_date_end.setText("");
        iv_visit_date_end.setVisibility(GONE);
    }

    /**
     * Same formatting as setRecommendPreDate. This triple is the limit for the deal end picker.
     */
    public void setDealPreDate(int year, int month, int day) {
        year_deal_pre = year;
        month_deal_pre = month;
        day_deal_pre = day;
        String dateStr = String.valueOf(year) + "-" +
                (month < 10 ? "0" + month : month) + "-" +
                (day < 10 ? "0" + day : day);
        tv_deal_date_pre.setText(dateStr);
        iv_deal_date_pre.setVisibility(VISIBLE);
    }

    /**
     * Zeros and empty text mark the deal start as unset.
     */
    public void clearDealPreDate(){
        year_deal_pre = 0;
        month_deal_pre = 0;
        day_deal_pre = 0;
        tv_deal_date_pre.setText("");
        iv_deal_date_pre.setVisibility(GONE);
    }

    /**
     * Same formatting as setRecommendPreDate. This triple is the limit for the deal start picker.
     */
    public void setDealEndDate(int year, int month, int day) {
        year_deal_end = year;
        month_deal_end = month;
        day_deal_end = day;
        String dateStr = String.valueOf(year) + "-" +
                (month < 10 ? "0" + month : month) + "-" +
                (day < 10 ? "0" + day : day);
        tv_deal_date_end.setText(dateStr);
        iv_deal_date_end.setVisibility(VISIBLE);
    }

    /**
     * Zeros and empty text mark the deal end as unset.
     */
    public void clearDealEndDate(){
        year_deal_end = 0;
        month_deal_end = 0;
        day_deal_end = 0;
        tv_deal_date_end.setText("");
        iv_deal_date_end.setVisibility(GONE);
    }

    /**
     * 不同的选项显示不同的界面
     *
     * @param type                     选择的类型
     * @param customerStatisticsSearchListener      列表选择监听
     * @param customerStatisticsTextChangeListener  文字变化监听
     */
    public void setType(StatisticsType type,
                        CustomerStatisticsSearchListener customerStatisticsSearchListener,
                        CustomerStatisticsTextChangeListener customerStatisticsTextChangeListener) {
        // Calling this again replaces both listeners and reapplies row visibility. The type also
        // decides which endpoint and which parameters getSearchUrl uses.
        this.type = type;
        this.customerStatisticsSearchListener = customerStatisticsSearchListener;
        this.customerStatisticsTextChangeListener = customerStatisticsTextChangeListener;
        // The person and project rows are exclusive, so exactly one of them shows. The company row
        // is left as it is.
        ll_people_name.setVisibility(type == StatisticsType.TYPE_PEOPLE ? VISIBLE : GONE);
        ll_project_name.setVisibility(type != StatisticsType.TYPE_PEOPLE ? VISIBLE : GONE);
    }

    /**
     * 设置项目名
     *
     * @param data 项目名称选择结果
     */
    public void setProject(CustomerStatisticsProjectList.Data data) {
        //选择全部时，设置为空
        if (data.houseName.equals("全部") && data.id.equals("-1")) {
            // Picking "全部" with id "-1" clears the selection, so getProject and the query send an
            // empty name while the field still shows "全部". data, its houseName and its id must be
            // non-null, or the equals calls throw.
            projectData = null;
        } else {
            projectData = data;
        }
        // setText fires the TextWatcher added in init, so every selection also reaches
        // onTextChange with code 1.
        et_project.setText(data.houseName);
    }

    public String getProject() {
        // Returns "" both when nothing was picked and after "全部" was picked.
        return projectData != null ? projectData.houseName : "";
    }

    /**
     * 设置公司名
     *
     * @param data 公司名称选择结果
     */
    public void setCompany(CustomerStatisticsCompanyList.Data data) {
        //选择全部时，设置为空
        if (data.companyName.equals("全部") && data.id.equals("-1")) {
            // Same "全部" and "-1" rule as setProject, applied to companyName; data and both fields
            // must be non-null.
            companyData = null;
        } else {
            companyData = data;
        }
        // This setText likewise reaches onTextChange, with code 2.
        et_company.setText(data.companyName);
    }

    /**
     * 隐藏公司名选择
     */
    public void hideCompany() {
        ll_company_name.setVisibility(GONE);
    }

    public String getCompany() {
        // Returns "" when no company is selected or "全部" was picked.
        return companyData != null ? companyData.companyName : "";
    }

    /**
     * The field is set enabled either way, so its click listener still opens the project list.
     * Only touch focusability follows the flag; focus and the soft keyboard are then requested or
     * dropped to match.
     */
    public void setProjectEnable(boolean enable) {
        et_project.setEnabled(true);
        et_project.setFocusableInTouchMode(enable);
        et_project.setFocusable(enable);
        if (enable) {
            et_project.requestFocus();
        } else {
            et_project.clearFocus();
        }
        showSoft(et_project, enable);
    }

    /**
     * Showing uses SHOW_FORCED on the given view. Hiding uses that view's window token, so it only
     * affects the window the view is attached to.
     */
    private void showSoft(View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Same steps as setProjectEnable, applied to the company field.
     */
    public void setCompanyEnable(boolean enable) {
        et_company.setEnabled(true);
        et_company.setFocusableInTouchMode(enable);
        et_company.setFocusable(enable);
        if (enable) {
            et_company.requestFocus();
        } else {
            et_company.clearFocus();
        }
        showSoft(et_company, enable);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children to this LinearLayout.
        // Every findViewById below depends on that having happened first.
        inflate(context, R.layout.view_customer_statistics, this);

        //下边线
        line_project = findViewById(R.id.line_project);
        line_company = findViewById(R.id.line_company);

        et_project = findViewById(R.id.et_project);
        et_company = findViewById(R.id.et_company);
        et_people = findViewById(R.id.et_people);

        rel_project = findViewById(R.id.rel_project);
        rel_company = findViewById(R.id.rel_company);

        view_search = findViewById(R.id.view_search);

        iv_project = findViewById(R.id.iv_project);
        iv_company = findViewById(R.id.iv_company);

        ll_company_name = findViewById(R.id.ll_company_name);
        ll_people_name = findViewById(R.id.ll_people_name);
        ll_project_name = findViewById(R.id.ll_project_name);

        tv_recommend_date_pre = findViewById(R.id.tv_recommend_date_pre);
        tv_recommend_date_end = findViewById(R.id.tv_recommend_date_end);
        tv_visit_date_pre = findViewById(R.id.tv_visit_date_pre);
        tv_visit_date_end = findViewById(R.id.tv_visit_date_end);
        tv_deal_date_pre = findViewById(R.id.tv_deal_date_pre);
        tv_deal_date_end = findViewById(R.id.tv_deal_date_end);

        iv_recommend_date_pre = findViewById(R.id.iv_recommend_date_pre);
        iv_recommend_date_end = findViewById(R.id.iv_recommend_date_end);
        iv_visit_date_pre = findViewById(R.id.iv_visit_date_pre);
        iv_visit_date_end = findViewById(R.id.iv_visit_date_end);
        iv_deal_date_pre = findViewById(R.id.iv_deal_date_pre);
        iv_deal_date_end = findViewById(R.id.iv_deal_date_end);

        //选择公司
        et_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerStatisticsSearchListener != null) {
                    customerStatisticsSearchListener.showCompanyList(line_company, type);
                }
            }
        });
        //选择项目
        et_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerStatisticsSearchListener != null) {
                    customerStatisticsSearchListener.showProjectList(line_project, type);
                }
            }
        });
        //文字监听
        et_project.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Reports the full text after every change, including changes made by setProject, with
            // code 1 marking the project field.
            @Override
            public void afterTextChanged(Editable s) {
                if (customerStatisticsTextChangeListener != null) {
                    customerStatisticsTextChangeListener.onTextChange(line_project, s.toString(), type, 1);
                }
            }
        });
        et_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Code 2 marks the company field in the shared onTextChange callback.
                if (customerStatisticsTextChangeListener != null) {
                    customerStatisticsTextChangeListener.onTextChange(line_company, s.toString(), type, 2);
                }
            }
        });

        //选择推荐时间起
        tv_recommend_date_pre.setOnClickListener(this);
        //选择推荐时间止
        tv_recommend_date_end.setOnClickListener(this);
        //选择带看时间起
        tv_visit_date_pre.setOnClickListener(this);
        //选择带看时间止
        tv_visit_date_end.setOnClickListener(this);
        //选择成交时间起
        tv_deal_date_pre.setOnClickListener(this);
        //选择成交时间止
        tv_deal_date_end.setOnClickListener(this);

        // The clear icons share this class's onClick, and each icon clears only its own bound.
        iv_recommend_date_pre.setOnClickListener(this);
        iv_recommend_date_end.setOnClickListener(this);

        iv_visit_date_pre.setOnClickListener(this);
        iv_visit_date_end.setOnClickListener(this);

        iv_deal_date_pre.setOnClickListener(this);
        iv_deal_date_end.setOnClickListener(this);

        // The search view also goes through onClick, which starts a search and hides the keyboard.
        view_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 起始日期的选择传入截止日期，截止日期的选择传入起始日期
        switch (v.getId()) {
            // Calls toSearch with the current type and true, then hides the keyboard for all three
            // fields. The keyboard is hidden even when no listener is set.
            case R.id.view_search://搜索
                if (customerStatisticsSearchListener != null) {
                    customerStatisticsSearchListener.toSearch(type, true);
                }
                showSoft(et_project, false);
                showSoft(et_company, false);
                showSoft(et_people, false);
                break;
            // When the recommend end is unset, this picker receives 0, 0, 0 as its limit. The
            // picker's own view is passed as v, so the caller can tell which bound to set.
            case R.id.tv_recommend_date_pre://推荐日期选择
                if (customerStatisticsSearchListener != null) {
                    customerStatisticsSearchListener.showDateList(v, type, year_recommend_end, month_recommend_end,day_recommend_end);
                }
                break;
            case R.id.tv_recommend_date_end://推荐日期选择
                if (customerStatisticsSearchListener != null) {
                    customerStatisticsSearchListener.showDateList(v, type, year_recommend_pre, month_recommend_pre,day_recommend_pre);
                }
                break;
            // Visit pickers follow the same swap: the start picker gets the end triple and the end
            // picker gets the start triple.
            case R.id.tv_visit_date_pre://带看时间
                if (customerStatisticsSearchListener != null) {
                    customerStatisticsSearchListener.showDateList(v, type, year_visit_end, month_visit_end,day_visit_end);
                }
                break;
            case R.id.tv_visit_date_end://带看时间
                if (customerStatisticsSearchListener != null) {
                    customerStatisticsSearchListener.showDateList(v, type, year_visit_pre, month_visit_pre,day_visit_pre);
                }
                break;
            // Deal pickers follow the same swap, with zeros for an unset opposite bound.
            case R.id.tv_deal_date_pre://成交时间
                if (customerStatisticsSearchListener != null) {
                    customerStatisticsSearchListener.showDateList(v, type, year_deal_end, month_deal_end,day_deal_end);
                }
                break;
            case R.id.tv_deal_date_end://成交时间
                if (customerStatisticsSearchListener != null) {
                    customerStatisticsSearchListener.showDateList(v, type, year_deal_pre, month_deal_pre, day_deal_pre);
                }
                break;

            // Clear icons reset both the int triple and the text, and hide themselves.
            case R.id.iv_recommend_date_pre:
                clearRecommendPreDate();
                break;
            case R.id.iv_recommend_date_end:
                clearRecommendEndDate();
                break;

            case R.id.iv_visit_date_pre:
                clearVisitPreDate();
                break;
            case R.id.iv_visit_date_end:
                clearVisitEndDate();
                break;

            case R.id.iv_deal_date_pre:
                clearDealPreDate();
                break;
            case R.id.iv_deal_date_end:
                clearDealEndDate();
                break;
        }
    }

    public String getSearchUrl(int page) {
        return getSearchUrl(page, "");
    }

    /**
     * Every value is appended raw, with no URL encoding, so names or dates containing '&', '=',
     * spaces or non-ASCII characters go into the query exactly as typed. Date parameters come from
     * the TextViews rather than the int fields. A cleared date therefore sends an empty value such
     * as "&dealDateStart=", not a zero. The timestamp is appended as given, so the one-argument
     * overload ends the URL with "&timestamp=".
     */
    public String getSearchUrl(int page, String timestamp) {
        // Stays empty and is returned as "" if type matches none of the cases below.
        String url = "";
        //项目名
        String houseNameStr = projectData == null ? "" : projectData.houseName;
        // The name comes from the stored selection, not from the field text. Words typed into
        // et_project without picking from the list never reach the query.
        String houseName = "&houseName=" + houseNameStr;
        //公司名
        String companyNameStr = companyData == null ? "" : companyData.companyName;
        // Same for the company: only a picked company is sent; typed text is not.
        String companyName = "&companyName=" + companyNameStr;
        //人员名
        String referrerStr = et_people.getText().toString().trim();
        // Trimmed person text. Only the TYPE_PEOPLE URL includes it.
        String referrer = "&recommendUserName=" + referrerStr;
        //推荐时间-起止
        String recommendPreDateStr = tv_recommend_date_pre.getText().toString();
        String recommendPreDate = "&recommendDateStart=" + recommendPreDateStr;
        String recommendEndDateStr = tv_recommend_date_end.getText().toString();
        String recommendEndDate = "&recommendDateEnd=" + recommendEndDateStr;
        //带看时间-起止
        String visitPreDateStr = tv_visit_date_pre.getText().toString();
        String visitPreDate = "&affirmDateStart=" + visitPreDateStr;
        String visitEndDateStr = tv_visit_date_end.getText().toString();
        String visitEndDate = "&affirmDateEnd=" + visitEndDateStr;
        //成交时间-起止
        String dealPreDateStr = tv_deal_date_pre.getText().toString();
        String dealPreDate = "&dealDateStart=" + dealPreDateStr;
        String dealEndDateStr = tv_deal_date_end.getText().toString();
        String dealEndDate = "&dealDateEnd=" + dealEndDateStr;

        // Each URL is the endpoint from IP followed directly by "page=". For example, page 2 with
        // nothing chosen, type TYPE_COMPANY, gives the company endpoint plus
        // "page=2&pageSize=20&houseName=&companyName=&recommendDateStart=" and so on, ending in
        // "&timestamp=".
        switch (type) {
            case TYPE_COMPANY:
                url = IP.getCustomerStatisticsCompanySearch + "page="
                        + page
                        + "&pageSize="
                        + pageSize
                        + houseName
                        + companyName
                        + recommendPreDate
                        + recommendEndDate
                        + visitPreDate
                        + visitEndDate
                        + dealPreDate
                        + dealEndDate
                        + "&timestamp="
                        + timestamp;
                break;
            case TYPE_PROJECT:
                // Same parameters in the same order as TYPE_COMPANY; only the endpoint differs.
                url = IP.getCustomerStatisticsProjectSearch + "page="
                        + page
                        + "&pageSize="
                        + pageSize
                        + houseName
                        + companyName
                        + recommendPreDate
                        + recommendEndDate
                        + visitPreDate
                        + visitEndDate
                        + dealPreDate
                        + dealEndDate
                        + "&timestamp="
                        + timestamp;
                break;
            case TYPE_PEOPLE:
                // Drops houseName and adds recommendUserName just before timestamp. Any selected
                // project is ignored here even though the project row is hidden for this type.
                url = IP.getCustomerStatisticsReferrerSearch + "page="
                        + page
                        + "&pageSize="
                        + pageSize
                        + companyName
                        + recommendPreDate
                        + recommendEndDate
                        + visitPreDate
                        + visitEndDate
                        + dealPreDate
                        + dealEndDate
                        + referrer
                        + "&timestamp="
                        + timestamp;
                break;
        }
        return url;
    }

    /**
     * Collects the same values as getSearchUrl into string extras, whatever the type, so it
     * includes the project and person values that some URLs leave out. Unset selections and dates
     * become empty strings.
     */
    public Bundle getSearchParams() {
        Bundle bundle = new Bundle();
        //项目名
        String projectName = projectData == null ? "" : projectData.houseName;
        //公司名
        String companyName = companyData == null ? "" : companyData.companyName;
        //人员名
        String referrer = et_people.getText().toString().trim();
        //推荐时间-起止
        String recommendPreDate = tv_recommend_date_pre.getText().toString();
        String recommendEndDate = tv_recommend_date_end.getText().toString();
        //带看时间
        String visitPreDate = tv_visit_date_pre.getText().toString();
        String visitEndDate = tv_visit_date_end.getText().toString();
        //成交时间
        String dealPreDate = tv_deal_date_pre.getText().toString();
        String dealEndDate = tv_deal_date_end.getText().toString();

        //项目
        bundle.putString("projectName", projectName);
        //公司
        bundle.putString("companyName", companyName);
        //人员
        bundle.putString("referrer", referrer);
        //推荐日期
        bundle.putString("recommendPreDate", recommendPreDate);
        bundle.putString("recommendEndDate", recommendEndDate);
        //带看日期
        bundle.putString("visitPreDate", visitPreDate);
        bundle.putString("visitEndDate", visitEndDate);
        //成交日期
        bundle.putString("dealPreDate", dealPreDate);
        bundle.putString("dealEndDate", dealEndDate);
        return bundle;
    }
}
