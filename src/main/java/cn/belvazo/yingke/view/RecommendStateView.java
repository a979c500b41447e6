/*
 * Turns a panel of check boxes into deal-record filter strings, shown as a full-screen overlay
 * inside a host layout that show() and dismiss() add it to and remove it from. The layout is
 * inflated and its fields are injected, then the boxes are grouped: cb_NO and cb_YES are the first
 * level, and nine second-level boxes sit under cb_YES. Listeners on these groups keep cb_YES,
 * partialCheck and the btn_all label in step with the boxes. On confirm, setParameter reads the
 * boxes into comma-joined status codes and slash-joined display names, then hands the four strings
 * to MyCallBack.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.category.dealRecord.DealRecordStatus;
import cn.belvazo.yingke.utils.DensityUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendStateView extends RelativeLayout {

	@ViewInject(R.id.btn_all)
	private Button btn_all;

	@ViewInject(R.id.cb_UNTREATE)
	private CheckBox cb_UNTREATE;

	@ViewInject(R.id.cb_NO)
	private CheckBox cb_NO;

	@ViewInject(R.id.cb_YES)
	private CheckBox cb_YES;

	@ViewInject(R.id.cb_BAOBEI)
	private CheckBox cb_BAOBEI;

	@ViewInject(R.id.cb_DEAL)
	private CheckBox cb_DEAL;

	@ViewInject(R.id.cb_KONT)
	private CheckBox cb_KONT;

	@ViewInject(R.id.cb_toDeclarationForm)
	private CheckBox cb_toDeclarationForm;

	@ViewInject(R.id.cb_reDeclarationForm)
	private CheckBox cb_reDeclarationForm;

	@ViewInject(R.id.cb_toAudite)
	private CheckBox cb_toAudite;

	@ViewInject(R.id.cb_AFFIRM)
	private CheckBox cb_AFFIRM;

	@ViewInject(R.id.cb_toCompleteOrder)
	private CheckBox cb_toCompleteOrder;

	@ViewInject(R.id.cb_DeclarationForm_failed)
	private CheckBox cb_DeclarationForm_failed;

	@ViewInject(R.id.cb_audite_failed)
	private CheckBox cb_audite_failed;

	@ViewInject(R.id.cb_reAudite)
	private CheckBox cb_reAudite;

	/**
	 * Filled only by setParameter: status and checkStatus hold comma-joined status codes, and
	 * statusName and checkStatusName hold the matching slash-joined labels.
	 */
	private String status, checkStatus, statusName, checkStatusName;

	// 放置第一级 checkbox 的集合
	private List<CheckBox> firstLevelCheckBoxList;

	// 放置第二级 checkbox 的集合
	private List<CheckBox> secondLevelCheckBoxList;

	// 放置所有的 checkbox 的集合
	private List<CheckBox> allCheckBoxList;

	// 部分选择
	private boolean partialCheck;

	/**
	 * 是否全部选择
	 */
	private boolean isAllSelected = false;

	private Context context;

	private View convertView;

	/**
	 * show() and dismiss() use this host directly, so only instances built with the two-argument
	 * constructor can call them.
	 */
	private RelativeLayout parentVLayout;

	private MyCallBack myCallBack;

	public RecommendStateView(Context context) {
		super(context);
		this.context = context;
		InitView();
	}

	public RecommendStateView(Context context, RelativeLayout parentVLayout) {
		super(context);
		this.parentVLayout = parentVLayout;
		this.context = context;
		InitView();
	}

	/**
	 * ViewUtils.inject must run after the layout is inflated and before the lists are built,
	 * because the lists hold the injected fields and would otherwise be filled with nulls.
	 */
	private void InitView() {
		setBackgroundResource(R.color.filter_background);
		setClickable(true);

		convertView = View.inflate(context, R.layout.view_recommend_state, null);
		RelativeLayout.LayoutParams ps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The top margin is two title-bar heights plus 50dp. For example, if titlebar_height were
		// 100px and 50dp came to 150px, the panel would start 350px down.
		ps.setMargins(DensityUtil.dip2px(context, 20),
				getResources().getDimensionPixelSize(R.dimen.titlebar_height) * 2 + DensityUtil.dip2px(context, 50),
				DensityUtil.dip2px(context, 20), 0);
		addView(convertView, ps);
		ViewUtils.inject(this, convertView);

		// 对checkBox集合初始化
		firstLevelCheckBoxList = new ArrayList<>(Arrays.asList(cb_NO, cb_YES));
		// cb_UNTREATE, cb_reDeclarationForm and cb_reAudite are in none of these lists, so reSet,
		// setCheckStatus and the all-selected check do not touch them.
		secondLevelCheckBoxList = new ArrayList<>(Arrays.asList(cb_BAOBEI, cb_toDeclarationForm, cb_DeclarationForm_failed, cb_AFFIRM, cb_toAudite, cb_audite_failed, cb_toCompleteOrder,cb_DEAL,cb_KONT));
		allCheckBoxList = new ArrayList<>();
		allCheckBoxList.addAll(firstLevelCheckBoxList);
		allCheckBoxList.addAll(secondLevelCheckBoxList);

		setListener();
	}

	private void setListener() {
		// A click on the overlay itself closes it and unchecks every box in allCheckBoxList.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				reSet(false);
			}
		});

		// 设置第一级 checkBox 的监听器
		setCheckBoxListListen(firstLevelCheckBoxList, true, null);
		// 设置第二级 checkBox 的监听器
		setCheckBoxListListen(secondLevelCheckBoxList, false, cb_YES);
	}

	private void setCheckBoxListListen(final List<CheckBox> checkBoxList, final boolean isTopLevel,
			final CheckBox parentCheckBoxNode) {
		if (parentCheckBoxNode != null) {
			parentCheckBoxNode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The isPressed guard keeps the programmatic setChecked calls in the loop
					// below from cascading. Those calls fire each child's listener, but the child
					// is not pressed, so it skips the parent update.
					if (buttonView.isPressed()) {
						partialCheck = false;
						buttonView.setButtonDrawable(isChecked ? R.drawable.ihkadd_baric60_on_03 : R.drawable.ihkadd_baric60_03);
						for (CheckBox checkBox : checkBoxList) {
							checkBox.setChecked(isChecked);
							checkBox.setButtonDrawable(isChecked ? R.drawable.ihkadd_baric60_on_03: R.drawable.ihkadd_baric60_03);
						}
					}
				}
			});
		}

		for (CheckBox checkBox : checkBoxList) {
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.isPressed()) {
						buttonView.setButtonDrawable(isChecked ? R.drawable.ihkadd_baric60_on_03 : R.drawable.ihkadd_baric60_03);
						int checkedCount = 0;
						for (CheckBox cb : checkBoxList) {
							if (cb.isChecked()) {
								checkedCount++;
							}
						}
						// Example: if 4 of the 9 children are checked, the parent is left
						// unchecked, shows the red-dot drawable, and partialCheck becomes true.
						boolean isChecked_all = checkedCount == checkBoxList.size();
						if (parentCheckBoxNode != null) {
							// This fires the parent's own listener, but that listener does nothing
							// because the parent is not the pressed view.
							parentCheckBoxNode.setChecked(isChecked_all);
							if (checkedCount == 0) {
								parentCheckBoxNode.setButtonDrawable(R.drawable.ihkadd_baric60_03);
								partialCheck = false;
							} else if (checkedCount < checkBoxList.size()) {
								parentCheckBoxNode.setButtonDrawable(R.drawable.checkbox_reddot);
								partialCheck = true;
							} else {
								parentCheckBoxNode.setButtonDrawable(R.drawable.ihkadd_baric60_on_03);
								partialCheck = false;
							}
						}
					}

					// This runs even for programmatic changes, outside the pressed block. That
					// keeps the btn_all label right after reSet or setCheckStatus, since the last
					// box set decides the final text.
					boolean isSelectedAll = true;
					for (CheckBox checkBox : allCheckBoxList) {
						if (!checkBox.isChecked()) {
							isSelectedAll = false;
							break;
						}
					}
					isAllSelected = isSelectedAll;
					// setParameter reads this label back to detect "everything selected".
					btn_all.setText(isAllSelected ? "取消" : "全选");
				}
			});
		}
	}

	/**
	 * Toggles every box against the current all-selected state. Each setChecked fires the
	 * listeners above, which recompute isAllSelected and relabel btn_all.
	 */
	private void setCheckStatus() {
		boolean isCheck = !isAllSelected;
		partialCheck = false;
		for (CheckBox cb : allCheckBoxList) {
			cb.setChecked(isCheck);
			cb.setButtonDrawable(isCheck ? R.drawable.ihkadd_baric60_on_03 : R.drawable.ihkadd_baric60_03);
		}
	}

	public void reSet(boolean isCheck) {
		partialCheck = false;
		for (CheckBox cb : allCheckBoxList) {
			cb.setChecked(isCheck);
			cb.setButtonDrawable(isCheck ? R.drawable.ihkadd_baric60_on_03 : R.drawable.ihkadd_baric60_03);
		}
	}

	public void show() {
		LayoutParams ps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentVLayout.addView(this, ps);
	}

	public void dismiss() {
		parentVLayout.removeView(this);
	}

	public boolean isDismiss() {
		return getParent() == null;
	}

	/**
	 * ViewUtils.inject binds these ids to this method. setParameter must run before the callback
	 * so the fields hold the current selection.
	 */
	@OnClick({ R.id.btn_all, R.id.btn_confirm })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.btn_all:
			setCheckStatus();
			break;
		case R.id.btn_confirm:
			setParameter();
			if (myCallBack != null) {
				myCallBack.onCallBack(checkStatus, status, checkStatusName, statusName);
			}
			dismiss();
			break;
		}
	}

	/**
	 * "不限" marks that no first-level filter was chosen. Any selected box, first or second level,
	 * replaces it with an empty string before appending.
	 */
	private void setParameter() {
		status = "";
		checkStatus = "";
		checkStatusName = "不限";
		statusName = "";

		if (cb_UNTREATE.isChecked()) {
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
			checkStatus += DealRecordStatus.UNTREATED.toString() + ",";
			checkStatusName += "待审核/";
		}
		if (cb_NO.isChecked()) {
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
			checkStatus += DealRecordStatus.NO.toString() + ",";
			checkStatusName += "报备无效/";
		}
		// A partial second-level pick still adds the YES code, but not the "报备有效" label. Example:
		// cb_NO checked with 3 of 9 children gives the NO and YES codes, and checkStatusName
		// "报备无效".
		if (cb_YES.isChecked() || partialCheck) {
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
			checkStatus += DealRecordStatus.YES.toString() + ",";
			if (cb_YES.isChecked()) {
				checkStatusName += "报备有效/";
			}
		}

		// Every append ends with the separator, so finding one means the last character is a
		// trailing separator to drop.
		if (checkStatus.lastIndexOf(",") > -1) {
			checkStatus = checkStatus.substring(0, checkStatus.length() - 1);
		}
		if (checkStatusName.lastIndexOf("/") > -1) {
			checkStatusName = checkStatusName.substring(0, checkStatusName.length() - 1);
		}

		// Second-level boxes also clear "不限". Choosing only second-level statuses therefore leaves
		// checkStatusName empty.
		if (cb_BAOBEI.isChecked()) {
			status += DealRecordStatus.YET_BAOBEI.toString() + ",";
			statusName += "成功报备/";
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
		}
		if (cb_toDeclarationForm.isChecked()) {// 待审核到访确认单
			status += DealRecordStatus.AFFIRM_WAIT_CHECK.toString() + ",";
			statusName += "待审核到访确认单/";
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
		}
		if (cb_reDeclarationForm.isChecked()) {// 重审到访确认单
			status += DealRecordStatus.AFFIRM_WAIT_RE_CHECK.toString() + ",";
			statusName += "重审到访确认单/";
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
		}
		if (cb_DeclarationForm_failed.isChecked()) {// 到访确认单不通过
			status += DealRecordStatus.AFFIRM_CHECK_NO.toString() + ",";
			statusName += "到访确认单不通过/";
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
		}
		if (cb_AFFIRM.isChecked()) {// 已到访
			status += DealRecordStatus.YET_AFFIRM.toString() + ",";
			statusName += "已到访/";
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
		}
		if (cb_toAudite.isChecked()) {// 待审核成交信息
			status += DealRecordStatus.WAIT_CHECK.toString() + ",";
			statusName += "待审核成交信息/";
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
		}
		if (cb_reAudite.isChecked()) {// 重审成交信息
			status += DealRecordStatus.WAIT_RE_CHECK.toString() + ",";
			statusName += "重审成交信息/";
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
		}
		if (cb_audite_failed.isChecked()) {// 成交信息审核不成功
			status += DealRecordStatus.CHECK_NO.toString() + ",";
			statusName += "成交信息审核不成功/";
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
		}
		if (cb_toCompleteOrder.isChecked()) {// 待补齐订信息
			status += DealRecordStatus.WAIT_FULL_DEPOSIT.toString() + ",";
			statusName += "待补齐订信息/";
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
		}
		if (cb_DEAL.isChecked()) {// 已成交
			status += DealRecordStatus.YET_DEAL.toString() + ",";
			statusName += "已成交/";
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
		}
		if (cb_KONT.isChecked()) {// 已确佣
			status += DealRecordStatus.KONT_COMMISSION.toString() + ",";
			statusName += "已确佣/";
			if (checkStatusName.equals("不限")) {
				checkStatusName = "";
			}
		}
		// “报备有效”整体选中时不单独显示第二级名称
		if (cb_YES.isChecked()) {
			statusName = "";
		}

		if (status.lastIndexOf(",") > -1) {
			status = status.substring(0, status.length() - 1);
		}
		if (statusName.lastIndexOf("/") > -1) {
			statusName = statusName.substring(0, statusName.length() - 1);
		}
		// When all boxes are selected, every filter collapses to the unfiltered values.
		if (btn_all.getText().equals("取消")) {
			checkStatus = "";
			status = "";
			checkStatusName = "不限";
			statusName = "";
		}
	}

	public void setMyCallBack(MyCallBack myCallBack) {
		this.myCallBack = myCallBack;
	}

	public interface MyCallBack {
		/**
		 * Arguments arrive in this order: first-level codes, second-level codes, first-level
		 * names, second-level names.
		 */
		void onCallBack(String checkStatus, String status, String checkStatusName, String statusName);
	}
}
