/*
 * Drives a registration screen for a partner account: the user enters an invite code, real name,
 * phone and SMS code, the screen looks up the company behind the invite code, and it then asks the
 * server to check the data before moving on to a password page. Clicks and text changes call
 * initdata to copy the current field text into string fields, validate them, and pass a tagged URL
 * to RequestNetwork. RequestNetwork's callbacks show or hide the independent-broker entry, start a
 * 60-second resend countdown, or open SetPasswordActivity. Company names fetched per invite code
 * are cached in companys, so repeated codes skip the network.
 */
package cn.belvazo.yingke.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.NdependentBrokerRegisterActivity;
import cn.belvazo.yingke.activity.SetPasswordActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.view.ProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

/**
 * 合伙人注册
 */
public class CooperativePartnerRegister extends Fragment implements View.OnClickListener{
	/**
	 * Countdown for the resend-code label; created only after the server confirms an SMS was sent.
	 */
	private TimeCount time;
	private EditText edittext_invite_code,edittext_phone,edittext_code,edittext_real_name;
	private TextView textview_code,textView_nocode,textView_accord,textView_look,tv_company;
	private Button button_login;
	/**
	 * Snapshots of the input fields, refreshed by initdata; company starts as "" so checks treat
	 * it as missing until a lookup fills it.
	 */
	private String phone,invite_code,company="",real_name,code;

	@Override
	public void onDestroyView() {
		// Cancels any running countdown so onTick and onFinish do not touch textview_code after
		// the view is torn down.
		if (time != null) {
			time.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * Holds the view with id R.id.View, which is shown or hidden together with textView_nocode.
	 */
	private View View;
	private CheckBox check_reg;
	private InternetUtils internetUtils;
	/**
	 * Reused as the target that JsonUtils fills for register and SMS responses.
	 */
	RestResult rest;
	private Gson gson;
	/**
	 * One dialog field shared by the register and SMS requests; the success or failure callback of
	 * the request that created it dismisses it.
	 */
	private Dialog loadingDialog;
	/**
	 * Cache from invite code to company name, filled only by successful lookups in
	 * getCompanyByInviteCode.
	 */
	private HashMap<String,String> companys=new HashMap<String,String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register2, container, false);
		initView(view);	
		return view;
	}
	/**
	 * Last request URL built in onClick, shared by the register and SMS branches.
	 */
	private String uri;
	private void initView(View view) {
		gson=new Gson();
		internetUtils=new InternetUtils(getActivity());
		rest=new RestResult();
		edittext_invite_code=(EditText)view.findViewById(R.id.edittext_invite_code);
		edittext_phone=(EditText)view.findViewById(R.id.edittext_phone);
		tv_company=(TextView)view.findViewById(R.id.tv_company);
		edittext_real_name=(EditText)view.findViewById(R.id.edittext_real_name);
		edittext_code=(EditText)view.findViewById(R.id.edittext_code);
		textview_code=(TextView)view.findViewById(R.id.textview_code);
		textView_nocode=(TextView)view.findViewById(R.id.textView_nocode);
		button_login=(Button)view.findViewById(R.id.button_login);
		check_reg=(CheckBox)view.findViewById(R.id.check_reg);
		textView_accord=(TextView)view.findViewById(R.id.textView_accord);
		textView_look=(TextView)view.findViewById(R.id.textView_look);
		View=(View)view.findViewById(R.id.View);
		textview_code.setOnClickListener(this);
		textView_nocode.setOnClickListener(this);
		button_login.setOnClickListener(this);
		button_login.setFocusable(true);	
		textView_accord.setOnClickListener(this);
		// Only the text watcher updates the company; typing fires onTextChanged on every edit.
		edittext_invite_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Lookups start after three characters. A cached code sets the label at once;
				// otherwise each new edit fires its own request.
				if(s.length()>2)
				{
					if(companys.get(s.toString())!=null){
						company=companys.get(s.toString());
						tv_company.setText(company);
					}else{
						getCompanyByInviteCode(s.toString());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Called here while the fields are still as inflated; onClick calls it again to read what
		// the user typed.
		initdata();
		/**
		 * 查询是否显示不独媒注册入口
		 */
		RequestNetwork("3", IP.isShowRegister+MD5Utils.md5("yk"));

	}
	/**
	 * Must run before any validation, because the checks read these fields and not the views.
	 */
	private void initdata() {
		phone=edittext_phone.getText().toString().trim();
		invite_code=edittext_invite_code.getText().toString().trim();
		real_name=edittext_real_name.getText().toString().trim();
		code=edittext_code.getText().toString().trim();
		company=tv_company.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		// Refreshes the snapshots so the checks below see the text as it is at click time.
		initdata();
		Intent it;
		switch (v.getId()) {
		// 点击下一步，设置密码
		case R.id.button_login:
			 // Checks run in order and the first failure shows a toast, so only one message
			 // appears per click.
			 if(TextUtils.isEmpty(invite_code)){
				Toast.makeText(getActivity(), "邀请码不能为空",
						Toast.LENGTH_SHORT).show();
				}else if(invite_code.length()!=8){
					Toast.makeText(getActivity(), "请输入8位数的邀请码",
							Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(company)){
					Toast.makeText(getActivity(), "所属公司不能为空",
							Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(real_name)){
					Toast.makeText(getActivity(), "真实姓名不能为空",
							Toast.LENGTH_SHORT).show();
			 }else if(TextUtils.isEmpty(phone)){
				Toast.makeText(getActivity(), "手机号不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(!AppUtils.isMobileNum(phone)){
				Toast.makeText(getActivity(), "请输入正确的电话号码",
						Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(code)){
				Toast.makeText(getActivity(), "验证码不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(code.length()!=6){
				Toast.makeText(getActivity(), "请输入正确的验证码",
						Toast.LENGTH_SHORT).show();
			}else if(!check_reg.isChecked()){
				Toast.makeText(getActivity(), "请先阅读并同意用户使用协议",
						Toast.LENGTH_SHORT).show();
			}else{
				
			// Only the real name and company go through Uri.encode, so Chinese text becomes
			// percent-encoded; the phone, code and invite code are appended as typed.
			uri = IP.SELECT_REGISTER+MD5Utils.md5("yk")
					+"&loginName="+phone+"&captcha="+code
					+ "&step=one&pushToken="+AppUtils.getJpushID(getActivity())
					+"&type=partners&inviteNo="+invite_code+"&realName="+Uri.encode(real_name)+"&company="+Uri.encode(company);
			RequestNetwork("2",uri);
			}
			break;
			// 点击获取验证码
		case R.id.textview_code:
			 /**
	         * 隐藏键盘
	         */
	        if (getActivity().getCurrentFocus() != null) {
	            // 隐藏键盘
	            ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
	                            .getCurrentFocus()
	                            .getWindowToken(),
	                    InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	       
			// Same checks as the next-step button but in a different order and without the SMS
			// code or agreement checks.
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(getActivity(), "手机号不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(!AppUtils.isMobileNum(phone)){
				Toast.makeText(getActivity(), "请输入正确的电话号码",
						Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(invite_code)){
				Toast.makeText(getActivity(), "邀请码不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(company)){
				Toast.makeText(getActivity(), "所属公司不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(invite_code.length()!=8){
				Toast.makeText(getActivity(), "请输入8位数的邀请码",
						Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(real_name)){
				Toast.makeText(getActivity(), "真实姓名不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(!(TextUtils.isEmpty(invite_code))&&invite_code.length()==8&&!(TextUtils.isEmpty(real_name))
					&&AppUtils.isMobileNum(phone)){
				uri = IP.SELECT_SMS +MD5Utils.md5("yk")
						+ "&mobile="+phone+"&type=PARTNERS_REGISTER&inviteNo="+invite_code
						+"&realName="+Uri.encode(real_name)+"&company="+Uri.encode(company);
		        RequestNetwork("1",uri);

			}
			break;
		case R.id.textView_nocode:
			/**
			 * 关闭本界面，进入不独媒的注册
			 */
			it=new Intent(getActivity(),NdependentBrokerRegisterActivity.class);
			startActivity(it);
			// Finishes the host activity so back navigation does not return to this form.
			getActivity().finish();
			break;
		case R.id.textView_accord:
			/**
			 * 查看用户使用协议
			 */
			it=new Intent(getActivity(),WebViewActivity.class);
			it.putExtra("url", IP.pageNew + MD5Utils.md5("yk"));
			startActivity(it);
			break;
		default:
			break;
		}
	}
	/**
	 * Drives the resend label: ticks once a second and blocks further clicks until it finishes.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			textview_code.setText("重新获取");
			textview_code.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division; for example 59500 ms left shows 59s.
			textview_code.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
			textview_code.setClickable(false);
		}
	}
	/**
	 * 发送请求：1 短信验证码，2 注册，3 是否显示不独媒注册入口
	 */
	private void RequestNetwork(final String tag, String url) {
		// Tags: "1" requests an SMS code, "2" submits registration step one, "3" asks whether to
		// show the independent-broker entry. Only tags 1 and 2 show a dialog.
		LogUtils.i("注册uri::"+url);
		// When offline, every tag gets only a toast and no request is sent.
		if (internetUtils.getNetConnect()) {
			// 如果网络已连接则加载数据
			if (tag.equals("2")) {
				loadingDialog = new ProgressDialog().reateLoadingDialog(getActivity());
				// Not cancelable, so the user cannot back out while the request is pending; the
				// callback is what dismisses it.
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}else if (tag.equals("1")) {
				loadingDialog = new ProgressDialog().reateLoadingDialogs(getActivity(),"正在发送中…");
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
			// xUtils client with a 10-second timeout, made anew for each request.
			HttpUtils hu = new HttpUtils(10 * 1000);
			hu.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String arg1) {
							// A failed tag-3 request gives no toast, so the entry keeps its layout
							// visibility.
							if (tag.equals("2")) {
								Toast.makeText(getActivity(), "加载失败",
										Toast.LENGTH_SHORT).show();
							}else if (tag.equals("1")) {
								Toast.makeText(getActivity(), "短信发送失败",
										Toast.LENGTH_SHORT).show();
							}
							if(loadingDialog!=null){
								loadingDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result=arg0.result;
							LogUtils.i("注册::"+result);
							if (tag.equals("2")) {
								loadingDialog.dismiss();
								rest = JsonUtils.getRegJSON(getActivity(), rest, result);
								// A result code of 10000 counts as success here and in the SMS and
								// tag-3 branches.
								if (rest.getResult() == 10000) {
									Intent it;
									it=new Intent(getActivity(), SetPasswordActivity.class);
									// Passes the checked form values on so the password page can
									// finish the registration.
									it.putExtra("invite_code", invite_code);
									it.putExtra("loginName", phone);
									it.putExtra("realName", real_name);
									it.putExtra("code", code);
									it.putExtra("type", "CooperativePartnerRegister");
									startActivity(it);
									getActivity().finish();
								} else {
									Toast.makeText(getActivity(), rest.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							} else if (tag.equals("1")) {
								loadingDialog.dismiss();
								rest = JsonUtils.getMsgJSON(getActivity(), rest, result);
								if (rest.getResult() == 10000) {
									/**
									  *  验证码发送成功
									 */
							        time = new TimeCount(60000, 1000);
									time.start();
									Toast.makeText(getActivity(), "验证码发送成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getActivity(), rest.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}else if (tag.equals("3")) {
								// Parsed with a new Gson rather than JsonUtils, reading data
								// directly from the response.
								RestResult getData=new Gson().fromJson(result,RestResult.class);
							    //判断请求结果，如果成功，按返回值显示或隐藏入口
								if(getData.getResult() == 10000){
									// "1" shows the entry and its companion view, "0" hides both;
									// any other value leaves them unchanged.
									if(getData.getData().toString().equals("1")){
										//显示
										textView_nocode.setVisibility(View.VISIBLE);
										View.setVisibility(View.VISIBLE);
									}else if(getData.getData().toString().equals("0")){
										//隐藏
										textView_nocode.setVisibility(View.GONE);
										View.setVisibility(View.GONE);
									}
									
								}else{
									Toast.makeText(getActivity(), getData.getMsg(),
											Toast.LENGTH_SHORT).show();

								}
							}
						}
					});
		} else {
			Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_LONG).show();
			
		}
	}
	
	/**
	 * 通过邀请码获取公司信息
	 * @param inviteNo 邀请码
	 */
	private void getCompanyByInviteCode(final String inviteNo) {
		// Network failures are ignored, so the company label keeps its previous text.
		String u= IP.GETCOMPANYBYINVITENO + MD5Utils.md5("yk")+"&inviteNo="+inviteNo;
		LogUtils.i("通过邀请码获取公司信息::" + u);
		if (internetUtils.getNetConnect()) {
			// 如果网络已连接则加载数据
			HttpUtils hu = new HttpUtils(10 * 1000);
			hu.send(HttpRequest.HttpMethod.GET, u,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							LogUtils.i("公司"+result);
							// Parses only bodies that contain "result" past index 0, as a JSON
							// object starting with "{" would.
							if (result.indexOf("result") > 0) {
								// 空字符串的data换成空对象，以便Gson解析
								if(result.indexOf("\"data\":\"\"") > 0){
									result=result.replaceFirst("\"data\":\"\"","\"data\":{}");
								}
								CompanyInfo companyInfo = gson.fromJson(result,CompanyInfo.class);
								if(companyInfo.result.equals("10000")){
									// Caches every successful lookup, even if the user has typed
									// something else since.
									companys.put(companyInfo.data.inviteNo, companyInfo.data.companyName);
									// Updates the label only if the response matches the current
									// field text, so an older reply cannot overwrite a newer
									// code's company.
									if(companyInfo.data.inviteNo.equals(edittext_invite_code.getText().toString().trim())){
										if(companyInfo.result.equals("10000")){
											company=companyInfo.data.companyName;
										}else{
											company="";
										}
										tv_company.setText(company);
									}
								}else {
									
									// Clears the company only when the failed code is still in the
									// field.
									if(inviteNo.equals(edittext_invite_code.getText().toString().trim())){
										company="";
										tv_company.setText(company);
									}
								}
							}
						}
					});
		}
	}
	/**
	 * Gson target for the company lookup; result is read as a string and compared with "10000".
	 */
	private class CompanyInfo{
		public String result;
		public String msg;
		public Data data;
		public class Data{
			public String companyName;
			public String inviteNo;
		}
	}
}
