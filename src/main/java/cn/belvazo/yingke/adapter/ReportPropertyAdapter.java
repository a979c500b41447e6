/*
 * Binds each house entry in the list to a reused row view that shows a picture, a name, a
 * district, a commission line, up to four property-type tags and a selection mark. getView
 * inflates the row layout only for a new row, caches its child views in a ViewHolder stored as the
 * view's tag, and then rebinds every field from the entry at the given position. RequestNetwork
 * checks the connection and then sends a GET. On a response with result code 10000 it starts
 * MyRecommend, carrying that one house as a RecommendHouseItem. Codes 10023 and 10026 show the
 * server's msg as a toast. The holder and view fields are overwritten on every getView call, so
 * between calls they only refer to the last row bound.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.content.Intent;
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
import cn.belvazo.yingke.bean.RecommendHouseItem;
import cn.belvazo.yingke.bean.ReportPropertyListInfo;
import cn.belvazo.yingke.bean.TempBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportPropertyAdapter extends MyBaseAdapter {

	private ViewHolder holder;
	private View view;
	private List<ReportPropertyListInfo.Data.HouseList> list;
	private InternetUtils internetUtils;
	private String phoneHideWay;

	public void setPhoneHideWay(String phoneHideWay) {
		this.phoneHideWay = phoneHideWay;
	}

	public ReportPropertyAdapter(List<ReportPropertyListInfo.Data.HouseList> list, Context context, String phoneHideWay) {
		super(list, context);
		this.phoneHideWay = phoneHideWay;
		this.list = list;
		// Built once from the adapter's context. RequestNetwork asks it whether a network
		// connection exists before it sends anything.
		internetUtils = new InternetUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the ListView has no view to reuse. A reused view still
		// shows the previous entry's values, so every field below must be set again on each call.
		if (convertView == null) {
			view = View.inflate(context,
					R.layout.item_list_property_update, null);
			holder = new ViewHolder();
			holder.item_image = (ImageView) view.findViewById(R.id.item_image);
			holder.item_title = (TextView) view.findViewById(R.id.item_title);

			holder.item_content1 = (TextView) view
					.findViewById(R.id.item_content1);
			holder.tv_right_price = (TextView) view
					.findViewById(R.id.tv_right_price);
			holder.item_location = (TextView) view
					.findViewById(R.id.item_location);
			holder.tv_icon_1 = (TextView) view
					.findViewById(R.id.tv_icon_1);
			holder.tv_icon_2 = (TextView) view
					.findViewById(R.id.tv_icon_2);
			holder.tv_icon_3 = (TextView) view.findViewById(R.id.tv_icon_3);
			holder.tv_icon_4 = (TextView) view.findViewById(R.id.tv_icon_4);



			holder.item_select_iv = (ImageView) view.findViewById(R.id.item_select_iv);
			holder.item_noselect_iv = (ImageView) view.findViewById(R.id.item_noselect_iv);
			holder.ll_type_content = (LinearLayout) view.findViewById(R.id.ll_type_content);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.item_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.item_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Glide shows the placeholder drawable until the big picture loads, and dontAnimate drops
		// the transition when the image is swapped in.
		Glide.with(context).load(list.get(position).bigPicUrl).placeholder(R.drawable.pictures_no_big).dontAnimate().into(holder.item_image);

		// Concatenating with "" turns a null houseName into the literal text "null" rather than
		// passing null to setText.
		holder.item_title.setText(list.get(position).houseName + "");

		holder.item_location.setText(list.get(position).district);

		// 佣金,正常状态该字段显示佣金，预热状态显示"敬请期待"
		holder.item_content1.setText("");
		// The commission line is cleared first so a reused row does not keep an old value. Only
		// the exact string "1" in isPreheating sets the stay-tuned text, and a null value skips
		// the check.
		if (list.get(position).isPreheating != null) {

			if (list.get(position).isPreheating.equals("1")) //预热状态下显示为“敬请期待”
			{
				holder.item_content1.setText("敬请期待");
			}
		}

		// An expired entry overrides both the preheating text and the commission, and its text is
		// drawn in grey.
		if (list.get(position).isExpired == 1) { //抢佣已结束
			holder.item_content1.setText("抢佣已结束");
			holder.item_content1.setTextColor(Color.parseColor("#A7A7A7"));
		} else {
			// When commissionDesc is present, it replaces the preheating text, so that text
			// survives only when commissionDesc is null. Commas are stripped: "1,200" becomes
			// "1200".
			if (list.get(position).commissionDesc != null) { //抢佣中
				String oldStr = list.get(position).commissionDesc;
				String amountStr = oldStr.replace(",", "");
				holder.item_content1.setText(amountStr);

			}
		}

		// AppUtils.checkHouseTypes turns the type string into TempBean tags. The count is capped
		// at four because the row has four tag views. All four are hidden first, then only the
		// first size are shown. For example, six types show tags 1 to 4 and drop the rest, while
		// two types leave tv_icon_3 and tv_icon_4 hidden.
		final String houseType = list.get(position).propertyType;
		if (!TextUtils.isEmpty(houseType)) {
			// 该字段不为空，设置为布局显示
			holder.ll_type_content.setVisibility(View.VISIBLE);
			List<TempBean> houseTypeList = AppUtils.checkHouseTypes(houseType);
			int size = houseTypeList.size();
			size = size > 4 ? 4 : size;
			holder.tv_icon_1.setVisibility(View.GONE);
			holder.tv_icon_2.setVisibility(View.GONE);
			holder.tv_icon_3.setVisibility(View.GONE);
			holder.tv_icon_4.setVisibility(View.GONE);
			for (int i = 0; i < size; i++) {
				TempBean tempBean = houseTypeList.get(i);
				if (i == 0) {
					holder.tv_icon_1.setVisibility(View.VISIBLE);
					// 同时设置背景颜色
					holder.tv_icon_1.setBackgroundResource(tempBean.getColorBg());
					// getTextColor must return a string that Color.parseColor accepts, such as
					// "#RRGGBB". Otherwise parseColor throws IllegalArgumentException and the row
					// fails to bind.
					holder.tv_icon_1.setTextColor(Color.parseColor(tempBean.getTextColor()));
					holder.tv_icon_1.setText(tempBean.getText());
				}
				if (i == 1) {
					holder.tv_icon_2.setVisibility(View.VISIBLE);
					// 同时设置背景颜色
					holder.tv_icon_2.setBackgroundResource(tempBean.getColorBg());
					holder.tv_icon_2.setTextColor(Color.parseColor(tempBean.getTextColor()));
					holder.tv_icon_2.setText(tempBean.getText());

				}
				if (i == 2) {
					holder.tv_icon_3.setVisibility(View.VISIBLE);
					// 同时设置背景颜色
					holder.tv_icon_3.setBackgroundResource(tempBean.getColorBg());
					holder.tv_icon_3.setTextColor(Color.parseColor(tempBean.getTextColor()));
					holder.tv_icon_3.setText(tempBean.getText());

				}
				if (i == 3) {
					holder.tv_icon_4.setVisibility(View.VISIBLE);
					// 同时设置背景颜色
					holder.tv_icon_4.setBackgroundResource(tempBean.getColorBg());
					holder.tv_icon_4.setTextColor(Color.parseColor(tempBean.getTextColor()));
					holder.tv_icon_4.setText(tempBean.getText());

				}
			}
		} else {
			holder.ll_type_content.setVisibility(View.GONE);
		}

		// When selection is disabled, both marks are hidden. When it is enabled, exactly one of
		// the selected and unselected images shows, chosen by seclect.
		if (list.get(position).selectEnable) {
			if (list.get(position).seclect) {
				holder.item_select_iv.setVisibility(View.VISIBLE);
				holder.item_noselect_iv.setVisibility(View.GONE);
			} else {
				holder.item_select_iv.setVisibility(View.GONE);
				holder.item_noselect_iv.setVisibility(View.VISIBLE);
			}
		} else {
			holder.item_select_iv.setVisibility(View.GONE);
			holder.item_noselect_iv.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 发送网络 地址
	 */
	private void RequestNetwork(String url, final ReportPropertyListInfo.Data.HouseList houseList) {
		// The entry's values are copied into final locals so the anonymous callback can still read
		// them after the request returns on a later call.
		final String houseName = houseList.houseName;
		final int houseId = houseList.linkProjectInfoId;
		final String phoneHideWay = houseList.phoneHideWay;
		LogUtils.i("tag地址：" + url);
		// 判断网络连接
		if (internetUtils.getNetConnect()) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// 解析楼盘是否过期的结果集
					LogUtils.i("楼盘是否过期的结果集：" + responseInfo.result);
					try {
						// A body that is not valid JSON makes the JSONObject constructor throw,
						// and the catch below only prints the stack trace. optInt returns 0 for a
						// missing "result", so such a response matches no branch and nothing
						// visible happens.
						JSONObject json = new JSONObject(result);
						if (json.optInt("result") == 10023) {
							Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
						} else if (json.optInt("result") == 10026) {
							Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
						} else if (json.optInt("result") == 10000) {
							Intent intent = new Intent(context, MyRecommend.class);
							// putParcelableArrayListExtra needs an ArrayList of Parcelables, so
							// the single house is wrapped in a one-element list under the key
							// "select_house". phoneHideWay is also passed as its own extra.
							ArrayList<RecommendHouseItem> temp = new ArrayList<RecommendHouseItem>();
							RecommendHouseItem recommendHouseItem = new RecommendHouseItem(houseId + "", houseName, phoneHideWay);
							temp.add(recommendHouseItem);
							intent.putParcelableArrayListExtra("select_house", temp);
							intent.putExtra("phoneHideWay", phoneHideWay);
							context.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Holds the row's child views after a single findViewById pass, so reused rows skip the
	 * lookups.
	 */
	public class ViewHolder {
		ImageView item_image;
		TextView item_title;
		TextView item_location;

		TextView item_content1;
		TextView tv_right_price;
		TextView tv_icon_1;
		TextView tv_icon_2;
		TextView tv_icon_3;
		TextView tv_icon_4;
		ImageView item_select_iv;
		ImageView item_noselect_iv;
		LinearLayout ll_type_content;
	}
}
