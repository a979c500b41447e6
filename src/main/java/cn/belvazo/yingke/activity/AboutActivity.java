/*
 * Shows the app's about screen, with the version and a share menu whose text comes from the
 * server. onCreate checks the network and either fetches the about-us data or posts the error
 * state to the handler. SendHttp parses the reply into aboutUsBean and posts state 0 when the
 * result code is 10000. oncreateSuccessed inflates and injects the page, then setData copies the
 * share fields from aboutUsBean.data and builds the ShareUtils that the share button uses. The
 * handler is the one channel that carries page-state and share-result messages back to the UI
 * thread.
 */
package cn.belvazo.yingke.activity;

import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.AboutUsBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ShareUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutActivity extends BaseActivity{

	private AboutUsBean aboutUsBean;
	@ViewInject(R.id.textView_version)
	private TextView textView_version;//版本号
	private HttpUtils httpUtils;
	private InternetUtils internetUtils;
	/** @标题栏控件*/
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;//标题栏中间
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;//标题栏左边
	@ViewInject(R.id.title_bar_myshare)
	private RelativeLayout title_bar_share;//标题栏右边
	@ViewInject(R.id.title_line)
	private View title_line;//标题栏分割线
	private BitmapUtils bitmapUtils;
	
	private TextView textview_back;
	private ShareUtils shareUtils;
	/** @分享*/
	String share_text = "";
	String share_url = "";
	String share_longurl = "";
	String share_title = "";
	String share_imageUrl = "";
	public final int share_Complete = 4;
	public final int share_Error = 5;
	public final int share_Cancel = 6;
	// 刷新时间的handler消息
	public final int Time_update = 7;
	private String loginName;
	
	private final int expand_true = 10;
	private final int expand_false = 11;
	
	// 0-3 切换页面状态，4-6 分享结果提示
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				show("sucess");
				break;
			case 1:
				show("empty");
				break;
			case 2:
				show("error");
				break;
			case 3:
				show("loading");
				break;
			case share_Complete:
				Toast.makeText(AboutActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case share_Error:
				Toast.makeText(AboutActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case share_Cancel:
				Toast.makeText(AboutActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SetParameter is called before super.onCreate, passing the title that oncreateSuccessed
		// later reads back through layout_name.
		SetParameter("关于盈客" ,DeFault,0,0,Color.BLACK);
		super.onCreate(savedInstanceState);
		
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(this);
		bitmapUtils = new BitmapUtils(this);
		aboutUsBean = new AboutUsBean();
		
		// Without a connection no request is sent, and state 2 is posted at once.
		if(internetUtils.getNetConnect()){
			SendHttp();
		}else{
			handler.sendEmptyMessage(2);
		}
		
		
	}

	private void SendHttp() {
		// The request path is the about-us endpoint followed by the MD5 of the fixed string "yk".
		String LoadNetPath = IP.getAboutUs+MD5Utils.md5("yk");
		LogUtils.i("请求地址："+LoadNetPath);
		httpUtils.send(HttpRequest.HttpMethod.GET, LoadNetPath, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String temp= responseInfo.result;
				LogUtils.i("结果集："+temp);
				Gson gson = new Gson();
				// Gson replaces the empty bean created in onCreate with the parsed one. Any result
				// code other than 10000 posts no message, so the page state stays as it was.
				aboutUsBean = gson.fromJson(temp, AboutUsBean.class);
				if(aboutUsBean.result == 10000){
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	@Override
	public void layout_return() {
		this.finish();
	}

	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_about, null);
		// The view must be injected here, after inflation, because the @ViewInject fields belong
		// to this inflated layout.
		ViewUtils.inject(this, view);
		title_bar_centre.setText(layout_name);
		title_bar_centre.setTextColor(Color.BLACK);
		title_bar_centre.setVisibility(View.VISIBLE);
		title_bar_left.setVisibility(View.VISIBLE);
		title_line.setVisibility(View.VISIBLE);
		
		textView_version.setText("盈客："+"v"+AppUtils.getVersionName(this));
		setData();
		return view;
	}

	private void setData() {
		// These reads depend on aboutUsBean.data being filled by a successful response.
		share_title = aboutUsBean.data.shareTile;
		share_text = aboutUsBean.data.shareDesc;
		share_longurl = aboutUsBean.data.shareLongLink;
		share_url = aboutUsBean.data.shareLink;
		share_imageUrl = aboutUsBean.data.shareImgUrl;
		
		
		
		shareUtils = new ShareUtils(this, handler) {
			
			@Override
			public void lastChance(Platform ShareAPI, Platform.ShareParams sp) {
				int id = ShareAPI.getId();
				
				if (id == 1) {
					sp.setText(share_title + share_text + share_url);
				}
				if (id == 13) {
					sp.setText(share_title + share_text + ";打开地址查看:" + share_url);
				}
			}
			
			@Override
			public void FZ_onClick(ClipboardManager clip) {
				// A link starting with "http:/" or "https:/" is copied as is. Anything else, such as "/about",
				// is copied with IP.BASE_URL in front.
				if (share_url.indexOf("http:/") == 0 || share_url.indexOf("https:/") == 0) {  //复制连接
					clip.setText(share_url);
				} else {
					clip.setText(IP.BASE_URL + share_url);
				}
				Toast.makeText(AboutActivity.this, "已复制", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void EWM_onClick() {
				
			}
		};
	}
	
	/**
	 * @点击返回或分享
	 */
	@OnClick({R.id.title_bar_left,R.id.title_bar_myshare})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_myshare:
			loginName = SharedPreferencesUtil.getString(this, "loginName");
			// The share call gets the long link, while the text overrides and the copy action use
			// the short share_url.
			shareUtils.share(share_text,share_longurl,share_title,share_imageUrl);
			break;
		case R.id.title_bar_left:
			finish();
			break;
		}
	}
}
