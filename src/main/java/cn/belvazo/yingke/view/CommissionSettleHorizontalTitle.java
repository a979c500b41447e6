/*
 * Builds the horizontal title row shown above a commission list. It inflates a title layout and
 * gives every TextView inside its LinearLayout rows a quarter of the screen width. Then, for the
 * four handled ComissionViewType values, it overwrites the titles with the matching label array
 * from ComissionRecordList. Three of those types hide the sixth title and fill up to five labels,
 * while the team record type keeps it and fills up to six. A title whose label is the project
 * label also gets an icon through setDrawable.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.ComissionViewType;
import cn.belvazo.yingke.utils.ScreenUtils;

/**
 * 佣金查询列表展示横向Title
 */

public class CommissionSettleHorizontalTitle extends LinearLayout {
    private Context mContext;
    //按参数展示项目类型
    ComissionViewType currentViewType;
    /**
     * The inflated layout. title_content and title6 are looked up inside it, and it is then added
     * as this view's child.
     */
    private View root;
    private LinearLayout title_content;
    private TextView title6;

    public CommissionSettleHorizontalTitle(Context context, ComissionViewType commissionViewType) {
        super(context);
        this.currentViewType = commissionViewType;

        initUI(context);
    }

    private void initUI(Context context) {
        mContext = context;
        root = LayoutInflater.from(mContext).inflate(R.layout.item_of_list_commission_title, null);
        title_content = (LinearLayout) root.findViewById(R.id.title_content);
        title6 = (TextView) root.findViewById(R.id.title6);
        renderHeader();
        addView(root);
    }

    private void renderHeader() {
        // Every title gets a quarter of the screen width, however many titles are shown. For
        // example, a 1080 px wide screen gives 270 px per title.
        int averageWidth = (ScreenUtils.getScreenWidth(mContext))/4;

        // Only TextViews one level inside a LinearLayout child are resized; all other children
        // keep their layout sizes.
        for (int i = 0;i<title_content.getChildCount();i++){
            if (title_content.getChildAt(i) instanceof LinearLayout){
                LinearLayout subView = (LinearLayout) title_content.getChildAt(i);
                for (int j = 0;j<subView.getChildCount();j++){
                    if (subView.getChildAt(j) instanceof TextView){
                        TextView textView = (TextView) subView.getChildAt(j);
                        ViewGroup.LayoutParams params = textView.getLayoutParams();
                        params.width = averageWidth;
                        textView.setLayoutParams(params);
                    }
                }
            }
        }



        // A type not matched below keeps the layout's default title texts and a visible title6.
        if (currentViewType==ComissionViewType.SELFCOMMISSION_SETTLEMENT){
            title6.setVisibility(GONE);

            for (int i = 0;i<title_content.getChildCount();i++){
                if (title_content.getChildAt(i)instanceof LinearLayout){
                    LinearLayout childAt = (LinearLayout) title_content.getChildAt(i);
                    // getChildAt returns null past the last child, and null fails instanceof, so a
                    // row with fewer than ITEMCOUNT5 children is filled only as far as it goes.
                    for (int k = 0;k<ComissionRecordList.ITEMCOUNT5;k++){
                        if (childAt.getChildAt(k)instanceof TextView){
                            TextView childtitle = (TextView) childAt.getChildAt(k);
                            String titlename = ComissionRecordList.selfSettlment[k];
                            // Only the project column gets the icon, and it is matched by its
                            // label text.
                            if (titlename.equals("项目")){
                                setDrawable(childtitle);
                            }
                            childtitle.setText(titlename);
                        }
                    }
                }
            }

        }else if (currentViewType==ComissionViewType.TEAMCOMMISSION_SETTLEMENT){

            // Same fill as the self-settlement case, but with the team settlement labels.
            title6.setVisibility(GONE);

            for (int i = 0;i<title_content.getChildCount();i++){
                if (title_content.getChildAt(i)instanceof LinearLayout){
                    LinearLayout childAt = (LinearLayout) title_content.getChildAt(i);
                    for (int k = 0;k<ComissionRecordList.ITEMCOUNT5;k++){
                        if (childAt.getChildAt(k)instanceof TextView){
                            TextView childtitle = (TextView) childAt.getChildAt(k);
                            String titlename = ComissionRecordList.teamSettlment[k];
                            if (titlename.equals("项目")){
                                setDrawable(childtitle);
                            }
                            childtitle.setText(titlename);
                        }
                    }
                }
            }

        }else if (currentViewType==ComissionViewType.TEAMCOMMISSION_DETAIL){
            // Same fill again, with the team project-detail labels.
            title6.setVisibility(GONE);
            for (int i = 0;i<title_content.getChildCount();i++){
                if (title_content.getChildAt(i)instanceof LinearLayout){
                    LinearLayout childAt = (LinearLayout) title_content.getChildAt(i);
                    for (int k = 0;k<ComissionRecordList.ITEMCOUNT5;k++){
                        if (childAt.getChildAt(k)instanceof TextView){
                            TextView childtitle = (TextView) childAt.getChildAt(k);
                            String titlename = ComissionRecordList.teamSettlmentProjectDetail[k];
                            if (titlename.equals("项目")){
                                setDrawable(childtitle);
                            }
                            childtitle.setText(titlename);
                        }
                    }
                }
            }
        } else if (currentViewType==ComissionViewType.TEAMCOMMISSION_RECORD){
                for (int i = 0;i<title_content.getChildCount();i++){
                    if (title_content.getChildAt(i)instanceof LinearLayout){
                        LinearLayout childAt = (LinearLayout) title_content.getChildAt(i);
                        // This type keeps title6 visible and fills up to ITEMCOUNT6 titles from
                        // teamSettlmentRecord.
                        for (int k = 0;k<ComissionRecordList.ITEMCOUNT6;k++){
                            if (childAt.getChildAt(k)instanceof TextView){
                                TextView childtitle = (TextView) childAt.getChildAt(k);
                                String titlename = ComissionRecordList.teamSettlmentRecord[k];
                                if (titlename.equals("项目")){
                                    setDrawable(childtitle);
                                }
                                childtitle.setText(titlename);
                            }
                        }
                    }
                }


        }

    }


    /**
     * Puts the project icon to the left of the given title's text.
     */
    private void setDrawable(TextView children) {
        Drawable drawable = getResources().getDrawable(R.drawable.commisson_project);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 必须设置图片大小，否则不显示
        // Both paddings are raw pixel values, not dp, so the offset between icon and text differs
        // across screen densities.
        children.setCompoundDrawablePadding(-50);
        children.setPadding(50,0,0,0);
        // setCompoundDrawables draws with the bounds set above, which is why they must be set
        // before this call.
        children.setCompoundDrawables(drawable, null, null, null);
    }

}
