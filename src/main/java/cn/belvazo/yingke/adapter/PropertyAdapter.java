/*
 * Binds house listings to list rows that show a picture, name, district, commission text, price
 * and up to four property-type tags, and makes each row's recommend area clickable. getView reuses
 * rows through a ViewHolder kept as the row's tag. It also stores the row's HouseList on the
 * recommend view, so onClick can read that item back. onClick builds a GET URL from the item and
 * the user's stored values, and RequestNetwork sends it. A 10000 result opens MyRecommend with the
 * house packed as a one-item list; other results only show the server's message.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.MyRecommend;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.bean.PropertyList_Info;
import cn.belvazo.yingke.bean.RecommendHouseItem;
import cn.belvazo.yingke.bean.TempBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PropertyAdapter extends MyBaseAdapter implements View.OnClickListener {

    /**
     * The list given to the constructor; getView reads every row field from it by position, so
     * each position it is asked for must exist in this list.
     */
    private List<PropertyList_Info.Data.HouseList> list;
    /**
     * Checked in RequestNetwork before any request is sent.
     */
    private InternetUtils internetUtils;

    public PropertyAdapter(List<PropertyList_Info.Data.HouseList> userlist, Context context) {
        super(userlist, context);
        this.list = userlist;
        internetUtils = new InternetUtils(context);
    }

    /**
     * These are fields, not locals, and each getView call overwrites them, so they only ever hold
     * the row bound most recently.
     */
    private View view;
    private ViewHolder holder;

    @Override
    public View getView(final int postision, View convertView, ViewGroup parent) {

        // 填充首页面item布局
        if (convertView == null) {

            // Inflated with a null parent, so the root layout params from the XML are not resolved
            // against the list.
            view = View.inflate(context, R.layout.item_list_property_update, null);

            holder = new ViewHolder();

            holder.item_image = (ImageView) view.findViewById(R.id.item_image);

            holder.item_title = (TextView) view.findViewById(R.id.item_title);

            holder.item_content1 = (TextView) view.findViewById(R.id.item_content1);
            // Captured once from the freshly inflated view, before any binding recolors it, so a
            // reused row that was greyed for an expired listing can get its original colors back.
            holder.content1Colors = holder.item_content1.getTextColors();
            holder.tv_right_price = (TextView) view.findViewById(R.id.tv_right_price);

            holder.item_location = (TextView) view.findViewById(R.id.item_location);

            holder.tv_icon_1 = (TextView) view.findViewById(R.id.tv_icon_1);
            holder.tv_icon_2 = (TextView) view.findViewById(R.id.tv_icon_2);
            holder.tv_icon_3 = (TextView) view.findViewById(R.id.tv_icon_3);
            holder.tv_icon_4 = (TextView) view.findViewById(R.id.tv_icon_4);


            holder.item_select_iv = (ImageView) view.findViewById(R.id.item_select_iv);
            holder.item_noselect_iv = (ImageView) view.findViewById(R.id.item_noselect_iv);

            holder.ll_type_content = (LinearLayout) view.findViewById(R.id.ll_type_content);
            // The listener is attached once per inflated row; the item it acts on is set as the
            // view's tag on every bind, below.
            view.findViewById(R.id.layout_recommend).setOnClickListener(this);


            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        LogUtils.i("picUrl_bigPicUrl:" + list.get(postision).bigPicUrl);
        LogUtils.i("picUrl_smallPicUrl:" + list.get(postision).smallPicUrl);

        // Loads the small picture, with the placeholder shown until it arrives; dontAnimate turns
        // off Glide's transition into the loaded image.
        holder.item_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(list.get(postision).smallPicUrl)
                .placeholder(R.drawable.pictures_no_big)
                .dontAnimate()
                .into(holder.item_image);

        // The tag is refreshed on every bind, so a recycled row's recommend button acts on its
        // current item and not on the item it was inflated for.
        view.findViewById(R.id.layout_recommend).setTag(list.get(postision));
        // Concatenating with "" makes a null houseName display as the text "null".
        holder.item_title.setText("" + list.get(postision).houseName);


        holder.item_location.setText(list.get(postision).district);
        // Cleared first so a recycled row keeps none of the previous item's text when no case
        // below sets one.
        holder.item_content1.setText("");

        // The preheating text can be replaced just below: an expired item shows the ended text,
        // and a live item with a non-null commissionDesc shows that text instead.
        if (list.get(postision).isPreheating != null && list.get(postision).isPreheating.equals("1")) {
            holder.item_content1.setText("敬请期待");
        }
        if (list.get(postision).isExpired == 1) {
            holder.item_content1.setText("抢佣已结束");
            // Expired rows use a fixed grey; the else branch restores the captured colors for live
            // rows.
            holder.item_content1.setTextColor(Color.parseColor("#A7A7A7"));
        } else {
            holder.item_content1.setTextColor(holder.content1Colors);
            if (list.get(postision).commissionDesc != null) {
                // Commas are stripped, e.g. "1,000元" becomes "1000元".
                String commission = list.get(postision).commissionDesc.replace(",", "");
                holder.item_content1.setText(commission);
            }
        }
        // All four tags are hidden first, and the loop shows only as many as it fills, so tags
        // from a previous item never remain.
        holder.tv_icon_1.setVisibility(View.GONE);
        holder.tv_icon_2.setVisibility(View.GONE);
        holder.tv_icon_3.setVisibility(View.GONE);
        holder.tv_icon_4.setVisibility(View.GONE);
        // The price is shown unless it is empty or exactly "待定", in which case "价格待定" is shown;
        // e.g. null gives the fallback, "12000元/㎡" is shown as is.
        holder.tv_right_price.setText(!TextUtils.isEmpty(list.get(postision).price) && !list.get(postision).price.equals("待定") ? list.get(postision).price : "价格待定");
        String propertyType = list.get(postision).propertyType;
        if (!TextUtils.isEmpty(propertyType)) {
            holder.ll_type_content.setVisibility(View.VISIBLE);
            // checkHouseTypes turns the type string into beans that give a background resource, a
            // text color string and a text; at most four are shown, so six types display the first
            // four.
            List<TempBean> beanList = AppUtils.checkHouseTypes(propertyType);
            int size = beanList.size();
            if (size > 4) {
                size = 4;
            }
            for (int i = 0; i < size; i++) {
                TempBean tempBean = beanList.get(i);
                if (i == 0) {
                    holder.tv_icon_1.setVisibility(View.VISIBLE);
                    holder.tv_icon_1.setBackgroundResource(tempBean.getColorBg());
                    // The bean's text color must be a string Color.parseColor accepts, such as
                    // "#RRGGBB", or this call throws.
                    holder.tv_icon_1.setTextColor(Color.parseColor(tempBean.getTextColor()));
                    holder.tv_icon_1.setText(tempBean.getText());
                }
                if (i == 1) {
                    holder.tv_icon_2.setVisibility(View.VISIBLE);
                    holder.tv_icon_2.setBackgroundResource(tempBean.getColorBg());
                    holder.tv_icon_2.setTextColor(Color.parseColor(tempBean.getTextColor()));
                    holder.tv_icon_2.setText(tempBean.getText());
                }
                if (i == 2) {
                    holder.tv_icon_3.setVisibility(View.VISIBLE);
                    holder.tv_icon_3.setBackgroundResource(tempBean.getColorBg());
                    holder.tv_icon_3.setTextColor(Color.parseColor(tempBean.getTextColor()));
                    holder.tv_icon_3.setText(tempBean.getText());
                }
                if (i == 3) {
                    holder.tv_icon_4.setVisibility(View.VISIBLE);
                    holder.tv_icon_4.setBackgroundResource(tempBean.getColorBg());
                    holder.tv_icon_4.setTextColor(Color.parseColor(tempBean.getTextColor()));
                    holder.tv_icon_4.setText(tempBean.getText());
                }
            }
        } else {
            holder.ll_type_content.setVisibility(View.GONE);

        }
        // isshow switches the row to selection mode, where the price is hidden and a selected item
        // shows the select marker; item_noselect_iv is set GONE in every branch.
        if (list.get(postision).isshow) {

            if (list.get(postision).seclect) {
                holder.item_select_iv.setVisibility(View.VISIBLE);
                holder.item_noselect_iv.setVisibility(View.GONE);

            } else {
                holder.item_select_iv.setVisibility(View.GONE);
                holder.item_noselect_iv.setVisibility(View.GONE);
            }
            holder.tv_right_price.setVisibility(View.GONE);
        } else {
            holder.item_select_iv.setVisibility(View.GONE);
            holder.item_noselect_iv.setVisibility(View.GONE);
            holder.tv_right_price.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById; content1Colors holds
     * item_content1's colors from inflation.
     */
    public class ViewHolder {
        ImageView item_image, item_select_iv, item_noselect_iv;
        TextView item_title, item_content1, tv_icon_1, tv_icon_2, tv_icon_3, tv_icon_4, item_location, tv_right_price;

        LinearLayout ll_type_content;
        ColorStateList content1Colors;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_recommend:
                // getView set this tag to the row's HouseList.
                PropertyList_Info.Data.HouseList tag = (PropertyList_Info.Data.HouseList) v.getTag();
                // checkRecommendEnable decides from isReportable whether the request is made;
                // otherwise the click does nothing.
                if (AppUtils.checkRecommendEnable(tag.isReportable)) {
                    //请求网络
                    String houseInfoURL = IP.HOUSEISEXPIRED + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils.getJpushID(context) + "&userEncrypt="
                            + SharedPreferencesUtil.getString(context,"encrypt")
                            + "&linkProjectInfoIds=" + tag.linkProjectInfoId;
                    // The URL combines IP.HOUSEISEXPIRED, an MD5 of a fixed string, the push ID,
                    // the stored "encrypt" value and the project id.
                    RequestNetwork(houseInfoURL, tag);
                }
                break;

            default:
                break;
        }

    }

    /**
     * The three fields the callback needs are copied into finals before the asynchronous request.
     * Without a network connection, only a long toast is shown.
     */
    private void RequestNetwork(String url, PropertyList_Info.Data.HouseList tag) {
        final String name = tag.houseName;
        final int id = tag.linkProjectInfoId;
        final String phoneHideWay = tag.phoneHideWay;
        // 日志中隐藏用户凭据
        LogUtils.i("tag地址：" + url.replaceAll("userEncrypt=[^&]*", "userEncrypt=***"));
        if (internetUtils.getNetConnect()) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET,
                    url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            String result = responseInfo.result;
                            LogUtils.i("楼盘是否过期的结果集：" + responseInfo.result);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                // optInt gives 0 when "result" is missing, which reaches the last
                                // branch; optString then gives "" if "msg" is absent.
                                if (jsonObject.optInt("result") == 10023) {
                                    Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                } else if (jsonObject.optInt("result") == 10026) {
                                    Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                } else if (jsonObject.optInt("result") == 10000) {
                                    // The house goes to MyRecommend as a one-item list under
                                    // "select_house", with its id turned into a string;
                                    // phoneHideWay is also sent as a separate extra.
                                    Intent intent = new Intent(context, MyRecommend.class);
                                    ArrayList<RecommendHouseItem> houseItemList = new ArrayList<>();
                                    houseItemList.add(new RecommendHouseItem("" + id, name, phoneHideWay));
                                    intent.putParcelableArrayListExtra("select_house", houseItemList);
                                    intent.putExtra("phoneHideWay", phoneHideWay);
                                    context.startActivity(intent);
                                } else {
                                    AppUtils.showShortToast(jsonObject.optString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Any transport failure shows the same generic toast, whatever error
                            // and message arrive.
                            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

}
