/*
 * Builds the filter header above the deal-record list. It inflates the layout, binds its views and
 * click handlers through xUtils, maps the status checkbox labels to status codes, and pre-fills
 * the end date with today. Clicks either pick or clear a date, or build a DealRecordSearchBean
 * from the current inputs and hand it to the OnEvent listener. setOnEvent must be called
 * beforehand, or search clicks do nothing. The date pickers keep the start date earlier than the
 * end date and show a toast instead of accepting a choice that breaks this.
 */
package cn.belvazo.yingke.category.dealRecord.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.category.dealRecord.DealRecordStatus;
import cn.belvazo.yingke.category.dealRecord.bean.DealRecordSearchBean;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.view.circlePicker.PickerDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DealRecordListHead extends LinearLayout{
	
	@ViewInject(R.id.tv_date_info)
	TextView tv_date_info;
					
	@ViewInject(R.id.tv_startdate)
	TextView tv_startdate;
	
	@ViewInject(R.id.tv_enddate)
	TextView tv_enddate;
	
	@ViewInject(R.id.et_projectname)
	EditText et_projectname;
	
	@ViewInject(R.id.rela_checkbox)
	RelativeLayout rela_checkbox;
	
	@ViewInject(R.id.btn_project_commission_search)
	Button btn_broker_commission_search;
	
	/**
	 * The context passed to the constructor, kept for the picker dialog and toasts; layout
	 * inflation uses the application context instead.
	 */
	private Context mContext;
	
	/**
	 * Keyed by the visible checkbox label, so a checkbox only contributes a status when its text
	 * matches one of these string resources exactly.
	 */
	private HashMap<String,String>  sellterStatus = new LinkedHashMap<String,String>();
	
	private OnEvent mOnEvent;
	
	public DealRecordListHead(Context context) {
		super(context);
		mContext = context;
		initUI(context.getApplicationContext());
	}
	
	
	private void initUI(Context context) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.layout_deal_record_list_head, null);	
		// Binds the @ViewInject fields and the @OnClick handler against the inflated view; the
		// fields are null until this runs.
		ViewUtils.inject(this, view);	
		
		// The project search button is hidden, so searches normally come from
		// btn_commission_search, which triggers the same OnSearch path.
		btn_broker_commission_search.setVisibility(View.GONE);
		
		sellterStatus.put(context.getString(R.string.DEAL_RECORD_WAIT_UPLOAD),	DealRecordStatus.WAIT_UPLOAD.toString());
		sellterStatus.put(context.getString(R.string.DEAL_RECORD_WAIT_CHECK),	DealRecordStatus.WAIT_CHECK.toString());
		sellterStatus.put(context.getString(R.string.DEAL_RECORD_CHECK_YES), 	DealRecordStatus.CHECK_YES.toString());
		sellterStatus.put(context.getString(R.string.DEAL_RECORD_CHECK_NO), 	DealRecordStatus.CHECK_NO.toString());
		sellterStatus.put(context.getString(R.string.WAIT_FULL_DEPOSIT),	 	DealRecordStatus.WAIT_FULL_DEPOSIT.toString());

		Calendar curr = Calendar.getInstance();
		int year = curr.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1. Single-digit months and days are not
		// zero-padded, so a March 5 entry is written as "-3-5".
		int month = curr.get(Calendar.MONTH) + 1;
		int dayofmonth = curr.get(Calendar.DAY_OF_MONTH);
		String end = "" + year + "-" + month + "-" + dayofmonth;
		
		tv_enddate.setText(end);
		
		
		// The inflated layout becomes this view's only child.
		addView(view);
		
	}
	
	public void setOnEvent(OnEvent event){
		this.mOnEvent = event;
	}
	
	@OnClick({R.id.btn_project_commission_search,R.id.btn_commission_search,R.id.tv_startdate,
			R.id.iv_start,R.id.tv_enddate,R.id.iv_end,R.id.iv_delete_left,
			R.id.iv_delete_right})
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.btn_project_commission_search:
			if(mOnEvent != null)
				mOnEvent.OnSearch(getSearchParam());
			break;
		case R.id.btn_commission_search:
			if(mOnEvent != null)
				mOnEvent.OnSearch(getSearchParam());
			break;
		
		case R.id.tv_startdate:
			showDatePicker(true);
			break;
		case R.id.iv_start:
			showDatePicker(true);
			break;
		case R.id.tv_enddate:
			showDatePicker(false);
			break;
		case R.id.iv_end:
			showDatePicker(false);
			break;
		case R.id.iv_delete_left:
			// Clearing a date leaves an empty string, which the pickers treat as "no bound" and
			// getSearchParam passes on as-is.
			tv_startdate.setText("");
			break;
		case R.id.iv_delete_right:
			tv_enddate.setText("");
			break;

		default:
			break;
		}
	}
	
	/**
	 * Dates are copied without trimming, unlike getStartDate and getEndDate. The broker is always
	 * sent as an empty string.
	 */
	public DealRecordSearchBean getSearchParam(){
		DealRecordSearchBean mDealRecordSearchBean = new DealRecordSearchBean();
		mDealRecordSearchBean.setSearchStartDate(tv_startdate.getText().toString());
		mDealRecordSearchBean.setSearchEndDate(tv_enddate.getText().toString());
		mDealRecordSearchBean.setSearchProjectName(et_projectname.getText().toString());
		String sellerType = getCheckBoxMsg();
		mDealRecordSearchBean.setSettleStatus(sellerType);
		mDealRecordSearchBean.setSearchBroker("");
		return mDealRecordSearchBean;	
		
	}
	
	
	/**
	 * Scans only the direct CheckBox children of rela_checkbox and keeps the codes of the checked
	 * ones whose labels are in sellterStatus. The codes are joined with commas in child order, so
	 * checked boxes mapping to x and y give "x,y". It returns "" when nothing is checked.
	 */
	private String getCheckBoxMsg(){
		
		List<String> selected = new ArrayList<String>();
		
		for(int i = 0 ; i<rela_checkbox.getChildCount();i++){
			if(rela_checkbox.getChildAt(i) instanceof CheckBox){
				CheckBox check = (CheckBox) rela_checkbox.getChildAt(i);
				if(check.isChecked()){
					String msg = check.getText().toString();
					if(sellterStatus.get(msg) != null){
					  selected.add(sellterStatus.get(msg));
					}
				}
			}
		}
		
		String result ="";
			
		for(String msg : selected){
			
			if(result.length() == 0){
				result = msg;
			}else{
				result += ","+msg;
			}
		}
		
		return result;
	}
	
	
	/**
	 * 获取开始时间
	 * @return
	 */
	public String getStartDate(){
		return tv_startdate.getText().toString().trim();
	}
	
	
	/**
	 * 设置开始时间
	 * @param startDate
	 */
	public void setStartDate(String startDate){
		 tv_startdate.setText(startDate);
	}
	
	
	public String getEndDate(){
		return tv_enddate.getText().toString().trim();
	}
	
	
	public void setEndDate(String endDate){
		
		 tv_enddate.setText(endDate);
		
	}
	
	/**
	 * 显示日期选择
	 */
	private void showDatePicker(final boolean isStart){
		
		// The dialog is sized to the screen width minus 80 dp.
		PickerDialog dialog = new PickerDialog(mContext, R.style.CommissionDialog);
		
		Window win = dialog.getWindow();
		
        WindowManager.LayoutParams lp = win.getAttributes();
        
        int screehigh = DensityUtil.dip2px(mContext, 80);
        
        lp.width = ScreenUtils.getScreenWidth(mContext) - screehigh;
       
        win.setAttributes(lp);
       
        dialog.setButtonClick(new PickerDialog.onButtonClick() {
			
			@Override
			public void OkButton(Integer[] integers) {
				
				if(!isStart){
					
					// A new end date is accepted only when the existing start date, parsed from
					// its "y-m-d" text, compares earlier than the picked date; with no start date
					// any pick is accepted.
					if(!getStartDate().isEmpty()){
						
						Calendar selectCal = Calendar.getInstance();
						
						selectCal.set(integers[0], integers[1], integers[2]);
						
						String mStartDate = getStartDate();
						
						String[] date =	mStartDate.split("-");
					
						Calendar curr = Calendar.getInstance();
						
						curr.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]), Integer.valueOf(date[2]));
						
						// Both calendars also carry the time of day from their getInstance calls,
						// so the comparison is not purely by date.
						if(curr.compareTo(selectCal) < 0){
							
							setEndDate(integers[0]+"-"+integers[1]+"-"+integers[2]);
							
						}else{
							
							Toast.makeText(mContext, "结束时间要小于结束时间", Toast.LENGTH_LONG).show();
							
							// Returning before dismiss keeps the dialog open so another date can
							// be picked.
							return;
						}
						
					}else{
						
						setEndDate(integers[0]+"-"+integers[1]+"-"+integers[2]);
						
					}
					
					
				}else{
					
					if(!getEndDate().isEmpty()){
						
						String Date = getEndDate();
						
						String[] date =	Date.split("-");
						
						Calendar curr = Calendar.getInstance();
						
						// If the end text does not split into three numbers, the comparison falls
						// back to the current time.
						try{
							curr.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]), Integer.valueOf(date[2]));
						}catch(Exception e){
							curr.setTimeInMillis(System.currentTimeMillis());
						}
					
						Calendar selectCal = Calendar.getInstance();
						
						selectCal.set(integers[0], integers[1], integers[2]);
						
						// The picked start must compare earlier than the end date, or the dialog
						// stays open with a toast.
						if(selectCal.compareTo(curr) < 0){
							
							setStartDate(integers[0]+"-"+integers[1]+"-"+integers[2]);
							
						}else{
							
							Toast.makeText(mContext, "起始时间要小于结束时间", Toast.LENGTH_LONG).show();
							
							return;
							
						}
						
					}else{
						
						setStartDate(integers[0]+"-"+integers[1]+"-"+integers[2]);
						
					}
					
				}
				
				// Reached only after a date has been stored, so a rejected pick never closes the
				// dialog.
				dialog.dismiss();
					
			}
		});
        
        dialog.show();
		
	}
	
	
	  /**
	   * Implemented by the screen owning this header; OnSearch receives a freshly built bean on
	   * every search click.
	   */
	  public interface OnEvent{
	    	
	    	public void OnSearch(DealRecordSearchBean mSearchCommissionBean);
	    	
	    }
	
	
}
