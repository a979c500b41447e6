/*
 * Shows the user's recommended customers as a paged list, with keyword search and a status filter
 * popup. Every load goes through loadData, which builds a request URL from the current page, page
 * size, search text and the two filter strings, sends it through the inherited http helper, and
 * posts the rows to the handler. Message code 4 replaces the shared static list and code 5 appends
 * to it, after which the adapter is notified. Pull-to-refresh, scroll-to-load, the search button,
 * the filter confirm button and a login broadcast are the triggers that start a load. The fields
 * page, content, status, checkStatus and issearch are shared between these paths.
 */
package cn.belvazo.yingke.fragment;

import android.net.Uri;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.CustomerAdapter;
import cn.belvazo.yingke.base.BaseFragment;
import cn.belvazo.yingke.bean.Customer_Info;
import cn.belvazo.yingke.bean.Customer_Info.Data.Rows;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.KeyBoardUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.AutoListView;
import cn.belvazo.yingke.view.AutoListView.OnLoadListener;
import cn.belvazo.yingke.view.AutoListView.OnRefreshListener;
import cn.belvazo.yingke.view.ClearEditText;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The lint check is suppressed because the only constructor takes a title argument instead of
 * being a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class CustomerFragment extends BaseFragment implements OnClickListener, OnRefreshListener, OnLoadListener {
	/**
	 * Static, so every instance of this fragment shares one list, and the rows outlive the view.
	 * The adapter is built on this same list, so the handler's clear/addAll followed by
	 * notifyDataSetChanged is what updates the screen.
	 */
	public static final List<Rows> lists = new ArrayList<Rows>();
	public AutoListView lv;
	private MessageReceiver mMessageReceiver;
	private CustomerAdapter adapter;
	/**
	 * Registered each time the view is built and unregistered in onDestroy. The filter accepts
	 * only the "cn.belvazo.yingke.Login" action, at priority 1000.
	 */
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("cn.belvazo.yingke.Login");
        getActivity().registerReceiver(mMessageReceiver, filter);
    }
	private boolean flag=false;
	private InternetUtils internetUtils;
	/**
	 * One-based page number sent with each request. Search, filter and pull-to-refresh reset it to
	 * 1, onLoad increments it, and a failed next-page load steps it back.
	 */
	private int page = 1;
	/**
	 * Sent to the server and also passed to the list view together with each result size.
	 */
	private int pageSize = 10;
	private LinearLayout layout_search;
	private RelativeLayout layout_empty;
	private ImageView iv_up,iv_down,empty_iv;
	private ClearEditText et_search;
	private PopupWindow statePopupWindow;
	private TextView tv_breakline,empty_tv,tv_search;
	private int SuccessCount = 0;
	private int type = 0;
	/**
	 * Millisecond timestamp taken fresh for each request and sent as the time parameter.
	 */
	private long time;
	private HttpUtils httpUtils;
	public CustomerFragment(String title) {
		super(title);
		this.title = title;
	}

	/**
	 * status and checkStatus hold comma-joined filter codes written by the popup's confirm button;
	 * an empty string sends that parameter with no value.
	 */
	private String title,userEncrypt="",userPushToken="",status = "",checkStatus="";  
	/**
	 * content is the trimmed search text. It is sent with every load, including pull-to-refresh
	 * and next-page loads, until the search field is emptied.
	 */
	private String content = "",roletype = "",erypt = "";
	/**
	 * Chooses the empty-view message in handler case 4. It is set by search and filter, and
	 * cleared only by refresh().
	 */
	private boolean issearch = false;
	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(getActivity(), R.layout.fragment_customer, null);
		lv = (AutoListView) view.findViewById(R.id.list_view);
		layout_search = (LinearLayout) view.findViewById(R.id.layout_search);
		iv_up = (ImageView) view.findViewById(R.id.iv_up);
		iv_down = (ImageView) view.findViewById(R.id.iv_down);
		tv_breakline = (TextView) view.findViewById(R.id.tv_breakline);
		et_search = (ClearEditText) view.findViewById(R.id.et_search);
		// Emptying the field clears content so later loads are no longer filtered by the old
		// keyword. It does not start a reload itself.
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) { 
			if(et_search.getText().toString().isEmpty()){
				content = "";
			}
			}
		});
		layout_empty  = (RelativeLayout) view.findViewById(R.id.layout_empty);
		empty_iv = (ImageView) view.findViewById(R.id.empty_iv);
		empty_tv = (TextView) view.findViewById(R.id.empty_tv);
		tv_search = (TextView) view.findViewById(R.id.tv_search);
		layout_search.setOnClickListener(this);
		// The adapter wraps the static lists field, not a copy, which is why handler cases 4 and 5
		// mutate lists in place.
		adapter = new CustomerAdapter(lists, getActivity());	
		lv.setAdapter(adapter);
		adapter.setListView(lv);
		lv.setOnRefreshListener(this);
		lv.setOnLoadListener(this);
		tv_search.setOnClickListener(this);
		// Paired with the unregister in onDestroy.
		registerMessageReceiver();
		return view;
	}
	/**
	 * Runs initData when the broadcast's "action" extra equals "MyRecommend"; any other value is
	 * ignored. initData keeps the current page value.
	 */
	public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {      	
            if(intent.getExtras().get("action").equals("MyRecommend")){
            	initData();
            }         
        }
    }
	
	 @Override public void onDestroy() {
           // Must match the registration made while building the view.
           getActivity().unregisterReceiver(mMessageReceiver);
	      super.onDestroy();
	 }
	
	/**
	 * Init has to run first because the connectivity check below uses the InternetUtils it
	 * creates. Without a connection, message 2 switches to the error view and no request is made.
	 */
	@Override
	public void refresh() {
		SharedPreferencesUtil.getString(getActivity(), "encrypt");
		issearch = false;
		Init();
		
		if (internetUtils.getNetConnect()) {
			show("sucess");
			initData();
		} else {
			handler.sendEmptyMessage(2);// 显示网络错误界面
		}

	}
	@Override
	public void Init() {
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(getActivity());
	}
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment. Codes 0 to 3 only switch the shared state view through show(). Codes 4
	 * and 5 carry the list of Rows in obj.
	 */
	private Handler handler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				show("sucess");
				// 界面加载成功就显示UI
				break;
			case 1:
				// 判断内容为空的情况
				
				show("empty");		
				break;
			case 2:
				// 判断网络错误的情况
				show("error");
				break;
			case 3:
				// 判断正在加载的情况
				show("loading");
				break;
			case 4:			
				// first page: replace the list
				ArrayList<Rows> li4 = (ArrayList<Rows>) msg.obj;	
				lv.onRefreshComplete();
			    lists.clear();
				lists.addAll(li4);
				lv.setPageSize(pageSize);				
				lv.setResultSize(li4.size());	
				// A zero-row first page hides the list and shows the empty layout. issearch
				// selects the no-results text rather than the no-customers text.
				if(li4.size() == 0){
					layout_empty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					if(issearch){
						empty_tv.setText("抱歉，没有找到符合条件的结果！");
					}else{
						empty_tv.setText("您还没有推荐任何客户");
					}
				}else{
					layout_empty.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				break;
			case 5:		
				// next page: append to the list
				ArrayList<Rows> li5 = (ArrayList<Rows>) msg.obj;
				lv.onLoadComplete();
				lists.addAll(li5);
				lv.setPageSize(pageSize);
				lv.setResultSize(li5.size());		
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Scrolls back to the top when rows exist, then loads with code 4 so the result replaces the
	 * list. The page is not reset here; search and filter set it to 1 before calling.
	 */
	private void initData() {	
		if (lists.size() != 0) {
			lv.setSelection(0);
		}

		loadData(4);
	}
	private int totalCount;
	private Customer_Info customer_Info;
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The arrow icons mark whether the popup is open. The popup is built once on first open
		// and reused afterwards, so checkbox states carry over between openings.
		case R.id.layout_search:
			if (iv_up.getVisibility() == View.VISIBLE) {
				iv_up.setVisibility(View.GONE);
				iv_down.setVisibility(View.VISIBLE);
				if (statePopupWindow != null) {
					statePopupWindow.dismiss();
				}
			} else {
				iv_down.setVisibility(View.GONE);
				iv_up.setVisibility(View.VISIBLE);
				if (statePopupWindow == null) {
					initPopuptWindow();
					statePopupWindow.showAsDropDown(tv_breakline);
				} else {
					statePopupWindow.showAsDropDown(tv_breakline);
				}

			}
			break;
		case R.id.tv_search:
			// The text is trimmed, so input made only of spaces counts as empty and gets the toast
			// without a request.
			content = et_search.getText().toString().trim();
			KeyBoardUtils.closeKeybord(et_search, getActivity());
			if (content.isEmpty()) {
				Toast.makeText(getActivity(), "请输入楼盘、客户姓名或号码！", Toast.LENGTH_SHORT).show();
			} else {
				page = 1;
				initData();
				// Setting this after initData still takes effect for the result, because the rows
				// reach case 4 through a queued handler message that runs only after this click
				// handler returns.
				issearch = true;
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Builds the filter popup with seven checkboxes in two groups. NO, UNTREATE and YES go to
	 * checkStatus; BAOBEI, AFFIRM, DEAL and KONT go to status. YES also acts as parent of the last
	 * four: its drawable shows full when all four are checked, a red dot when only some are, and
	 * the plain drawable when none are. tv_selected toggles its label between select-all and
	 * cancel.
	 */
	private void initPopuptWindow() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.popwindow_state, null);
		final CheckBox cb_UNTREATE = (CheckBox) view.findViewById(R.id.cb_UNTREATE);
		final CheckBox cb_NO = (CheckBox) view.findViewById(R.id.cb_NO);
		final CheckBox cb_YES = (CheckBox) view.findViewById(R.id.cb_YES);
		final CheckBox cb_BAOBEI = (CheckBox) view.findViewById(R.id.cb_BAOBEI);
		final CheckBox cb_AFFIRM = (CheckBox) view.findViewById(R.id.cb_AFFIRM);
		final CheckBox cb_DEAL = (CheckBox) view.findViewById(R.id.cb_DEAL);
		final CheckBox cb_KONT = (CheckBox) view.findViewById(R.id.cb_KONT);
		final TextView tv_selected = (TextView) view.findViewById(R.id.tv_selected);
		TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
		RelativeLayout layoutUntreate = (RelativeLayout) view.findViewById(R.id.layout_UNTREATE);
		RelativeLayout layoutNo = (RelativeLayout) view.findViewById(R.id.layout_NO);
		RelativeLayout layoutYes = (RelativeLayout) view.findViewById(R.id.layout_YES);
		RelativeLayout layoutBaobei = (RelativeLayout) view.findViewById(R.id.layout_BAOBEI);
		RelativeLayout layoutAffirm = (RelativeLayout) view.findViewById(R.id.layout_AFFIRM);
		RelativeLayout layoutDeal = (RelativeLayout) view.findViewById(R.id.layout_DEAL);
		RelativeLayout layoutKont = (RelativeLayout) view.findViewById(R.id.layout_KONT);
		// The action depends on the label text: on select-all it checks all seven boxes, and
		// otherwise it clears them all, swapping the label each time.
		tv_selected.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {			
				if (tv_selected.getText().equals("全选")) {
					cb_UNTREATE.setChecked(true);
					cb_NO.setChecked(true);	
					cb_YES.setChecked(true);
					cb_BAOBEI.setChecked(true);
					cb_AFFIRM.setChecked(true);
					cb_DEAL.setChecked(true);
					cb_KONT.setChecked(true);
					cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_on_03);
					tv_selected.setText("取消");
				} else {
					cb_UNTREATE.setChecked(false);
					cb_NO.setChecked(false);	
					cb_YES.setChecked(false);
					cb_BAOBEI.setChecked(false);
					cb_AFFIRM.setChecked(false);
					cb_DEAL.setChecked(false);
					cb_KONT.setChecked(false);
					cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_03);
					tv_selected.setText("全选");
				}
			}
		});
		
		// Toggles its own box, then updates the label. With all seven checked it becomes cancel,
		// with none checked it becomes select-all, and a mixed state leaves the label unchanged.
		layoutUntreate.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cb_UNTREATE.isChecked()){
					cb_UNTREATE.setChecked(false);
				}else{
					cb_UNTREATE.setChecked(true);
				}
				if(cb_NO.isChecked() && cb_UNTREATE.isChecked()&&cb_YES.isChecked()&&cb_BAOBEI.isChecked()&&cb_AFFIRM.isChecked()
						&&cb_DEAL.isChecked()&&cb_KONT.isChecked()){
					tv_selected.setText("取消");
				}		
				if(!cb_NO.isChecked() && !cb_UNTREATE.isChecked() && !cb_YES.isChecked() && !cb_BAOBEI.isChecked() 
						&& !cb_AFFIRM.isChecked() && !cb_DEAL.isChecked() && !cb_KONT.isChecked()){
					tv_selected.setText("全选");
				}
			}
		});
		layoutNo.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cb_NO.isChecked()){
					cb_NO.setChecked(false);
				}else{
					cb_NO.setChecked(true);
				}			
				if(cb_NO.isChecked() && cb_UNTREATE.isChecked()&&cb_YES.isChecked()&&cb_BAOBEI.isChecked()&&cb_AFFIRM.isChecked()
						&&cb_DEAL.isChecked()&&cb_KONT.isChecked()){
					tv_selected.setText("取消");
				}
				if(!cb_NO.isChecked() && !cb_UNTREATE.isChecked() && !cb_YES.isChecked() && !cb_BAOBEI.isChecked() 
						&& !cb_AFFIRM.isChecked() && !cb_DEAL.isChecked() && !cb_KONT.isChecked()){
					tv_selected.setText("全选");
				}
			}
		});
		// With YES checked and all four children checked, all five are cleared. With YES checked
		// but a child unchecked, the children are filled in: for example, YES plus only BAOBEI
		// becomes YES plus all four. With YES unchecked, YES and all four children are checked.
		layoutYes.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if ( cb_YES.isChecked()){
					if(cb_BAOBEI.isChecked() && cb_AFFIRM.isChecked() && cb_DEAL.isChecked() && cb_KONT.isChecked()){
							cb_YES.setChecked(false);
							cb_BAOBEI.setChecked(false);
							cb_AFFIRM.setChecked(false);
							cb_DEAL.setChecked(false);
							cb_KONT.setChecked(false);
							cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_03);
					}else{
						cb_BAOBEI.setChecked(true);
						cb_AFFIRM.setChecked(true);
						cb_DEAL.setChecked(true);
						cb_KONT.setChecked(true);
						cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_on_03);
					}
				}else{
					cb_YES.setChecked(true);
					cb_BAOBEI.setChecked(true);
					cb_AFFIRM.setChecked(true);
					cb_DEAL.setChecked(true);
					cb_KONT.setChecked(true);
					cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_on_03);
				}
				if(cb_NO.isChecked() && cb_UNTREATE.isChecked()&&cb_YES.isChecked()&&cb_BAOBEI.isChecked()&&cb_AFFIRM.isChecked()
						&&cb_DEAL.isChecked()&&cb_KONT.isChecked()){
					tv_selected.setText("取消");
				}
				if(!cb_NO.isChecked() && !cb_UNTREATE.isChecked() && !cb_YES.isChecked() && !cb_BAOBEI.isChecked() 
						&& !cb_AFFIRM.isChecked() && !cb_DEAL.isChecked() && !cb_KONT.isChecked()){
					tv_selected.setText("全选");
				}
			}
		});
		
		// Checking this child always checks YES, with the full drawable only when all four
		// children are now checked. Unchecking it keeps YES checked with the red dot while any
		// child remains, and clears YES once none remain. The AFFIRM, DEAL and KONT rows below
		// repeat this rule for their own box.
		layoutBaobei.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cb_BAOBEI.isChecked()){
					cb_BAOBEI.setChecked(false);
					if(cb_BAOBEI.isChecked() || cb_AFFIRM.isChecked() || cb_DEAL.isChecked() || cb_KONT.isChecked()){
								cb_YES.setButtonDrawable(R.drawable.checkbox_reddot);
					}else{
						cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_03);
						cb_YES.setChecked(false);
					}
				}else{
					cb_BAOBEI.setChecked(true);
					if(cb_BAOBEI.isChecked()&& cb_AFFIRM.isChecked()&&cb_DEAL.isChecked()&&cb_KONT.isChecked()){
						cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_on_03);
					}else{
						cb_YES.setButtonDrawable(R.drawable.checkbox_reddot);
					}
					cb_YES.setChecked(true);
				}
				if(cb_NO.isChecked() && cb_UNTREATE.isChecked()&&cb_YES.isChecked()&&cb_BAOBEI.isChecked()&&cb_AFFIRM.isChecked()
						&&cb_DEAL.isChecked()&&cb_KONT.isChecked()){
					tv_selected.setText("取消");
				}
				if(!cb_NO.isChecked() && !cb_UNTREATE.isChecked() && !cb_YES.isChecked() && !cb_BAOBEI.isChecked() 
						&& !cb_AFFIRM.isChecked() && !cb_DEAL.isChecked() && !cb_KONT.isChecked()){
					tv_selected.setText("全选");
				}
			}
		});
		// Same parent update as the BAOBEI row, applied to AFFIRM.
		layoutAffirm.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cb_AFFIRM.isChecked()){
					cb_AFFIRM.setChecked(false);
					if(cb_BAOBEI.isChecked() || cb_AFFIRM.isChecked() || cb_DEAL.isChecked() || cb_KONT.isChecked()){
						cb_YES.setButtonDrawable(R.drawable.checkbox_reddot);
				}else{
					cb_YES.setChecked(false);			
					cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_03);
				}
				}else{
					cb_AFFIRM.setChecked(true);
					if(cb_BAOBEI.isChecked()&& cb_AFFIRM.isChecked()&&cb_DEAL.isChecked()&&cb_KONT.isChecked()){
						cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_on_03);
					}else{
						cb_YES.setButtonDrawable(R.drawable.checkbox_reddot);
					}
					cb_YES.setChecked(true);
				}
				if(cb_NO.isChecked() && cb_UNTREATE.isChecked()&&cb_YES.isChecked()&&cb_BAOBEI.isChecked()&&cb_AFFIRM.isChecked()
						&&cb_DEAL.isChecked()&&cb_KONT.isChecked()){
					tv_selected.setText("取消");
				}
				if(!cb_NO.isChecked() && !cb_UNTREATE.isChecked() && !cb_YES.isChecked() && !cb_BAOBEI.isChecked() 
						&& !cb_AFFIRM.isChecked() && !cb_DEAL.isChecked() && !cb_KONT.isChecked()){
					tv_selected.setText("全选");
				}
			}
		});
		// Same parent update as the BAOBEI row, applied to DEAL.
		layoutDeal.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cb_DEAL.isChecked()){
					cb_DEAL.setChecked(false);
					if(cb_BAOBEI.isChecked() || cb_AFFIRM.isChecked() || cb_DEAL.isChecked() || cb_KONT.isChecked()){
						cb_YES.setButtonDrawable(R.drawable.checkbox_reddot);
				}else{
					cb_YES.setChecked(false);		
					cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_03);
				}
				}else{
					cb_DEAL.setChecked(true);
					if(cb_BAOBEI.isChecked()&& cb_AFFIRM.isChecked()&&cb_DEAL.isChecked()&&cb_KONT.isChecked()){
						cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_on_03);
					}else{
						cb_YES.setButtonDrawable(R.drawable.checkbox_reddot);
					}
					cb_YES.setChecked(true);
				}
				if(cb_NO.isChecked() && cb_UNTREATE.isChecked()&&cb_YES.isChecked()&&cb_BAOBEI.isChecked()&&cb_AFFIRM.isChecked()
						&&cb_DEAL.isChecked()&&cb_KONT.isChecked()){
					tv_selected.setText("取消");
				}
				if(!cb_NO.isChecked() && !cb_UNTREATE.isChecked() && !cb_YES.isChecked() && !cb_BAOBEI.isChecked() 
						&& !cb_AFFIRM.isChecked() && !cb_DEAL.isChecked() && !cb_KONT.isChecked()){
					tv_selected.setText("全选");
				}
			}
		});
		// Same parent update as the BAOBEI row, applied to KONT.
		layoutKont.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cb_KONT.isChecked()){
					cb_KONT.setChecked(false);
					if(cb_BAOBEI.isChecked() || cb_AFFIRM.isChecked() || cb_DEAL.isChecked() || cb_KONT.isChecked()){
						cb_YES.setButtonDrawable(R.drawable.checkbox_reddot);
				}else{
					cb_YES.setChecked(false);		
					cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_03);
				}
				}else{
					cb_KONT.setChecked(true);
					if(cb_BAOBEI.isChecked()&& cb_AFFIRM.isChecked()&&cb_DEAL.isChecked()&&cb_KONT.isChecked()){
						cb_YES.setButtonDrawable(R.drawable.ihkadd_baric60_on_03);
					}else{
						cb_YES.setButtonDrawable(R.drawable.checkbox_reddot);
					}
					cb_YES.setChecked(true);
				}
				if(cb_NO.isChecked() && cb_UNTREATE.isChecked()&&cb_YES.isChecked()&&cb_BAOBEI.isChecked()&&cb_AFFIRM.isChecked()
						&&cb_DEAL.isChecked()&&cb_KONT.isChecked()){
					tv_selected.setText("取消");
				}
				if(!cb_NO.isChecked() && !cb_UNTREATE.isChecked() && !cb_YES.isChecked() && !cb_BAOBEI.isChecked() 
						&& !cb_AFFIRM.isChecked() && !cb_DEAL.isChecked() && !cb_KONT.isChecked()){
					tv_selected.setText("全选");
				}
			}
		});
		// Each group is joined in a fixed order with a trailing comma that is then removed. For
		// example, NO and YES checked give checkStatus "NO,YES", and BAOBEI and DEAL give status
		// "YET_BAOBEI,YET_DEAL".
		tvSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer sbfCheckStatus = new StringBuffer();

				if (cb_NO.isChecked()) {
					sbfCheckStatus.append("NO");
					sbfCheckStatus.append(",");
				}
				if (cb_UNTREATE.isChecked()) {
					sbfCheckStatus.append("UNTREATED");
					sbfCheckStatus.append(",");
				}
				if (cb_YES.isChecked()) {
					sbfCheckStatus.append("YES");
					sbfCheckStatus.append(",");
				}
				if (sbfCheckStatus.length() != 0
						&& sbfCheckStatus.charAt(sbfCheckStatus.length() - 1) == ',') {
					sbfCheckStatus.deleteCharAt(sbfCheckStatus.length() - 1);
				}
				checkStatus = sbfCheckStatus.toString();
				StringBuffer sbfStatus = new StringBuffer();
				if (cb_BAOBEI.isChecked()) {
					sbfStatus.append("YET_BAOBEI");
					sbfStatus.append(",");
				}
				if (cb_AFFIRM.isChecked()) {
					sbfStatus.append("YET_AFFIRM");
					sbfStatus.append(",");
				}
				if (cb_DEAL.isChecked()) {
					sbfStatus.append("YET_DEAL");
					sbfStatus.append(",");
				}
				
				if (cb_KONT.isChecked()) {
					sbfStatus.append("KONT_COMMISSION");
					sbfStatus.append(",");
				}
				if (sbfStatus.length() != 0
						&& sbfStatus.charAt(sbfStatus.length() - 1) == ',') {
					sbfStatus.deleteCharAt(sbfStatus.length() - 1);
				}
				
						
				status = sbfStatus.toString();
				statePopupWindow.dismiss();
				iv_up.setVisibility(View.GONE);
				iv_down.setVisibility(View.VISIBLE);
				// With nothing checked, the popup closes without a reload. Both filter fields have
				// already been set to empty strings, though, so the next load of any kind is
				// unfiltered.
				if (status.isEmpty() && checkStatus.isEmpty()) {

				} else {
					issearch = true;
					page = 1;
					initData();
				}

			}
		});
		// Sized to fill the parent and created with focusable set to false.
		statePopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
	}

	@Override
	public void onLoad() {
		// The page is raised before the request. A failed request lowers it again in onFailure.
		page++;
			loadData(5);	
		}

	@Override
	public void onRefresh() {
		// Resets only the page; the current search text, filters and issearch stay in effect.
		page = 1;
			loadData(4);	
	}
	private void loadData(final int what) {
		time = System.currentTimeMillis();
		// The credentials are read again on every call, so a change made by a new login is used on
		// the next request.
		userEncrypt = SharedPreferencesUtil.getString(getActivity(), "encrypt");
		userPushToken = SharedPreferencesUtil.getString(getActivity(), "pushToken");
		// Only content is URI-encoded. The filter codes are built from fixed words and commas.
		String data = IP.CUSTOMERLIST + MD5Utils.md5("yk") + "&userEncrypt="
				+ userEncrypt + "&page=" + page + "&pageSize="
				+ pageSize + "&time=" + time + "&content=" + Uri.encode(content)
				+ "&status=" + status + "&checkStatus=" + checkStatus + "&userPushToken=" + userPushToken;
		// user tokens are kept out of the log
		Log.i("tag", "报备：" + "page=" + page + "&pageSize=" + pageSize
				+ "&status=" + status + "&checkStatus=" + checkStatus);

		http(data, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request still posts a message with the caller's code and an empty list.
				// A failed first page therefore shows the empty view, and a failed next page
				// appends nothing and steps the page number back.
				if (what == 5) {
					page--;
				}
				Message m = handler.obtainMessage();
				m.what = what;
				List list = new ArrayList();
				m.obj = list;
				handler.sendMessage(m);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Result 10000 is parsed fully with Gson, and its rows are posted under the
				// caller's code. Result 10020 shows the message and hands it to
				// MainActivity.Kicked. Any other code only shows the message. In the non-10000
				// branches nothing is posted, so the list's refresh or load state is left open and
				// the page keeps any increment from onLoad.
				try {
					JSONObject json = (JSONObject) new JSONTokener(responseInfo.result).nextValue();
					Log.i("tag", "结果：" + responseInfo.result);
					if (json.getInt("result") == 10000) {
						Gson gson = new Gson();
						customer_Info = gson.fromJson(responseInfo.result,Customer_Info.class);
						totalCount = customer_Info.data.totalCount;
						Message m = handler.obtainMessage();
						m.what = what;					
						m.obj = customer_Info.data.Rows;		
						handler.sendMessage(m);
					}else if(json.getInt("result") == 10020){
						Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
						new MainActivity().Kicked(getActivity(), json.getString("msg"));
					}else{
						 Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
				     }	
					 } catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
});
	}
}
