/*
 * Shows a three-column grid of menu entries with an optional header row above it. The grid is
 * filled either from a settings bean or, when none is given, from three built-in entries. setMenu
 * refills the shared menuList and calls notifyDataSetChanged so the adapter built in initView
 * redraws. Tapping a cell passes that entry's priParam and the last stored isReportable to
 * MyCallBack.jumpActivity. For non-PRACTICAL columns the header's status text comes from the
 * stored roleType and verifiedStatus preferences, and tapping it may show a toast or open
 * RealNameVerifyActivity.
 */
package cn.belvazo.yingke.view.module;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.RealNameVerifyActivity;
import cn.belvazo.yingke.bean.SetteingBean;
import cn.belvazo.yingke.utils.MyCallBack;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class MyMenuView extends RelativeLayout {
    @ViewInject(R.id.rl_my_columns)
    RelativeLayout rl_my_columns;
    @ViewInject(R.id.tv_my_columns_name)
    TextView tv_my_columns_name;
    @ViewInject(R.id.tv_my_columns_status)
    TextView tv_my_columns_status;
    @ViewInject(R.id.iv_my_columns_icon)
    ImageView iv_my_columns_icon;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    SuperAdapter mAdapter;
    /**
     * The adapter holds this same list object, so setMenu changes it in place with clear and
     * addAll; assigning a new list would not reach the adapter.
     */
    List<SetteingBean.DataBean.MenusBean.BasicColumnsBean> menuList = new ArrayList<>();
    /**
     * These three arrays are parallel: index i of priNames, priParams and priImgs together form
     * the i-th default entry built in setMenu, so they must keep the same length and order.
     */
    String[] priNames = {"个人信息", "我的客户", "我的业绩"};
    String[] priParams = {"personalInfo", "myCustomer", "myAchievement"};
    int[] priImgs = {R.drawable.icon_my_info, R.drawable.icon_my_customer, R.drawable.icon_my_achievement};
    /**
     * Holds the value from the last PRACTICAL setMenu call and stays null until such a call; grid
     * cells read it only when tapped.
     */
    String isReportable;

    public MyMenuView(Context context) {
        super(context);
        init(context);
    }

    public MyMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Injection runs on the inflated tree before initView, so recyclerView and the header views
     * are set when the adapter is built; the tree is then attached full width with wrap-content
     * height.
     */
    private void init(Context context) {
        View view = View.inflate(context, R.layout.layout_my_grid, null);

        ViewUtils.inject(this, view);
        initView(context);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void initView(Context context) {
        // Three columns per row, so the three default entries fill exactly one row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(mAdapter = new SuperAdapter<SetteingBean.DataBean.MenusBean.BasicColumnsBean>(context, menuList, R.layout.layout_my_grid_item) {
            @Override
            public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, SetteingBean.DataBean.MenusBean.BasicColumnsBean item) {
                holder.setText(R.id.tv_menu_item_content, item.getPriName());

                ImageView iv_item = (ImageView) holder.findViewById(R.id.iv_menu_item_icon);
                // An entry with no image URL (null or empty), such as a built-in default, uses its
                // local resource id; otherwise Glide loads the URL, shows icon_my_info until it
                // arrives and skips the fade-in animation.
                if (item.getPriImg() == null || item.getPriImg().isEmpty()) {
                    iv_item.setImageResource(item.getPriImgId());
                } else {
                    Glide.with(context).load(item.getPriImg()).placeholder(R.drawable.icon_my_info).dontAnimate().into(iv_item);
                }
                holder.setOnClickListener(R.id.ll_my_grid_item, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isReportable is read at tap time, not at bind time, so a later PRACTICAL
                        // setMenu call changes what already-bound cells pass.
                        MyCallBack.jumpActivity(getContext(), item.getPriParam(), isReportable);
                    }
                });

            }
        });
    }

    /**
     * 设置菜单和菜单名
     *
     * @param menus 总菜单
     * @param column 当前菜单
     */
    public void setMenu(SetteingBean.DataBean.MenusBean menus, MenuColumns column, String isReportable) {
        // With no settings the header is hidden and the grid falls back to the built-in entries;
        // for example, index 1 gives name 我的客户, param myCustomer and image icon_my_customer.
        if (menus == null) {
            rl_my_columns.setVisibility(GONE);
            menuList.clear();
            for (int i = 0; i < priNames.length; i++) {
                SetteingBean.DataBean.MenusBean.BasicColumnsBean basicColumnsBean = new SetteingBean.DataBean.MenusBean.BasicColumnsBean();
                basicColumnsBean.setPriName(priNames[i]);
                basicColumnsBean.setPriImgId(priImgs[i]);
                basicColumnsBean.setPriParam(priParams[i]);
                menuList.add(basicColumnsBean);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        // column must be non-null whenever menus is non-null. isReportable is only updated in this
        // branch, and other calls keep the previous value.
        if (column.equals(MenuColumns.PRACTICAL)) {
            this.isReportable = isReportable;
            // PRACTICAL shows the header with a fixed title and icon, hides the status text, and
            // lists the privilege columns rather than the practical ones.
            rl_my_columns.setVisibility(VISIBLE);
            tv_my_columns_status.setVisibility(GONE);
            tv_my_columns_name.setText("实用工具");
            iv_my_columns_icon.setImageResource(R.drawable.icon_my_tool);
            menuList.clear();
            menuList.addAll(menus.getPrivilegeColumns());

            mAdapter.notifyDataSetChanged();
        } else {
            // Any other column shows the header only when at least one practical column exists.
            // The header name comes from the first practical entry, and the icon keeps whatever
            // was last set. The grid shows the basic columns.
            rl_my_columns.setVisibility(menus.getPracticalColumns() == null || menus.getPracticalColumns().size() == 0 ? GONE : VISIBLE);
            SetteingBean.DataBean.MenusBean.BasicColumnsBean basicColumnsBean;
            if (menus.getPracticalColumns() != null && menus.getPracticalColumns().size() > 0) {
                basicColumnsBean = menus.getPracticalColumns().get(0);
                tv_my_columns_name.setText(basicColumnsBean.getPriName());
                setVerified();
            }
            menuList.clear();
            menuList.addAll(menus.getBasicColumns());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Status text is set only for the sales role, the staff role or any role containing
     * APP_PARTNERS_. Other roles, or a verifiedStatus that matches none of the four values, leave
     * the previous text. The preference is read again for each comparison.
     */
    private void setVerified() {
        String roleType = SharedPreferencesUtil.getString(getContext(), "roleType");
        if (roleType.equals(getResources().getString(R.string.APP_SALES)) || roleType.equals(getResources().getString(R.string.APP_IHK_STAFF)) || roleType.contains("APP_PARTNERS_")) {
            if (SharedPreferencesUtil.getString(getContext(), "verifiedStatus").equals("NOT_VERIFIED")) {
                tv_my_columns_status.setText("未认证");
            } else if (SharedPreferencesUtil.getString(getContext(), "verifiedStatus").equals("PENDING_AUDIT")) {
                tv_my_columns_status.setText("待审核");
            } else if (SharedPreferencesUtil.getString(getContext(), "verifiedStatus").equals("AUDIT_FAILURE")) {
                tv_my_columns_status.setText("未通过，请重新认证");
            } else if (SharedPreferencesUtil.getString(getContext(), "verifiedStatus").equals("PASS_VERIFIED")) {
                tv_my_columns_status.setText("通过认证");
            }
        }
    }

    @OnClick({R.id.tv_my_columns_status})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_columns_status:
                // The toast appears only while the label still reads 待审核, so a pending status
                // whose label was never set by setVerified shows nothing.
                if (SharedPreferencesUtil.getString(getContext(), "verifiedStatus").equals("PENDING_AUDIT")) {//待审核
                    if (tv_my_columns_status.getText().toString().trim().equals("待审核")) {
                        Toast.makeText(getContext(), "审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                    }
                } else if (SharedPreferencesUtil.getString(getContext(), "verifiedStatus").equals("PASS_VERIFIED")) {//通过

                } else {//未认证和未通过
                    // Any status other than pending or passed opens the verification screen,
                    // including not-verified, failed or an unrecognised value.
                    getContext().startActivity(new Intent(getContext(), RealNameVerifyActivity.class));
                }
                break;
        }
    }

    /**
     * Chooses the branch in setMenu; only PRACTICAL is tested there, so BASIC and PRIVILEGE take
     * the same path.
     */
    public enum MenuColumns {
        PRACTICAL, BASIC, PRIVILEGE
    }
}
