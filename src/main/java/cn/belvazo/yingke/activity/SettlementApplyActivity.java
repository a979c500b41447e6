/*
 * Runs the screen where one customer-project deal record is loaded, filled in, reviewed or viewed
 * read-only, and then submitted with its images. onCreate restores a pending camera file, binds
 * views in initView and calls getData, whose reply goes through setData into checkEnable, which
 * picks reviewer, editable or read-only mode and builds the three image grids. Dropdown options
 * come from four fetchers that cache lists in selectTypeMap and hand back to showSelectTypeView. A
 * single overlay, rel_dialog, is driven by the shared dialogType code through showDialog and the
 * confirm click. Submitting runs validation in onClick, then updateSubmitParams, a confirm step
 * and submit, while review verdicts go through check.
 */
package cn.belvazo.yingke.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.SettlementGridAdapter;
import cn.belvazo.yingke.bean.AlbumInfo;
import cn.belvazo.yingke.bean.CommissionSettlementBean;
import cn.belvazo.yingke.bean.SettlementApplyBean;
import cn.belvazo.yingke.bean.SettlementApplyContractType;
import cn.belvazo.yingke.bean.SettlementApplyHouseInfo1;
import cn.belvazo.yingke.bean.SettlementApplySelectType;
import cn.belvazo.yingke.category.dealRecord.DealRecordStatus;
import cn.belvazo.yingke.category.dealRecord.observer.DealRecordCheckObserver;
import cn.belvazo.yingke.utils.AlbumBitmapUtils;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.OkHttpUtils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.DialogUtils;
import cn.belvazo.yingke.view.MyGridView;
import cn.belvazo.yingke.view.MyLinearLayout;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.album.ui.BoxingActivity;
import cn.belvazo.yingke.view.circlePicker.PickerDialog;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for every wired view; onClick dispatches on view id, and
 * many branches only set dialogType and call showDialog, leaving the real work to the later
 * confirm click that reads dialogType again.
 */
public class SettlementApplyActivity extends Activity implements View.OnClickListener {

    /**
     * Grid kind tags passed to SettlementGridAdapter and PhotoPreviewActivity, and stored as the
     * tag of tv_pic_album so that toCamera and toPhoto know which grid receives new images after
     * the permission steps.
     */
    public final static String TYPE_REPORT = "report";
    public final static String TYPE_TRANSACTION = "transaction";
    public final static String TYPE_OTHER = "other";
    /**
     * Keys that tell the shared date picker callback which of the three date text views to fill.
     */
    private static final String DATE_PICKER_TYPE_SUCCESS_REPORT_DATE = "success_report_date";
    private static final String DATE_PICKER_TYPE_SUBSCRIPTION_BOOK_DATE = "subscription_book_date";
    private static final String DATE_PICKER_TYPE_SUBSCRIPTION_DATE = "subscription_date";
    /**
     * Keys of selectTypeMap and of the popup list; each one also picks a branch in
     * SelectTypeClickListener, showSelectTypeView and the fetchers. The four house-name keys are
     * four levels of a cascade, where each level's options are fetched by the estate id chosen on
     * the level above.
     */
    private static final String SELECT_TYPE_DEAL_TYPE = "select_type_deal_type";
    private static final String SELECT_TYPE_HOUSE_NAME = "select_type_house_name";
    private static final String SELECT_TYPE_HOUSE_NAME2 = "select_type_house_name2";
    private static final String SELECT_TYPE_HOUSE_NAME3 = "select_type_house_name3";
    private static final String SELECT_TYPE_HOUSE_NAME4 = "select_type_house_name4";
    private static final String SELECT_TYPE_PRODUCT_PROPERTY = "select_type_product_property";
    private static final String SELECT_TYPE_PRODUCT_TYPE = "select_type_product_type";
    private static final String SELECT_TYPE_PAY_TYPE = "select_type_pay_type";
    /**
     * Request codes for PhotoPreviewActivity, one per grid; onActivityResult treats a result code
     * of 1 under these as an edited item list to take over.
     */
    private static final int REPORT_REQUEST_CODE = 0;
    private static final int TRANSACTION_REQUEST_CODE = 1;
    private static final int OTHER_REQUEST_CODE = 6;
    /**
     * Request codes for the system camera, one per grid; each result reads the photo from tmp_file
     * rather than from the returned intent.
     */
    private static final int REPORT_REQUEST_CAMERA_CODE = 2;
    private static final int TRANSACTION_REQUEST_CAMERA_CODE = 3;
    private static final int OTHER_REQUEST_CAMERA_CODE = 7;
    /**
     * Request codes for the Boxing album picker, one per grid; the result replaces the grid's
     * previous album selection.
     */
    private static final int REPORT_REQUEST_PIC_CODE = 8;
    private static final int TRANSACTION_REQUEST_PIC_CODE = 9;
    private static final int OTHER_REQUEST_PIC_CODE = 10;
    /**
     * Values stored in customerDealInfo.earnestWay; earnestWay() draws the two radio rings from
     * them, and check() uses the temporary value to publish a follow-up status after approval.
     */
    public static final String EARNEST_WAY_FULL_DEPOSIT = "FULL_DEPOSIT";//全额定金
    public static final String EARNEST_WAY_TEMP_DEPOSIT = "TEMP_DEPOSIT";//临时定金
    private static final int REPORT_REQUEST_ZOOM_CODE = 4;
    private static final int TRANSACTION_REQUEST_ZOOM_CODE = 5;
    /**
     * Handler message codes. The delete codes expect the image path in msg.obj, and the handler is
     * passed to each SettlementGridAdapter; SUBMIT_SUCCESS is posted by showDialog one second
     * after a successful submit.
     */
    public static final int DELETE_ = 1;
    public static final int DELETE_REPORT = 0;
    public static final int DELETE_TRANSACTION = 1;
    public static final int DELETE_OTHER = 3;
    public static final int SUBMIT_SUCCESS = 2;
    /**
     * Result code set on a successful submit, with the record id in the id extra, so the caller
     * can tell which record changed.
     */
    public static final int RESULT_CODE_SUBMIT_STATUS = 99;
    public static final int RESULT_CODE_UPDATE_STATUS = 100;//已更新状态
    /**
     * Runtime permission request codes; onRequestPermissionsResult dispatches on them, and the
     * camera path passes through both in turn.
     */
    private final int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 100;
    private final int PERMISSION_REQUEST_CODE_CAMERA = 101;
    private final String PERMISSION_ACTION_PHOTO = "photo";
    private final String PERMISSION_ACTION_CAMERA = "camera";
    /**
     * Which action, album or camera, to resume once a permission answer arrives; set in onClick
     * right before checkPermission is called.
     */
    private String permissionAction = "";
    /**
     * Shared overlay mode read by showDialog and by the confirm button: 0, 2 and 7 offer camera or
     * album for the report, transaction and other grids; 1, 3 and 8 ask to delete from them; 4
     * asks to submit; 5 shows the submitting text; 6 shows success; 9 asks for a rejection reason;
     * any other value, such as -1, hides the overlay.
     */
    private int dialogType = -1;
    /**
     * Image path waiting for delete confirmation, set from the handler message and matched against
     * item paths when the confirm button is pressed.
     */
    private String deletePath;
    /**
     * Directory checked by updateSubmitParams for a file named by the md5 of each image path plus
     * .jpg; when such a file exists it is uploaded instead of the original path.
     */
    private String cachePath;
    /**
     * Upload field name to absolute file path, rebuilt on each updateSubmitParams call, with keys
     * such as reportImg0, otherImg0 and dealImg0 counted from zero per grid.
     */
    private Map<String, String> fileMap;
    private SettlementGridAdapter reportAdapter;
    private SettlementGridAdapter transactionAdapter;
    private SettlementGridAdapter otherAdapter;
    /**
     * Cell width in pixels shared by all three grids, computed once in initView before any adapter
     * exists.
     */
    private float gridWidth;
    /**
     * Upper bound on images per grid, checked in toCamera against the current item count and
     * passed to the album picker as its maximum selection.
     */
    private int reportMaxCount = 10;
    private int transactionMaxCount = 15;
    private int otherMaxCount = 9;
    private Context context;
    private TextView title_bar_centre;
    private View tv_left;
    private View btn_double_button1;
    private View btn_double_button2;
    /**
     * Caller tag from the intent; the value RecommendDetailActivity switches checkEnable into
     * reviewer mode, any other value leaves the form in applicant mode.
     */
    private String from = "";
    private boolean isReport = true;
    private TextView tv_project_name;
    private TextView tv_customer_name;
    private TextView tv_customer_phone;
    private MyGridView grid_report;
    /**
     * Each grid keeps three lists: the items shown, a snapshot of the images that came from the
     * server in setData, and the subset to upload built by updateSubmitParams. The matching
     * BaseMedia list holds the last album selection so it can be passed back as preselected and
     * its paths swapped out on the next pick.
     */
    private ArrayList<AlbumInfo.ImageItem> reportItems;
    private ArrayList<AlbumInfo.ImageItem> reportItems_tmp;
    private ArrayList<AlbumInfo.ImageItem> reportUploadItems;
    private ArrayList<BaseMedia> mReportSelectedMedia = new ArrayList<>();
    private MyGridView grid_transaction;
    private ArrayList<AlbumInfo.ImageItem> transactionItems;
    private ArrayList<AlbumInfo.ImageItem> transactionItems_tmp;
    private ArrayList<AlbumInfo.ImageItem> transactionUploadItems;
    private ArrayList<BaseMedia> mTransactionSelectedMedia = new ArrayList<>();
    private MyGridView grid_other;
    private ArrayList<AlbumInfo.ImageItem> otherItems;
    private ArrayList<AlbumInfo.ImageItem> otherItems_tmp;
    private ArrayList<AlbumInfo.ImageItem> otherUploadItems;
    private ArrayList<BaseMedia> mOtherSelectedMedia = new ArrayList<>();
    private View tv_pic_camera;
    private View tv_pic_album;
    private View tv_pic_cancel;
    private View rel_dialog;
    private TextView tv_hint;
    private View tv_submit;
    private View tv_dialog_cancel;
    private View tv_dialog_confirm;
    private TextView tv_warm_prompt;
    private TextView tv_choice_hint;
    /**
     * Created in a field initializer, so the no-argument constructor binds it to the looper of the
     * thread constructing the activity. Delete codes record the path, set the matching confirm
     * mode and open the overlay; SUBMIT_SUCCESS sends the settlementRefresh broadcast and closes
     * the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_REPORT:
                    dialogType = 1;
                    // The object must be the path string; on confirm it is compared with each item
                    // path and each album media path to find what to remove.
                    deletePath = (String) msg.obj;
                    showDialog();
                    break;
                case DELETE_TRANSACTION:
                    dialogType = 3;
                    deletePath = (String) msg.obj;
                    showDialog();
                    break;
                case SUBMIT_SUCCESS:
                    // The broadcast goes out before finish, so any receiver registered for
                    // settlementRefresh hears about the submit while this screen is closing.
                    sendBroadcast(new Intent("settlementRefresh"));
                    finish();
                    break;
                case DELETE_OTHER:
                    dialogType = 8;
                    deletePath = (String) msg.obj;
                    showDialog();
                    break;
                default:
                    break;
            }
        }
    };
    private InternetUtils internetUtils;
    /**
     * Key of the deal record; read from the intent in initView and sent with every request and
     * every status notice.
     */
    private String projectId = "";
    private EditText et_subscription_price;
    private EditText et_entire_customer_name;
    private EditText et_entire_customer_phone;
    private EditText et_customer_id_card;
    private MyLinearLayout ll_select_type;
    private LinearLayout ll_select_type_item;
    private View ll_other;
    private View ll_bottom_check;
    private View ll_collaborate_with_zy_type1;
    private View ll_collaborate_with_zy_type2;
    private View ll_subscription_date_type1;
    private View ll_subscription_date_type2;
    private View ll_fail_cause;
    private View ll_fail_cause_dialog;
    private View ll_scroll_root;
    private View ll_houses_name2;
    private View ll_houses_name3;
    private View ll_houses_name4;
    private TextView tv_houses_name2;
    private TextView tv_houses_name3;
    private TextView tv_houses_name4;
    private View iv_collaborate_with_zy_type1;
    private View iv_collaborate_with_zy_type2;
    private View iv_subscription_date_type1;
    private View iv_subscription_date_type2;
    private View iv_select_subscription_book_date;
    private View iv_select_subscription_date;
    private View iv_select_success_report_date;
    private TextView tv_pay_type;
    private TextView tv_product_type;
    private TextView tv_houses_name;
    private TextView tv_product_property;
    private TextView tv_deal_type;
    private TextView tv_success_report_date;
    private TextView tv_subscription_book_date;
    private TextView tv_subscription_date;
    private EditText et_floor_name;
    private EditText et_room_number;
    private EditText et_square;
    private EditText et_deal_price;
    private EditText et_mark;
    private TextView tv_fail_cause;
    private EditText et_fail_cause_dialog;
    private View ll_add_pic;
    private View ll_choice;
    private File tmp_file;
    private Dialog loadingDialog;
    private String dealInfoCheckStatus;
    private String userId = "";
    //结算申请必要的信息
    private SettlementApplyBean.CustomerDealInfo customerDealInfo;
    /**
     * Option lists per SELECT_TYPE key. A missing or empty list makes showSelectTypeView fetch
     * instead of showing, so removing a key forces the next tap to refetch for the current parent.
     */
    private Map<String, List<String>> selectTypeMap = new HashMap<>();
    /**
     * Last parsed replies, kept so SelectTypeClickListener can map a chosen display name back to
     * its value fields; each successful fetch overwrites its own field.
     */
    private SettlementApplySelectType settlementApplySelectType;
    private SettlementApplyContractType settlementApplyContractType;
    private SettlementApplyHouseInfo1 settlementApplyHouseInfo1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens, even though the form
        // contains edit fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement_apply);
        // Restores the camera output path saved in onSaveInstanceState, so a camera result
        // delivered to a recreated activity can still find the photo file it was written to.
        if (savedInstanceState != null && savedInstanceState.getString("tmp_file") != null) {
            tmp_file = new File(savedInstanceState.getString("tmp_file"));
        }
        // initView has to run first: getData's reply goes to setData, which writes into the views
        // and lists that initView binds and creates.
        initView();
        getData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera file path is saved; the image lists and form values are not, and
        // onCreate fetches the record again.
        if (tmp_file != null) {
            outState.putString("tmp_file", tmp_file.getAbsolutePath());
        }
    }

    /**
     * Posts customerDealInfo together with fileMap, so updateSubmitParams must already have run;
     * onClick does that before opening the confirm overlay whose confirm button leads here. The
     * overlay shows the submitting text until the reply replaces it with success or hides it.
     */
    private void submit() {
        // The stored id may carry a type_ prefix, which is stripped before the empty test; an
        // empty id hides the overlay, shows a login prompt and sends no request. The id is only
        // checked here, not sent.
        userId = SharedPreferencesUtil.getString(context, "id");
        userId = userId.replace("type_", "");
        if (userId.equals("")) {
            dialogType = -1;
            showDialog();
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        dialogType = 5;
        showDialog();//正在提交

        // customerDealInfo is passed through AppUtils.parseClassValue as the form part, and
        // fileMap supplies the image files under their field names.
        OkHttpUtils.postAsyn(IP.submitDealRecordDetail, new OkHttpUtils.StringCallback() {
            @Override
            public void onFailure(IOException e) {
                // A network failure hides the submitting overlay and shows a failure toast;
                // customerDealInfo keeps the values copied into it, so a retry sends them again.
                dialogType = -1;
                showDialog();
                ToastUtils.showShort("提交失败");
            }

            @Override
            public void onResponse(String response) {
                // Only a result string of 10000 takes the success path; any other value hides the
                // overlay and shows the server's msg.
                SubmitResult submitResult = new Gson().fromJson(response, SubmitResult.class);

                if (submitResult.result.equals("10000")) {
                    Intent intent = new Intent();
                    intent.putExtra("id", projectId);
                    setResult(RESULT_CODE_SUBMIT_STATUS, intent);
                    dialogType = 6;

                    // A record that was rejected moves to the re-check status, any other record to
                    // the first check status. The observer receives that status keyed by projectId
                    // and tagged with this class name.
                    String status = DealRecordStatus.WAIT_CHECK.toString();
                    if (dealInfoCheckStatus != null && dealInfoCheckStatus.equals(DealRecordStatus.CHECK_NO.toString())) {
                        status = DealRecordStatus.WAIT_RE_CHECK.toString();
                    }
                    DealRecordCheckObserver.getInstance().setStatus(projectId, status, SettlementApplyActivity.class.getSimpleName());

                    // dialogType 6 shows the success text and schedules SUBMIT_SUCCESS, which
                    // closes the screen one second later.
                    showDialog();
                } else {
                    dialogType = -1;
                    showDialog();
                    ToastUtils.showShort(submitResult.msg);
                }
            }

        }, AppUtils.parseClassValue(customerDealInfo), fileMap);

    }

    /**
     * Click handler for one row of the popup list. value is the raw list entry: a display name for
     * most types, and a name__id pair for house levels 2 to 4. It writes the chosen option into
     * customerDealInfo and the matching text view, and then hides the overlay.
     */
    private class SelectTypeClickListener implements View.OnClickListener {

        private String selectType;
        private String value;

        public SelectTypeClickListener(String selectType, String value) {
            this.selectType = selectType;
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            // There is nothing to write into before the record has loaded, so rows clicked that
            // early do nothing, and the overlay also stays open.
            if (customerDealInfo == null) {
                return;
            }
            if (selectType.equals(SELECT_TYPE_DEAL_TYPE)) {
                if (tv_deal_type != null) {
                    tv_deal_type.setText(value);
                }
                if (tv_deal_type != null) {
                    // Maps the display name back to its value by a linear scan of the last
                    // contract type reply; when no entry matches, the field shows empty and
                    // customerDealInfo keeps its previous contract type.
                    String tmp_content = "";
                    if (settlementApplyContractType != null && settlementApplyContractType.data != null && settlementApplyContractType.data.contractTypes != null) {
                        for (int i = 0; i < settlementApplyContractType.data.contractTypes.size(); i++) {
                            if (settlementApplyContractType.data.contractTypes.get(i).name.equals(value)) {
                                customerDealInfo.contractType = settlementApplyContractType.data.contractTypes.get(i).value;
                                customerDealInfo.contractTypeName = settlementApplyContractType.data.contractTypes.get(i).name;
                                tmp_content = customerDealInfo.contractTypeName;
                                break;
                            }
                        }
                    }
                    tv_deal_type.setText(tmp_content);
                }
            } else if (selectType.equals(SELECT_TYPE_PRODUCT_PROPERTY)) {
                if (tv_product_property != null) {
                    // Same lookup for product property: the name picks the entry, and both the
                    // value and the name are stored.
                    String tmp_content = "";
                    if (settlementApplySelectType != null && settlementApplySelectType.data != null && settlementApplySelectType.data.productNatures != null) {
                        for (int i = 0; i < settlementApplySelectType.data.productNatures.size(); i++) {
                            if (settlementApplySelectType.data.productNatures.get(i).name.equals(value)) {
                                customerDealInfo.productNature = settlementApplySelectType.data.productNatures.get(i).value;
                                customerDealInfo.productNatureName = settlementApplySelectType.data.productNatures.get(i).name;
                                tmp_content = customerDealInfo.productNatureName;
                                break;
                            }
                        }
                    }
                    tv_product_property.setText(tmp_content);
                }
            } else if (selectType.equals(SELECT_TYPE_HOUSE_NAME)) {
                if (tv_houses_name != null) {
                    // Level 1 entries are matched by showText. A match fills the four level 1
                    // fields, resets levels 2 to 4 in both customerDealInfo and the views, and
                    // fetches level 2 options in the background with no view, so the level 2 row
                    // appears only if the new estate has children.
                    String tmp_content = "";
                    if (settlementApplyHouseInfo1 != null && settlementApplyHouseInfo1.data != null && settlementApplyHouseInfo1.data.menus != null) {
                        for (int i = 0; i < settlementApplyHouseInfo1.data.menus.size(); i++) {
                            if (settlementApplyHouseInfo1.data.menus.get(i).showText.equals(value)) {
                                tmp_content = value;
                                customerDealInfo.buildTempOne = settlementApplyHouseInfo1.data.menus.get(i).estateName;
                                customerDealInfo.buildTempOneShowText = settlementApplyHouseInfo1.data.menus.get(i).showText;
                                customerDealInfo.buildTempOneEstateId = settlementApplyHouseInfo1.data.menus.get(i).estateId;
                                customerDealInfo.buildTempOneNatureName = settlementApplyHouseInfo1.data.menus.get(i).natureName;

                                // Drops the cached level 2 and level 3 lists so the next tap on
                                // those rows fetches them for the new parent.
                                selectTypeMap.remove(SELECT_TYPE_HOUSE_NAME2);
                                selectTypeMap.remove(SELECT_TYPE_HOUSE_NAME3);

                                ll_houses_name2.setVisibility(View.GONE);
                                ll_houses_name3.setVisibility(View.GONE);
                                ll_houses_name4.setVisibility(View.GONE);

                                customerDealInfo.buildTempTwo = "";
                                customerDealInfo.buildTempTwoEstateId = "";
                                tv_houses_name2.setText("");
                                customerDealInfo.buildTempThree = "";
                                customerDealInfo.buildTempThreeEstateId = "";
                                tv_houses_name3.setText("");
                                customerDealInfo.buildTempFour = "";
                                customerDealInfo.buildTempFourEstateId = "";
                                tv_houses_name4.setText("");

                                getDealRecordHouseInfo23(null, SELECT_TYPE_HOUSE_NAME2, null, true);
                                // This must run before tv_houses_name is updated below, because it
                                // compares the new choice with the text still shown. Choosing a
                                // different level 1 clears the contract type, which
                                // getDealRecordContractTypeData fetches per level 1 estate id.
                                if (!tmp_content.equals(tv_houses_name.getText().toString())) {
                                    customerDealInfo.contractType = "";
                                    customerDealInfo.contractTypeName = "";
                                    tv_deal_type.setText("");
                                }
                                break;
                            }
                        }
                    }
                    tv_houses_name.setText(tmp_content);
                }
            } else if (selectType.equals(SELECT_TYPE_HOUSE_NAME2)) {
                if (tv_houses_name2 != null) {
                    // Splits name__id: an entry B1__123 gives the name B1 and the id 123, while an
                    // entry without the separator leaves the id empty, so the level 3 fetch that
                    // follows returns at its parent id check without a request.
                    String[] result = value.split("__");
                    customerDealInfo.buildTempTwoEstateId = result.length == 2 ? result[1] : "";
                    customerDealInfo.buildTempTwo = result[0];
                    tv_houses_name2.setText(customerDealInfo.buildTempTwo);

                    // Resets everything below level 2, both fields and rows, then loads level 3
                    // for the newly chosen id.
                    selectTypeMap.remove(SELECT_TYPE_HOUSE_NAME3);

                    ll_houses_name3.setVisibility(View.GONE);

                    customerDealInfo.buildTempThree = "";
                    customerDealInfo.buildTempThreeEstateId = "";
                    tv_houses_name3.setText("");
                    ll_houses_name4.setVisibility(View.GONE);
                    customerDealInfo.buildTempFour = "";
                    customerDealInfo.buildTempFourEstateId = "";
                    tv_houses_name4.setText("");
                    getDealRecordHouseInfo23(null, SELECT_TYPE_HOUSE_NAME3, null, true);
                }
            } else if (selectType.equals(SELECT_TYPE_HOUSE_NAME3)) {
                if (tv_houses_name3 != null) {
                    String[] result = value.split("__");
                    // Same split as level 2; picking level 3 clears only level 4 and loads its
                    // options for the new id.
                    customerDealInfo.buildTempThree = result[0];
                    customerDealInfo.buildTempThreeEstateId = result.length == 2 ? result[1] : "";
                    tv_houses_name3.setText(customerDealInfo.buildTempThree);
                    ll_houses_name4.setVisibility(View.GONE);
                    customerDealInfo.buildTempFour = "";
                    customerDealInfo.buildTempFourEstateId = "";
                    tv_houses_name4.setText("");
                    getDealRecordHouseInfo23(null, SELECT_TYPE_HOUSE_NAME4, null, true);
                }
            } else if (selectType.equals(SELECT_TYPE_HOUSE_NAME4)) {
                if (tv_houses_name4 != null) {
                    String[] result = value.split("__");
                    // Level 4 is the last level, so choosing it fetches nothing further.
                    customerDealInfo.buildTempFour = result[0];
                    customerDealInfo.buildTempFourEstateId = result.length == 2 ? result[1] : "";
                    tv_houses_name4.setText(customerDealInfo.buildTempFour);
                }
            } else if (selectType.equals(SELECT_TYPE_PRODUCT_TYPE)) {
                // Product type stores only the name in productModel; unlike product property and
                // pay type, no separate value field is written.
                String tmp_content = "";
                if (tv_product_type != null) {
                    if (settlementApplySelectType != null && settlementApplySelectType.data != null && settlementApplySelectType.data.productModels != null) {
                        for (int i = 0; i < settlementApplySelectType.data.productModels.size(); i++) {
                            if (settlementApplySelectType.data.productModels.get(i).name.equals(value)) {
                                customerDealInfo.productModel = settlementApplySelectType.data.productModels.get(i).name;
                                tmp_content = customerDealInfo.productModel;
                                break;
                            }
                        }
                    }
                    tv_product_type.setText(tmp_content);
                }
            } else if (selectType.equals(SELECT_TYPE_PAY_TYPE)) {
                String tmp_content = "";
                if (tv_pay_type != null) {
                    // Pay type stores both the name and the value, and shows the name.
                    if (settlementApplySelectType != null && settlementApplySelectType.data != null && settlementApplySelectType.data.payTypes != null) {
                        for (int i = 0; i < settlementApplySelectType.data.payTypes.size(); i++) {
                            if (settlementApplySelectType.data.payTypes.get(i).name.equals(value)) {
                                customerDealInfo.payTypeName = settlementApplySelectType.data.payTypes.get(i).name;
                                customerDealInfo.payType = settlementApplySelectType.data.payTypes.get(i).value;
                                tmp_content = customerDealInfo.payTypeName;
                                break;
                            }
                        }
                    }
                    tv_pay_type.setText(tmp_content);
                }
            }
            // The overlay closes on every row click, including clicks that matched no option and
            // changed nothing.
            rel_dialog.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the dialog lazily, once while loadingDialog is non-null, then shows it only while
     * the owner activity is not finishing, which keeps a window from being attached to an activity
     * that is going away.
     */
    private void showLoadingDialog() {
        if (!this.isFinishing() && loadingDialog == null) {
            ProgressDialog progressDialog = new ProgressDialog();
            loadingDialog = progressDialog.reateLoadingDialog(context);
            loadingDialog.setCancelable(false);
            loadingDialog.setOwnerActivity(this);
        }
        if (loadingDialog != null) {
            Activity ownerActivity = loadingDialog.getOwnerActivity();
            if (ownerActivity != null && !ownerActivity.isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Clears the field after dismissing so the next showLoadingDialog builds a fresh dialog; if
     * the owner is already finishing, the dialog is neither dismissed here nor cleared.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            Activity ownerActivity = loadingDialog.getOwnerActivity();
            if (ownerActivity != null && !ownerActivity.isFinishing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Fills every view from the server record and decides editability; with a missing data object
     * or record it returns early and the form stays hidden.
     */
    private void setData(SettlementApplyBean.Data data) {
        if (data == null || data.customerDealInfo == null) {
            return;
        }
        ll_scroll_root.setVisibility(View.VISIBLE);
        dealInfoCheckStatus = data.customerDealInfo.dealInfoCheckStatus;
        // customerDealInfo must be set before checkEnable, which may write earnestWay into it and
        // which creates the adapters used further down in this method.
        customerDealInfo = data.customerDealInfo;

        // In editable mode, the option lists are prefetched with no view, so they only fill
        // selectTypeMap and show neither a popup nor a loading dialog.
        boolean editable = checkEnable(dealInfoCheckStatus);
        if (editable) {
            getSelectData(null, null, null);
            getDealRecordHouseInfo(null, null, null);
        }

        tv_project_name.setText(customerDealInfo.houseName);
        tv_customer_name.setText(customerDealInfo.customerName);
        tv_customer_phone.setText(customerDealInfo.customerPhone);
        et_entire_customer_name.setText(customerDealInfo.customerFullName);
        et_entire_customer_phone.setText(customerDealInfo.customerFullPhone);
        et_customer_id_card.setText(customerDealInfo.customerCardNo);
        tv_success_report_date.setText(customerDealInfo.dealDate);
        tv_subscription_book_date.setText(customerDealInfo.subscriptionDate);
        tv_product_type.setText(customerDealInfo.productModel);
        tv_product_property.setText(customerDealInfo.productNatureName);
        tv_houses_name.setText(customerDealInfo.buildTempOneShowText);
        // A level row is shown only when the saved record has an estate id for that level; a name
        // without an id leaves the row hidden.
        if (customerDealInfo.buildTempTwoEstateId != null && !customerDealInfo.buildTempTwoEstateId.isEmpty()) {
            ll_houses_name2.setVisibility(View.VISIBLE);
            tv_houses_name2.setText(customerDealInfo.buildTempTwo);
        } else {
            ll_houses_name2.setVisibility(View.GONE);
        }
        if (customerDealInfo.buildTempThreeEstateId != null && !customerDealInfo.buildTempThreeEstateId.isEmpty()) {
            ll_houses_name3.setVisibility(View.VISIBLE);
            tv_houses_name3.setText(customerDealInfo.buildTempThree);
        } else {
            ll_houses_name3.setVisibility(View.GONE);
        }
        if (customerDealInfo.buildTempFourEstateId != null && !customerDealInfo.buildTempFourEstateId.isEmpty()) {
            ll_houses_name4.setVisibility(View.VISIBLE);
            tv_houses_name4.setText(customerDealInfo.buildTempFour);
        } else {
            ll_houses_name4.setVisibility(View.GONE);
        }
        tv_deal_type.setText(customerDealInfo.contractTypeName);
        et_floor_name.setText(customerDealInfo.dealBuild);
        et_room_number.setText(customerDealInfo.dealCell);
        et_square.setText(customerDealInfo.dealSquare);
        et_deal_price.setText(customerDealInfo.dealTotal + "");
        tv_subscription_date.setText(customerDealInfo.earnestDate);
        // Rejected records show the stored rejection reason, or an empty line when none was
        // returned.
        if (dealInfoCheckStatus.equals(DealRecordStatus.CHECK_NO.toString())) {
            ll_fail_cause.setVisibility(View.VISIBLE);
            tv_fail_cause.setText(customerDealInfo.checkReason == null ? "" : customerDealInfo.checkReason);
        }

        // earnestWay and inkeZy redraw the two radio pairs from the values now held in
        // customerDealInfo.
        earnestWay();
        et_subscription_price.setText(customerDealInfo.deposit);
        tv_pay_type.setText(customerDealInfo.payTypeName);
        inkeZy();
        et_mark.setText(customerDealInfo.dealRemark);
        // Server images arrive as a comma-separated list of paths. For a value a.jpg,b.jpg, two
        // items are added to both the shown list and the _tmp snapshot, and updateSubmitParams
        // later treats snapshot paths as already uploaded. With a null or empty value, the empty
        // list from initView stays in place.
        String tmpReportImgs = customerDealInfo.reportImgs;
        if (tmpReportImgs != null && !tmpReportImgs.equals("")) {
            String[] tmpReportArray = tmpReportImgs.split(",");
            reportItems = new ArrayList<>();
            reportItems_tmp = new ArrayList<>();
            for (int i = 0; i < tmpReportArray.length; i++) {
                AlbumInfo albumInfo = new AlbumInfo();
                AlbumInfo.ImageItem imageItem = albumInfo.new ImageItem();
                imageItem.isSelected = true;
                imageItem.path = tmpReportArray[i];
                reportItems.add(imageItem);
                reportItems_tmp.add(imageItem);
            }
        }
        // reportAdapter exists at this point because checkEnable called initAdapter above.
        reportAdapter.setData(reportItems);

        String tmpOtherImgs = customerDealInfo.otherImgs;
        if (tmpOtherImgs != null && !tmpOtherImgs.equals("")) {
            String[] tmpOtherArray = tmpOtherImgs.split(",");
            otherItems = new ArrayList<>();
            otherItems_tmp = new ArrayList<>();
            for (int i = 0; i < tmpOtherArray.length; i++) {
                AlbumInfo albumInfo = new AlbumInfo();
                AlbumInfo.ImageItem imageItem = albumInfo.new ImageItem();
                imageItem.isSelected = true;
                imageItem.path = tmpOtherArray[i];
                otherItems.add(imageItem);
                otherItems_tmp.add(imageItem);
            }
        }
        otherAdapter.setData(otherItems);

        String tmpDealImgs = customerDealInfo.dealImgs;
        if (tmpDealImgs != null && !tmpDealImgs.equals("")) {
            String[] tmpTransactionArray = tmpDealImgs.split(",");
            transactionItems = new ArrayList<>();
            transactionItems_tmp = new ArrayList<>();
            for (int i = 0; i < tmpTransactionArray.length; i++) {
                AlbumInfo albumInfo = new AlbumInfo();
                AlbumInfo.ImageItem imageItem = albumInfo.new ImageItem();
                imageItem.isSelected = true;
                imageItem.path = tmpTransactionArray[i];
                transactionItems.add(imageItem);
                transactionItems_tmp.add(imageItem);
            }
        }
        transactionAdapter.setData(transactionItems);
        // In read-only mode an empty other-images section is hidden entirely, while the report and
        // transaction sections always stay visible.
        if (!editable) {
            if (otherItems == null || otherItems.size() == 0) {
                ll_other.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the three grid adapters, all sharing gridWidth and the handler. A tap on the add
     * button opens the camera or album choice only when the adapter reports canDelete; a tap on an
     * image opens PhotoPreviewActivity on the whole list.
     */
    private void initAdapter(boolean editable) {
        reportAdapter = new SettlementGridAdapter(this, reportItems, gridWidth, handler, TYPE_REPORT, editable);
        reportAdapter.setSettlementItemClickListener(new SettlementGridAdapter.SettlementItemClickListener() {
            @Override
            public void onItemClick(String type, boolean canDelete, AlbumInfo.ImageItem imageItem, boolean addButton, int position) {
                if (addButton) {
                    if (canDelete) {
                        dialogType = 0;
                        showDialog();
                    }
                } else {
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    // The preview gets the grid's whole list and the tapped position;
                    // onActivityResult accepts an edited list back under result code 1.
                    intent.putExtra("imageItems", reportItems);
                    intent.putExtra("isDirect", true);
                    intent.putExtra("type", TYPE_REPORT);
                    intent.putExtra("position", position);
                    intent.putExtra("canDelete", canDelete);
                    startActivityForResult(intent, REPORT_REQUEST_CODE);
                }
            }
        });
        grid_report.setAdapter(reportAdapter);

        // Same wiring as the report grid, with dialogType 7 for adding and OTHER_REQUEST_CODE for
        // the preview.
        otherAdapter = new SettlementGridAdapter(this, otherItems, gridWidth, handler, TYPE_OTHER, editable);
        otherAdapter.setSettlementItemClickListener(new SettlementGridAdapter.SettlementItemClickListener() {
            @Override
            public void onItemClick(String type, boolean canDelete, AlbumInfo.ImageItem imageItem, boolean addButton, int position) {
                if (addButton) {
                    if (canDelete) {
                        dialogType = 7;
                        showDialog();
                    }
                } else {
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    intent.putExtra("imageItems", otherItems);
                    intent.putExtra("isDirect", true);
                    intent.putExtra("type", TYPE_OTHER);
                    intent.putExtra("position", position);
                    intent.putExtra("canDelete", canDelete);
                    startActivityForResult(intent, OTHER_REQUEST_CODE);
                }
            }
        });
        grid_other.setAdapter(otherAdapter);

        // Same wiring again, with dialogType 2 for adding and TRANSACTION_REQUEST_CODE for the
        // preview.
        transactionAdapter = new SettlementGridAdapter(this, transactionItems, gridWidth, handler, TYPE_TRANSACTION, editable);
        transactionAdapter.setSettlementItemClickListener(new SettlementGridAdapter.SettlementItemClickListener() {
            @Override
            public void onItemClick(String type, boolean canDelete, AlbumInfo.ImageItem imageItem, boolean addButton, int position) {
                if (addButton) {
                    if (canDelete) {
                        dialogType = 2;
                        showDialog();
                    }
                } else {
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    intent.putExtra("imageItems", transactionItems);
                    intent.putExtra("isDirect", true);
                    intent.putExtra("type", TYPE_TRANSACTION);
                    intent.putExtra("position", position);
                    intent.putExtra("canDelete", canDelete);
                    startActivityForResult(intent, TRANSACTION_REQUEST_CODE);
                }
            }
        });
        grid_transaction.setAdapter(transactionAdapter);
    }

    /**
     * 是否可编辑
     */
    private boolean checkEnable(String checkStatus) {
        // Reviewer mode applies when from is RecommendDetailActivity: the form never becomes
        // editable, the submit button and prompt hide, and the approve and reject bar appears only
        // while the record waits for a first or repeat check.
        boolean enable = false;
        if (from.equals("RecommendDetailActivity")) {//从推荐详情进来
            tv_warm_prompt.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            if (checkStatus.equals(DealRecordStatus.WAIT_CHECK.toString()) || checkStatus.equals(DealRecordStatus.WAIT_RE_CHECK.toString())) {
                ll_bottom_check.setVisibility(View.VISIBLE);
            } else {
                ll_bottom_check.setVisibility(View.GONE);
            }
        } else {
            // Outside reviewer mode the form is editable in three statuses: waiting for upload,
            // rejected, and waiting for full deposit; every other status is read-only.
            if (checkStatus.equals(DealRecordStatus.WAIT_UPLOAD.toString()) ||
                    checkStatus.equals(DealRecordStatus.CHECK_NO.toString()) ||
                    checkStatus.equals(DealRecordStatus.WAIT_FULL_DEPOSIT.toString())) {
                enable = true;
                tv_warm_prompt.setVisibility(View.VISIBLE);
                tv_submit.setVisibility(View.VISIBLE);
                ll_bottom_check.setVisibility(View.GONE);
            } else {
                tv_warm_prompt.setVisibility(View.GONE);
                tv_submit.setVisibility(View.GONE);
                ll_bottom_check.setVisibility(View.GONE);
            }
            // Waiting for full deposit hides the temporary deposit option and forces earnestWay to
            // full deposit, which requires customerDealInfo to be set already.
            if (checkStatus.equals(DealRecordStatus.WAIT_FULL_DEPOSIT.toString())) {
                ll_subscription_date_type2.setVisibility(View.GONE);
                customerDealInfo.earnestWay = EARNEST_WAY_FULL_DEPOSIT;
            }
        }
        // Adapters are created here in every mode, and the final enable flag controls whether they
        // allow editing.
        initAdapter(enable);
        // Read-only mode disables every input and picker, greys the calendar icons, and removes
        // the dropdown arrows by clearing all compound drawables on the select fields.
        if (!enable) {
            et_entire_customer_name.setEnabled(false);
            et_entire_customer_phone.setEnabled(false);
            et_customer_id_card.setEnabled(false);
            et_floor_name.setEnabled(false);
            et_room_number.setEnabled(false);
            et_square.setEnabled(false);
            et_deal_price.setEnabled(false);
            et_subscription_price.setEnabled(false);
            et_mark.setEnabled(false);
            iv_select_success_report_date.setEnabled(false);
            iv_select_subscription_book_date.setEnabled(false);
            iv_select_subscription_date.setEnabled(false);
            iv_select_success_report_date.setBackgroundResource(R.drawable.calendar_gray);
            iv_select_subscription_book_date.setBackgroundResource(R.drawable.calendar_gray);
            iv_select_subscription_date.setBackgroundResource(R.drawable.calendar_gray);
            tv_product_type.setCompoundDrawables(null, null, null, null);
            tv_product_type.setEnabled(false);
            tv_product_property.setCompoundDrawables(null, null, null, null);
            tv_product_property.setEnabled(false);
            tv_houses_name.setCompoundDrawables(null, null, null, null);
            tv_houses_name.setEnabled(false);
            tv_houses_name2.setCompoundDrawables(null, null, null, null);
            tv_houses_name2.setEnabled(false);
            tv_houses_name3.setCompoundDrawables(null, null, null, null);
            tv_houses_name3.setEnabled(false);
            tv_houses_name4.setCompoundDrawables(null, null, null, null);
            tv_houses_name4.setEnabled(false);
            tv_deal_type.setCompoundDrawables(null, null, null, null);
            tv_deal_type.setEnabled(false);
            ll_subscription_date_type1.setEnabled(false);
            ll_subscription_date_type2.setEnabled(false);
            ll_collaborate_with_zy_type1.setEnabled(false);
            ll_collaborate_with_zy_type2.setEnabled(false);
            tv_pay_type.setCompoundDrawables(null, null, null, null);
            tv_pay_type.setEnabled(false);
        }
        return enable;
    }

    /**
     * Loads the record by projectId behind the loading dialog and passes the data to setData; a
     * network failure only closes the dialog.
     */
    private void getData() {
        showLoadingDialog();
        OkHttpUtils.getAsyn(IP.getDealRecordDetail + "&linkCustomerProjectId=" + projectId, new OkHttpUtils.StringCallback() {
            @Override
            public void onFailure(IOException e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String json) {
                try {
                    // The server may send data as an empty string; rewriting "data":"" to
                    // "data":{} lets Gson bind an empty object instead of failing on a string. The
                    // test is indexOf greater than 0, which a JSON object starting with a brace
                    // satisfies.
                    if (json.indexOf("\"data\":\"\"") > 0) {
                        json = json.replace("\"data\":\"\"", "\"data\":{}");
                    }
                    SettlementApplyBean settlementApplyBean = new Gson().fromJson(json, SettlementApplyBean.class);
                    if (settlementApplyBean.result.equals("10000")) {
                        setData(settlementApplyBean.data);
                    } else {
                        ToastUtils.showShort(settlementApplyBean.msg);
                    }
                } catch (Throwable throwable) {
                    // Any parse or binding failure is reported to Bugly with at most the first 50
                    // characters of the reply attached, so a 30-character reply is sent whole and
                    // a 200-character one is cut to 50.
                    CrashReport.putUserData(context, "DealRecordDetail", json.substring(0, Math.min(50, json.length())));
                    CrashReport.postCatchedException(throwable);
                    ToastUtils.showShort("数据请求失败");
                }
                // Reached after both the success path and the catch path, so the loading dialog
                // closes whichever way the reply was handled.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Sends the reviewer's verdict for projectId; on success it publishes the resulting status to
     * DealRecordCheckObserver and finishes, and on a non-success result it shows the server
     * message and stays open.
     */
    private void check(final String checkStatus, String checkReason) {
        // getAsyn URL-encodes the whole address, the free-text reason with it.
        OkHttpUtils.getAsyn(IP.checkDealRecordDetail + "&linkCustomerProjectId=" + projectId + "&checkStatus=" + checkStatus + "&checkReason=" + checkReason, new OkHttpUtils.StringCallback() {
            @Override
            public void onFailure(IOException e) {
                ToastUtils.showShort("数据请求失败");
            }

            @Override
            public void onResponse(String json) {

                CheckResult checkResult = new Gson().fromJson(json, CheckResult.class);

                if (checkResult.result.equals("10000")) {
                    ToastUtils.showShort("审核成功");
                    String status = checkStatus;
                    // An approval of a record with a temporary deposit is published as waiting for
                    // full deposit instead of approved, while the request itself still sent
                    // CHECK_YES.
                    if (status.equals(DealRecordStatus.CHECK_YES.toString()) && customerDealInfo.earnestWay.equals(EARNEST_WAY_TEMP_DEPOSIT)) {
                        status = DealRecordStatus.WAIT_FULL_DEPOSIT.toString();
                    }
                    DealRecordCheckObserver.getInstance().setStatus(projectId, status, SettlementApplyActivity.class.getSimpleName());
                    finish();
                } else {
                    ToastUtils.showShort(checkResult.msg);
                }
            }
        });
    }

    /**
     * Minimal reply shape for Gson; only msg and result are read.
     */
    private class SubmitResult {
        public String msg;
        public String result;
    }

    /**
     * Same minimal shape for the review reply.
     */
    private class CheckResult {
        public String msg;
        public String result;
    }

    /**
     * 获取下拉选择数据
     */
    private void getSelectData(final View v, final String selectType, final String selected) {
        // Needs zyHouseId from the loaded record; without it nothing is fetched and, for a tap, no
        // popup opens and no message is shown.
        if (customerDealInfo == null || customerDealInfo.zyHouseId == null || customerDealInfo.zyHouseId.equals("")) {
            return;
        }
        // v and selectType are both set only when a tap triggered the fetch; setData passes nulls
        // for a silent prefetch, which skips the loading dialog and the popup.
        if (selectType != null && v != null) {
            showLoadingDialog();
        }
        OkHttpUtils.getAsyn(WebViewActivity.urlparam(IP.getDealRecordSelectType + "&zyHouseId=" + customerDealInfo.zyHouseId), new OkHttpUtils.StringCallback() {
            @Override
            public void onFailure(IOException e) {
                if (selectType != null && v != null) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onResponse(String json) {
                if (json.indexOf("\"data\":\"\"") > 0) {
                    json = json.replace("\"data\":\"\"", "\"data\":{}");
                }
                // The parsed reply is kept in settlementApplySelectType so SelectTypeClickListener
                // can map chosen names back to their values.
                settlementApplySelectType = new Gson().fromJson(json, SettlementApplySelectType.class);
                if (settlementApplySelectType.result.equals("10000")) {
                    // All three lists are stored on each success, whichever one was asked for, so
                    // one fetch serves the product property, product type and pay type dropdowns.
                    List<String> productNature = new ArrayList<>();
                    for (int i = 0; i < settlementApplySelectType.data.productNatures.size(); i++) {
                        productNature.add(settlementApplySelectType.data.productNatures.get(i).name);
                    }
                    selectTypeMap.put(SELECT_TYPE_PRODUCT_PROPERTY, productNature);

                    List<String> productModels = new ArrayList<>();
                    for (int i = 0; i < settlementApplySelectType.data.productModels.size(); i++) {
                        productModels.add(settlementApplySelectType.data.productModels.get(i).name);
                    }
                    selectTypeMap.put(SELECT_TYPE_PRODUCT_TYPE, productModels);

                    List<String> payTypes = new ArrayList<>();
                    for (int i = 0; i < settlementApplySelectType.data.payTypes.size(); i++) {
                        payTypes.add(settlementApplySelectType.data.payTypes.get(i).name);
                    }
                    selectTypeMap.put(SELECT_TYPE_PAY_TYPE, payTypes);

                    // The popup opens only if the list for the requested type is non-empty. For a
                    // tap on pay type with an empty payTypes list, flag3 stays false and the
                    // no-data toast appears instead.
                    if (selectType != null && v != null) {
                        boolean flag1 = false;
                        boolean flag2 = false;
                        boolean flag3 = false;
                        if ((selectType.equals(SELECT_TYPE_PRODUCT_PROPERTY) && productNature.size() > 0)) {
                            flag1 = true;
                        } else if ((selectType.equals(SELECT_TYPE_PRODUCT_TYPE) && productModels.size() > 0)) {
                            flag2 = true;
                        } else if ((selectType.equals(SELECT_TYPE_PAY_TYPE) && payTypes.size() > 0)) {
                            flag3 = true;
                        }
                        if (flag1 || flag2 || flag3) {
                            showSelectTypeView(v, selectType, selected);
                        } else {
                            ToastUtils.showShort("没有数据");
                        }
                    }
                } else {
                    ToastUtils.showShort(settlementApplySelectType.msg);
                }
                if (selectType != null && v != null) {
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * 获取成交类型
     */
    private void getDealRecordContractTypeData(final View v, final String selectType, final String selected) {
        // Contract types depend on both the confirm number and the level 1 estate id, so the level
        // 1 house must be chosen first; otherwise a prompt asks for a building and nothing is
        // fetched.
        if (customerDealInfo == null || customerDealInfo.zyConfirmNo == null || customerDealInfo.zyConfirmNo.equals("") || customerDealInfo.buildTempOneEstateId == null || customerDealInfo.buildTempOneEstateId.equals("")) {
            ToastUtils.showShort("请先选择楼栋");
            return;
        }
        if (selectType != null && v != null) {
            showLoadingDialog();
        }
        OkHttpUtils.getAsyn(WebViewActivity.urlparam(IP.getDealRecordContractType + "&zyConfirmNo=" + customerDealInfo.zyConfirmNo + "&estateId=" + customerDealInfo.buildTempOneEstateId), new OkHttpUtils.StringCallback() {
            @Override
            public void onFailure(IOException e) {
                if (selectType != null && v != null) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onResponse(String json) {
                try {
                    if (json.indexOf("\"data\":\"\"") > 0) {
                        json = json.replace("\"data\":\"\"", "\"data\":{}");
                    }
                    settlementApplyContractType = new Gson().fromJson(json, SettlementApplyContractType.class);
                    if (settlementApplyContractType.result.equals("10000")) {
                        // The list holds display names only; SelectTypeClickListener matches the
                        // chosen name against contractTypes to find its value.
                        List<String> contractTypes = new ArrayList<>();
                        for (int i = 0; i < settlementApplyContractType.data.contractTypes.size(); i++) {
                            contractTypes.add(settlementApplyContractType.data.contractTypes.get(i).name);
                        }
                        selectTypeMap.put(SELECT_TYPE_DEAL_TYPE, contractTypes);

                        if (selectType != null && v != null) {
                            boolean flag1 = false;
                            if ((selectType.equals(SELECT_TYPE_DEAL_TYPE) && contractTypes.size() > 0)) {
                                flag1 = true;
                            }
                            if (flag1) {
                                showSelectTypeView(v, selectType, selected);
                            } else {
                                ToastUtils.showShort("没有数据");
                            }
                        }
                    } else {
                        ToastUtils.showShort(settlementApplyContractType.msg);
                    }
                    if (selectType != null && v != null) {
                        dismissLoadingDialog();
                    }
                } catch (Exception e) {
                    if (selectType != null && v != null) {
                        dismissLoadingDialog();
                        ToastUtils.showShort("数据请求失败");
                    }
                }
            }
        });
    }

    /**
     * 获取楼盘、栋苑1
     */
    private void getDealRecordHouseInfo(final View v, final String selectType, final String selected) {
        // Level 1 options need only the confirm number; they are stored as showText values, which
        // SelectTypeClickListener matches to fill the level 1 fields.
        if (customerDealInfo == null || customerDealInfo.zyConfirmNo == null || customerDealInfo.zyConfirmNo.equals("")) {
            return;
        }
        if (selectType != null && v != null) {
            showLoadingDialog();
        }
        OkHttpUtils.getAsyn(WebViewActivity.urlparam(IP.getDealRecordHouseInfo + "&zyConfirmNo=" + customerDealInfo.zyConfirmNo), new OkHttpUtils.StringCallback() {
            @Override
            public void onFailure(IOException e) {
                if (selectType != null && v != null) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onResponse(String json) {
                try {
                    if (json.indexOf("\"data\":\"\"") > 0) {
                        json = json.replace("\"data\":\"\"", "\"data\":{}");
                    }
                    settlementApplyHouseInfo1 = new Gson().fromJson(json, SettlementApplyHouseInfo1.class);
                    if (settlementApplyHouseInfo1.result.equals("10000")) {
                        List<String> houseName = new ArrayList<>();
                        for (int i = 0; i < settlementApplyHouseInfo1.data.menus.size(); i++) {
                            houseName.add(settlementApplyHouseInfo1.data.menus.get(i).showText);
                        }
                        selectTypeMap.put(SELECT_TYPE_HOUSE_NAME, houseName);

                        if (selectType != null && v != null) {
                            boolean flag1 = false;
                            if ((selectType.equals(SELECT_TYPE_HOUSE_NAME) && houseName.size() > 0)) {
                                flag1 = true;
                            }
                            if (flag1) {
                                showSelectTypeView(v, selectType, selected);
                            } else {
                                ToastUtils.showShort("没有数据");
                            }
                        }
                    } else {
                        ToastUtils.showShort(settlementApplyHouseInfo1.msg);
                    }
                    if (selectType != null && v != null) {
                        dismissLoadingDialog();
                    }
                } catch (Exception e) {
                    if (selectType != null && v != null) {
                        dismissLoadingDialog();
                        ToastUtils.showShort("数据请求失败");
                    }
                }
            }
        });
    }

    /**
     * 获取楼盘、栋苑2、3、4
     */
    private void getDealRecordHouseInfo23(final View v, final String selectType, final String selected, boolean fromSelectItem) {
        // Each level's list is fetched by the estate id chosen on the level above: level 2 by
        // buildTempOneEstateId, level 3 by buildTempTwoEstateId, level 4 by
        // buildTempThreeEstateId. A missing or empty parent id ends the call with no request.
        if (selectType == null || customerDealInfo == null) {
            return;
        }
        String estateId = null;
        if (selectType.equals(SELECT_TYPE_HOUSE_NAME2)) {
            if (customerDealInfo.buildTempOneEstateId == null || customerDealInfo.buildTempOneEstateId.equals("")) {
                return;
            }
            estateId = customerDealInfo.buildTempOneEstateId;
        } else if (selectType.equals(SELECT_TYPE_HOUSE_NAME3)) {
            if (customerDealInfo.buildTempTwoEstateId == null || customerDealInfo.buildTempTwoEstateId.equals("")) {
                return;
            }
            estateId = customerDealInfo.buildTempTwoEstateId;
        } else if (selectType.equals(SELECT_TYPE_HOUSE_NAME4)) {
            if (customerDealInfo.buildTempThreeEstateId == null || customerDealInfo.buildTempThreeEstateId.equals("")) {
                return;
            }
            estateId = customerDealInfo.buildTempThreeEstateId;
        }
        // The id is captured as a final copy so the callback can compare it with the parent id
        // current when the reply arrives.
        final String finalEstateId = estateId;
        if (finalEstateId == null) {
            return;
        }
        if (selectType != null && v != null) {
            showLoadingDialog();
        }
        OkHttpUtils.getAsyn(WebViewActivity.urlparam(IP.getGardenHouseChildSelect + "&estateId=" + finalEstateId), new OkHttpUtils.StringCallback() {
            @Override
            public void onFailure(IOException e) {
                if (selectType != null && v != null) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onResponse(String json) {
                try {
                    if (json.indexOf("\"data\":\"\"") > 0) {
                        json = json.replace("\"data\":\"\"", "\"data\":{}");
                    }
                    SettlementApplyHouseInfo1 settlementApplyHouseInfo1 = new Gson().fromJson(json, SettlementApplyHouseInfo1.class);
                    if (settlementApplyHouseInfo1.result.equals("10000")) {
                        // 选择已变化时丢弃过期的结果
                        if (selectType.equals(SELECT_TYPE_HOUSE_NAME2)) {
                            // For example, if level 1 changes from estate 5 to estate 7 while the
                            // level 2 request for 5 is in flight, the reply for 5 no longer
                            // matches buildTempOneEstateId and is ignored, so it cannot overwrite
                            // the list fetched for 7.
                            if (customerDealInfo.buildTempOneEstateId == null || customerDealInfo.buildTempOneEstateId.equals("")) {
                                return;
                            }
                            if (!customerDealInfo.buildTempOneEstateId.equals(finalEstateId)) {
                                return;
                            }
                        } else if (selectType.equals(SELECT_TYPE_HOUSE_NAME3)) {
                            if (customerDealInfo.buildTempTwoEstateId == null) {
                                return;
                            }
                            if (!customerDealInfo.buildTempTwoEstateId.equals(finalEstateId)) {
                                return;
                            }
                        } else if (selectType.equals(SELECT_TYPE_HOUSE_NAME4)) {
                            if (customerDealInfo.buildTempThreeEstateId == null) {
                                return;
                            }
                            if (!customerDealInfo.buildTempThreeEstateId.equals(finalEstateId)) {
                                return;
                            }
                        }

                        // Entries are stored as name__id so the click handler can recover the id;
                        // showSelectTypeView displays only the part before the separator.
                        if (selectType.equals(SELECT_TYPE_HOUSE_NAME2) || selectType.equals(SELECT_TYPE_HOUSE_NAME3) || selectType.equals(SELECT_TYPE_HOUSE_NAME4)) {
                            List<String> houseName = new ArrayList<>();
                            for (int i = 0; i < settlementApplyHouseInfo1.data.menus.size(); i++) {
                                houseName.add(settlementApplyHouseInfo1.data.menus.get(i).estateName + "__" + settlementApplyHouseInfo1.data.menus.get(i).estateId);
                            }
                            selectTypeMap.put(selectType, houseName);
                            // A row is revealed only when its level has options, which is how the
                            // cascade stops at an estate that has no children.
                            if (selectType.equals(SELECT_TYPE_HOUSE_NAME2)) {
                                if (houseName.size() > 0) {
                                    ll_houses_name2.setVisibility(View.VISIBLE);
                                } else {
                                    ll_houses_name2.setVisibility(View.GONE);
                                }
                            }
                            if (selectType.equals(SELECT_TYPE_HOUSE_NAME3)) {
                                if (houseName.size() > 0) {
                                    ll_houses_name3.setVisibility(View.VISIBLE);
                                } else {
                                    ll_houses_name3.setVisibility(View.GONE);
                                }
                            }
                            if (selectType.equals(SELECT_TYPE_HOUSE_NAME4)) {
                                if (houseName.size() > 0) {
                                    ll_houses_name4.setVisibility(View.VISIBLE);
                                } else {
                                    ll_houses_name4.setVisibility(View.GONE);
                                }
                            }
                            // With a view, the popup opens for any non-empty list, the type having
                            // already been narrowed to levels 2 to 4 above.
                            if (selectType != null && v != null) {
                                boolean flag1 = false;
                                if (houseName.size() > 0) {
                                    flag1 = true;
                                }
                                if (flag1) {
                                    showSelectTypeView(v, selectType, selected);
                                } else {
                                    ToastUtils.showShort("没有数据");
                                }
                            }
                        }
                    } else {
                        ToastUtils.showShort(settlementApplyHouseInfo1.msg);
                    }
                    if (selectType != null && v != null) {
                        dismissLoadingDialog();
                    }
                } catch (Exception e) {
                    if (selectType != null && v != null) {
                        dismissLoadingDialog();
                        ToastUtils.showShort("数据请求失败");
                    }
                }
            }
        });
    }

    /**
     * 隐藏软件盘
     */
    private void closeKeyBord() {
        // Hides the keyboard through the decor view's window token, so it does not depend on which
        // field currently has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Binds views and listeners and reads the intent; it has to finish before setData touches any
     * view or adapter.
     */
    private void initView() {
        context = this;
        internetUtils = new InternetUtils(context);

        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
        String title = null;
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        // linkCustomerProjectId takes priority, and only when it is absent is the data extra read
        // and cast.
        projectId = getIntent().getStringExtra("linkCustomerProjectId");
        if (projectId == null && getIntent().hasExtra("data")) {
            // The commission rows hand over their whole row.
            projectId = ((CommissionSettlementBean.DataBean.RowsBean) getIntent().getSerializableExtra("data")).linkCustomerProjectId;
        }
        // Cache directory used later by updateSubmitParams to look for compressed copies of upload
        // files.
        cachePath = AlbumBitmapUtils.getCacheDirectoryPath(context, true);

        title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
        if (title == null || title.isEmpty()) {
            title_bar_centre.setText("成交申请");
        } else {
            title_bar_centre.setText(title);
        }
        tv_left = (View) findViewById(R.id.title_bar_left);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setOnClickListener(this);
        title_bar_centre.requestFocus();

        ll_fail_cause_dialog = findViewById(R.id.ll_fail_cause_dialog);
        btn_double_button1 = (View) findViewById(R.id.btn_right_button1);
        btn_double_button2 = (View) findViewById(R.id.btn_right_button2);
        btn_double_button1.setOnClickListener(this);
        btn_double_button2.setOnClickListener(this);

        ll_other = (View) findViewById(R.id.ll_other);
        ll_bottom_check = (View) findViewById(R.id.ll_bottom_check);
        tv_warm_prompt = (TextView) findViewById(R.id.tv_warm_prompt);

        ll_scroll_root = (View) findViewById(R.id.ll_scroll_root);
        ll_houses_name2 = (View) findViewById(R.id.ll_houses_name2);
        ll_houses_name3 = (View) findViewById(R.id.ll_houses_name3);
        ll_houses_name4 = (View) findViewById(R.id.ll_houses_name4);
        tv_houses_name2 = (TextView) findViewById(R.id.tv_houses_name2);
        tv_houses_name3 = (TextView) findViewById(R.id.tv_houses_name3);
        tv_houses_name4 = (TextView) findViewById(R.id.tv_houses_name4);

        iv_subscription_date_type1 = findViewById(R.id.iv_subscription_date_type1);
        iv_subscription_date_type2 = findViewById(R.id.iv_subscription_date_type2);
        iv_collaborate_with_zy_type1 = findViewById(R.id.iv_collaborate_with_zy_type1);
        iv_collaborate_with_zy_type2 = findViewById(R.id.iv_collaborate_with_zy_type2);
        tv_subscription_date = (TextView) findViewById(R.id.tv_subscription_date);

        ll_select_type_item = (LinearLayout) findViewById(R.id.ll_select_type_item);
        ll_select_type = (MyLinearLayout) findViewById(R.id.ll_select_type);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_product_type = (TextView) findViewById(R.id.tv_product_type);
        tv_houses_name = (TextView) findViewById(R.id.tv_houses_name);
        tv_product_property = (TextView) findViewById(R.id.tv_product_property);
        tv_deal_type = (TextView) findViewById(R.id.tv_deal_type);
        tv_success_report_date = (TextView) findViewById(R.id.tv_success_report_date);
        tv_subscription_book_date = (TextView) findViewById(R.id.tv_subscription_book_date);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        tv_customer_phone = (TextView) findViewById(R.id.tv_customer_phone);
        et_subscription_price = (EditText) findViewById(R.id.et_subscription_price);//定金金额
        et_entire_customer_name = (EditText) findViewById(R.id.et_entire_customer_name);//客户全名
        et_entire_customer_phone = (EditText) findViewById(R.id.et_entire_customer_phone);//电话全号
        et_customer_id_card = (EditText) findViewById(R.id.et_customer_id_card);//身份证号码
        et_floor_name = (EditText) findViewById(R.id.et_floor_name);//楼层
        et_room_number = (EditText) findViewById(R.id.et_room_number);//房号
        et_square = (EditText) findViewById(R.id.et_square);//面积
        et_deal_price = (EditText) findViewById(R.id.et_deal_price);//成交价
        et_mark = (EditText) findViewById(R.id.et_mark);//备注
        tv_product_type.setOnClickListener(this);
        tv_product_property.setOnClickListener(this);
        tv_houses_name.setOnClickListener(this);
        tv_houses_name2.setOnClickListener(this);
        tv_houses_name3.setOnClickListener(this);
        tv_houses_name4.setOnClickListener(this);
        tv_deal_type.setOnClickListener(this);
        tv_pay_type.setOnClickListener(this);

        iv_select_success_report_date = findViewById(R.id.iv_select_success_report_date);
        iv_select_success_report_date.setOnClickListener(this);
        iv_select_subscription_book_date = findViewById(R.id.iv_select_subscription_book_date);
        iv_select_subscription_book_date.setOnClickListener(this);
        iv_select_subscription_date = findViewById(R.id.iv_select_subscription_date);
        iv_select_subscription_date.setOnClickListener(this);
        ll_subscription_date_type1 = findViewById(R.id.ll_subscription_date_type1);
        ll_subscription_date_type1.setOnClickListener(this);
        ll_subscription_date_type2 = findViewById(R.id.ll_subscription_date_type2);
        ll_subscription_date_type2.setOnClickListener(this);
        ll_collaborate_with_zy_type1 = findViewById(R.id.ll_collaborate_with_zy_type1);
        ll_collaborate_with_zy_type1.setOnClickListener(this);
        ll_collaborate_with_zy_type2 = findViewById(R.id.ll_collaborate_with_zy_type2);
        ll_collaborate_with_zy_type2.setOnClickListener(this);

        ll_fail_cause = findViewById(R.id.ll_fail_cause);
        tv_fail_cause = (TextView) findViewById(R.id.tv_fail_cause);
        et_fail_cause_dialog = (EditText) findViewById(R.id.et_fail_cause_dialog);
        findViewById(R.id.tv_fail_cause_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.tv_fail_cause_dialog_confirm).setOnClickListener(this);

        rel_dialog = (View) findViewById(R.id.rel_dialog);
        ll_add_pic = (View) findViewById(R.id.ll_add_pic);
        tv_pic_camera = findViewById(R.id.tv_pic_camera);
        tv_pic_album = findViewById(R.id.tv_pic_album);
        tv_pic_cancel = findViewById(R.id.tv_pic_cancel);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_pic_camera.setOnClickListener(this);
        tv_pic_album.setOnClickListener(this);
        tv_pic_cancel.setOnClickListener(this);

        ll_choice = findViewById(R.id.ll_choice);
        tv_dialog_cancel = findViewById(R.id.tv_dialog_cancel);
        tv_dialog_confirm = findViewById(R.id.tv_dialog_confirm);
        tv_choice_hint = (TextView) findViewById(R.id.tv_choice_hint);
        // Touches that reach the overlay background close it and are consumed, so the form behind
        // cannot be used while a panel shows; dialogType is left unchanged.
        rel_dialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rel_dialog.setVisibility(View.GONE);
                return true;
            }
        });
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);

        //初始化报备grid
        grid_report = (MyGridView) findViewById(R.id.grid_report);
        // Four columns: screen width minus 22 dp padding on each side and three 10 dp gaps,
        // divided by 4. If dip2px gives 66 px for 22 dp and 30 px for 10 dp on a 1080 px screen,
        // the width is (1080 - 132 - 90) / 4 = 214.5 px.
        gridWidth = (ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(22.0f) * 2 - 3 * DensityUtil.dip2px(10.0f)) * 1.0f / 4;
        // The lists start empty so adapters and camera results can add to them before any server
        // data arrives; setData replaces them only when the server sent images for that grid.
        if (reportItems == null) {
            reportItems = new ArrayList<>();
        }

        //初始化其他grid
        grid_other = (MyGridView) findViewById(R.id.grid_other);
        if (otherItems == null) {
            otherItems = new ArrayList<>();
        }

        //初始化成交grid
        grid_transaction = (MyGridView) findViewById(R.id.grid_transaction);
        if (transactionItems == null) {
            transactionItems = new ArrayList<>();
        }

        tv_submit = (View) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    /**
     * One picker serves three date fields; type picks the target view, and the first three values
     * of dates are joined with hyphens with no zero padding.
     */
    private void showDatePicker(final String type) {
        closeKeyBord();
        final PickerDialog pickerDialog = new PickerDialog(this, R.style.CommissionDialog, true);
        Window window = pickerDialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The dialog is sized to the screen width less 80 dp before it is shown.
        windowParams.width = ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 80.0f);
        window.setAttributes(windowParams);
        pickerDialog.setButtonClick(new PickerDialog.onButtonClick() {
            @Override
            public void OkButton(Integer[] dates) {
                if (type != null) {
                    if (type.equals(DATE_PICKER_TYPE_SUCCESS_REPORT_DATE)) {
                        if (tv_success_report_date != null) {
                            tv_success_report_date.setText(dates[0] + "-" + dates[1] + "-" + dates[2]);
                        }
                    } else if (type.equals(DATE_PICKER_TYPE_SUBSCRIPTION_BOOK_DATE)) {
                        if (tv_subscription_book_date != null) {
                            tv_subscription_book_date.setText(dates[0] + "-" + dates[1] + "-" + dates[2]);
                        }
                    } else if (type.equals(DATE_PICKER_TYPE_SUBSCRIPTION_DATE)) {
                        if (tv_subscription_date != null) {
                            tv_subscription_date.setText(dates[0] + "-" + dates[1] + "-" + dates[2]);
                        }
                    }
                }
                pickerDialog.dismiss();
            }
        });
        pickerDialog.show();
    }

    /**
     * Opens the dropdown below v for the given type. When no options are cached, it hands off to
     * that type's fetcher, which calls back here with the same arguments once a non-empty list is
     * stored, so the second call draws the popup; that is also why it cannot loop.
     */
    private void showSelectTypeView(View v, String type, String selected) {
        closeKeyBord();

        if (selected == null) {
            selected = "";
        }
        List<String> list = selectTypeMap.get(type);
        if (list == null || list.size() <= 0) {
            if (type.equals(SELECT_TYPE_PRODUCT_PROPERTY) || type.equals(SELECT_TYPE_PRODUCT_TYPE) || type.equals(SELECT_TYPE_PAY_TYPE)) {
                getSelectData(v, type, selected);
            } else if (type.equals(SELECT_TYPE_HOUSE_NAME)) {
                getDealRecordHouseInfo(v, type, selected);
            } else if (type.equals(SELECT_TYPE_DEAL_TYPE)) {
                getDealRecordContractTypeData(v, type, selected);
            } else if (type.equals(SELECT_TYPE_HOUSE_NAME2)) {
                getDealRecordHouseInfo23(v, type, selected, false);
            } else if (type.equals(SELECT_TYPE_HOUSE_NAME3)) {
                getDealRecordHouseInfo23(v, type, selected, false);
            } else if (type.equals(SELECT_TYPE_HOUSE_NAME4)) {
                getDealRecordHouseInfo23(v, type, selected, false);
            }
            return;
        }

        // Hides the other panels so only the list panel shows inside rel_dialog.
        tv_hint.setVisibility(View.GONE);
        ll_add_pic.setVisibility(View.GONE);
        ll_choice.setVisibility(View.GONE);
        ll_select_type.setVisibility(View.VISIBLE);

        // Rows are rebuilt on every open, and the row equal to the current field text is drawn
        // red.
        ll_select_type_item.removeAllViews();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DensityUtil.dip2px(5.0f);
        layoutParams.bottomMargin = DensityUtil.dip2px(5.0f);
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i);
            // Levels 2 to 4 display only the name part of "name__id". The selected highlight
            // compares this display name, while the click listener still receives the full entry.
            if (type.equals(SELECT_TYPE_HOUSE_NAME2) || type.equals(SELECT_TYPE_HOUSE_NAME3) || type.equals(SELECT_TYPE_HOUSE_NAME4)) {
                name = name.split("__")[0];
            }
            TextView textView = new TextView(context);
            textView.setTextColor(name.equals(selected) ? Color.RED : Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setText(name);
            textView.setGravity(Gravity.CENTER);
            ll_select_type_item.addView(textView, layoutParams);
            textView.setOnClickListener(new SelectTypeClickListener(type, list.get(i)));
        }

        // Measures the panel at full screen width with unbounded height to learn how tall the
        // whole list would be.
        ll_select_type.measure(
                View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(this), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int totalHeight = ll_select_type.getMeasuredHeight();
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Subtracts the status bar height from the view's window y before the panel is placed from
        // it.
        location[1] = location[1] - ScreenUtils.getStatusBarHeight(context);

        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) ll_select_type.getLayoutParams();
        relativeParams.width = ScreenUtils.getScreenWidth(this);

        // If the list would run past the screen bottom, its height is capped at screenHeight minus
        // y: for a view at y 1500 on a 1920 px screen and an 800 px list, the height becomes 420
        // px. Shorter lists wrap their content.
        if (location[1] + totalHeight > screenHeight) {
            relativeParams.height = screenHeight - location[1];
        } else {
            relativeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        // The margin is 15 dp or half the view's width, whichever is smaller, and leftLength,
        // passed to setLeftLenght, sits that far in from the view's right edge. For a view at x
        // 600, 200 px wide, with a 45 px margin, leftLength is 755.
        int arrowMargin = Math.min(DensityUtil.dip2px(15.0f), (int) (v.getWidth() * 1.0f / 2));
        int leftLength = location[0] + v.getWidth() - arrowMargin;
        relativeParams.leftMargin = 0;
        relativeParams.topMargin = location[1] + v.getHeight();
        ll_select_type.setLayoutParams(relativeParams);

        ll_select_type.setLeftLenght(leftLength);

        rel_dialog.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true for a null view or for text that is blank after trimming, so a field holding
     * only spaces counts as empty.
     */
    private boolean checkContentEmpty(EditText et) {
        if (et != null) {
            String content = et.getText().toString().trim();
            if (content.equals("")) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Same test for TextView fields such as the dropdown and date displays.
     */
    private boolean checkContentEmpty(TextView tv) {
        if (tv != null) {
            String content = tv.getText().toString().trim();
            if (content.equals("")) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when s, after trimming, has exactly count characters and no inner space;
     * null fails. With count 11, twelve characters fail, and so do eleven characters that include
     * a space.
     */
    private boolean checkCount(String s, int count){
        if(s != null){
            s = s.trim();
            if(s.length() != count || s.indexOf(" ") != -1){
                return false;
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * Linear search by exact path; a null list gives false, so the first album pick removes
     * nothing.
     */
    private boolean containsMediaPath(List<BaseMedia> medias, String path) {
        if (medias == null) {
            return false;
        }
        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i).getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.btn_right_button1:
                // Opens the rejection reason panel; its confirm button sends CHECK_NO with the
                // typed reason.
                dialogType = 9;
                showDialog();
                break;
            case R.id.btn_right_button2: //审核通过
                // Approval is sent with an empty reason.
                check(DealRecordStatus.CHECK_YES.toString(), "");
                break;
            case R.id.ll_collaborate_with_zy_type1:
                // Both radio pairs store a string flag in customerDealInfo and then redraw; before
                // the record loads, the redraw helpers return without changing anything.
                if (customerDealInfo != null) {
                    customerDealInfo.inkeZy = "true";
                }
                inkeZy();
                break;
            case R.id.ll_collaborate_with_zy_type2:
                if (customerDealInfo != null) {
                    customerDealInfo.inkeZy = "false";
                }
                inkeZy();
                break;
            case R.id.ll_subscription_date_type1:
                if (customerDealInfo != null) {
                    customerDealInfo.earnestWay = EARNEST_WAY_FULL_DEPOSIT;
                }
                earnestWay();
                break;
            case R.id.ll_subscription_date_type2:
                if (customerDealInfo != null) {
                    customerDealInfo.earnestWay = EARNEST_WAY_TEMP_DEPOSIT;
                }
                earnestWay();
                break;

            case R.id.iv_select_subscription_book_date:
                showDatePicker(DATE_PICKER_TYPE_SUBSCRIPTION_BOOK_DATE);
                break;
            case R.id.iv_select_subscription_date:
                showDatePicker(DATE_PICKER_TYPE_SUBSCRIPTION_DATE);
                break;
            case R.id.iv_select_success_report_date:
                showDatePicker(DATE_PICKER_TYPE_SUCCESS_REPORT_DATE);
                break;

            case R.id.tv_product_type:
                showSelectTypeView(v, SELECT_TYPE_PRODUCT_TYPE, tv_product_type.getText().toString());
                break;
            case R.id.tv_product_property:
                showSelectTypeView(v, SELECT_TYPE_PRODUCT_PROPERTY, tv_product_property.getText().toString());
                break;
            case R.id.tv_houses_name:
                showSelectTypeView(v, SELECT_TYPE_HOUSE_NAME, tv_houses_name.getText().toString());
                break;
            case R.id.tv_houses_name2:
                showSelectTypeView(v, SELECT_TYPE_HOUSE_NAME2, tv_houses_name2.getText().toString());
                break;
            case R.id.tv_houses_name3:
                showSelectTypeView(v, SELECT_TYPE_HOUSE_NAME3, tv_houses_name3.getText().toString());
                break;
            case R.id.tv_houses_name4:
                showSelectTypeView(v, SELECT_TYPE_HOUSE_NAME4, tv_houses_name4.getText().toString());
                break;
            case R.id.tv_deal_type:
                showSelectTypeView(v, SELECT_TYPE_DEAL_TYPE, tv_deal_type.getText().toString());
                break;
            case R.id.tv_pay_type:
                showSelectTypeView(v, SELECT_TYPE_PAY_TYPE, tv_pay_type.getText().toString());
                break;

            case R.id.tv_fail_cause_dialog_cancel:
                dialogType = -1;
                showDialog();
                break;
            case R.id.tv_fail_cause_dialog_confirm:
                // A blank reason keeps the panel open with a prompt; otherwise the overlay closes
                // before the request, and check finishes the screen on success.
                if (et_fail_cause_dialog.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请填写审核不通过原因");
                    return;
                }
                dialogType = -1;
                showDialog();
                check(DealRecordStatus.CHECK_NO.toString(), et_fail_cause_dialog.getText().toString());
                break;

            case R.id.tv_pic_camera:
                // The camera needs both camera and storage permission, starting with camera, and
                // executeAction chains on to storage; the album needs only storage.
                permissionAction = PERMISSION_ACTION_CAMERA;
                checkPermission(Manifest.permission.CAMERA, PERMISSION_REQUEST_CODE_CAMERA, permissionAction);
                break;
            case R.id.tv_pic_album:
                permissionAction = PERMISSION_ACTION_PHOTO;
                checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE, permissionAction);
                break;
            case R.id.tv_pic_cancel:
                rel_dialog.setVisibility(View.GONE);
                break;
            case R.id.tv_dialog_cancel:
                rel_dialog.setVisibility(View.GONE);
                break;
            case R.id.tv_dialog_confirm:
                rel_dialog.setVisibility(View.GONE);
                // Acts on the mode the overlay was opened with. Delete modes remove the first item
                // whose path equals deletePath from both the grid list and the album selection, so
                // the picker no longer preselects it; mode 4 starts the upload.
                if (dialogType == 1) {
                    if (deletePath != null && reportItems != null && reportItems.size() > 0) {
                        for (int i = 0; i < reportItems.size(); i++) {
                            if (reportItems.get(i).path.equals(deletePath)) {
                                reportItems.remove(i);
                                break;
                            }
                        }
                        if (mReportSelectedMedia != null) {
                            for (int i = 0; i < mReportSelectedMedia.size(); i++) {
                                if (mReportSelectedMedia.get(i).getPath().equals(deletePath)) {
                                    mReportSelectedMedia.remove(i);
                                    break;
                                }
                            }
                        }
                        reportAdapter.setData(reportItems);
                    }
                } else if (dialogType == 3) {
                    if (deletePath != null && transactionItems != null && transactionItems.size() > 0) {
                        for (int i = 0; i < transactionItems.size(); i++) {
                            if (transactionItems.get(i).path.equals(deletePath)) {
                                transactionItems.remove(i);
                                break;
                            }
                        }
                        if (mTransactionSelectedMedia != null) {
                            for (int i = 0; i < mTransactionSelectedMedia.size(); i++) {
                                if (mTransactionSelectedMedia.get(i).getPath().equals(deletePath)) {
                                    mTransactionSelectedMedia.remove(i);
                                    break;
                                }
                            }
                        }
                        transactionAdapter.setData(transactionItems);
                    }
                } else if (dialogType == 8) {
                    if (deletePath != null && otherItems != null && otherItems.size() > 0) {
                        for (int i = 0; i < otherItems.size(); i++) {
                            if (otherItems.get(i).path.equals(deletePath)) {
                                otherItems.remove(i);
                                break;
                            }
                        }
                        if (mOtherSelectedMedia != null) {
                            for (int i = 0; i < mOtherSelectedMedia.size(); i++) {
                                if (mOtherSelectedMedia.get(i).getPath().equals(deletePath)) {
                                    mOtherSelectedMedia.remove(i);
                                    break;
                                }
                            }
                        }
                        otherAdapter.setData(otherItems);
                    }
                } else if (dialogType == 4) {
                    submit();
                }
                break;

            case R.id.tv_submit:
                // Checks run in form order and stop at the first empty or invalid field, whose
                // message is shown; a level 2, 3 or 4 house is required only while its row is
                // visible.
                if (customerDealInfo == null) {
                    return;
                }
                String message = "";
                if (checkContentEmpty(et_entire_customer_name)) {
                    message = "客户全名不能为空";
                } else if (checkContentEmpty(et_entire_customer_phone)) {
                    message = "电话全号不能为空";
                }else if (!checkCount(et_entire_customer_phone.getText().toString().trim(), 11)) {
                    message = "请填写11位手机号码";
                }else if (checkContentEmpty(et_customer_id_card)) {
                    message = "身份证号码不能为空";
                } else if (checkContentEmpty(tv_product_property)) {
                    message = "未选择产品性质";
                } else if (checkContentEmpty(tv_houses_name)) {
                    message = "未选择楼盘/栋苑";
                } else if (ll_houses_name2.getVisibility() == View.VISIBLE && checkContentEmpty(tv_houses_name2)) {
                    message = "未选择楼盘/栋苑";
                } else if (ll_houses_name3.getVisibility() == View.VISIBLE && checkContentEmpty(tv_houses_name3)) {
                    message = "未选择楼盘/栋苑";
                } else if (ll_houses_name4.getVisibility() == View.VISIBLE && checkContentEmpty(tv_houses_name4)) {
                    message = "未选择楼盘/栋苑";
                } else if (checkContentEmpty(tv_deal_type)) {
                    message = "未选择交易类型";
                } else if (checkContentEmpty(et_floor_name)) {
                    message = "楼层不能为空";
                } else if (checkContentEmpty(et_room_number)) {
                    message = "房号不能为空";
                } else if (checkContentEmpty(et_square)) {
                    message = "面积不能为空";
                } else if (checkContentEmpty(et_deal_price)) {
                    message = "成交价（元）不能为空";
                } else if (checkContentEmpty(et_subscription_price)) {
                    message = "订金金额（元）不能为空";
                } else if (checkContentEmpty(tv_subscription_date)) {
                    message = "请选择订金日期";
                } else if (customerDealInfo.earnestWay == null || customerDealInfo.earnestWay.equals("")) {
                    message = "请选择订金日期";
                } else if (checkContentEmpty(tv_pay_type)) {
                    message = "请选择付款方式";
                }
                if (!message.equals("")) {
                    ToastUtils.showShort(message);
                    return;
                }
                // At least one report image and one transaction image are required; other images
                // are optional.
                boolean validReportItems = true;
                boolean validTransactionItems = true;
                if (reportItems == null || reportItems.size() == 0) {
                    validReportItems = false;
                }
                if (transactionItems == null || transactionItems.size() == 0) {
                    validTransactionItems = false;
                }
                if (!validReportItems) {
                    Toast.makeText(context, "请上传报备资料", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!validTransactionItems) {
                    Toast.makeText(context, "请上传成交资料", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Form values and file lists are copied into customerDealInfo before the confirm
                // overlay opens, so what is confirmed is what submit sends.
                updateSubmitParams();

                dialogType = 4;
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Copies trimmed form values into customerDealInfo, then splits each grid into server images
     * it keeps and new files it uploads. A path found in that grid's _tmp snapshot is kept by name
     * in the comma list; any other path is added to fileMap.
     */
    private void updateSubmitParams() {
        customerDealInfo.customerFullName = et_entire_customer_name.getText().toString().trim();
        customerDealInfo.customerFullPhone = et_entire_customer_phone.getText().toString().trim();
        customerDealInfo.customerCardNo = et_customer_id_card.getText().toString().trim();
        customerDealInfo.dealDate = tv_success_report_date.getText().toString().trim();
        customerDealInfo.subscriptionDate = tv_subscription_book_date.getText().toString().trim();
        customerDealInfo.dealBuild = et_floor_name.getText().toString().trim();
        customerDealInfo.dealCell = et_room_number.getText().toString().trim();
        customerDealInfo.dealSquare = et_square.getText().toString().trim();
        customerDealInfo.dealTotal = et_deal_price.getText().toString().trim();
        customerDealInfo.earnestDate = tv_subscription_date.getText().toString().trim();
        customerDealInfo.deposit = et_subscription_price.getText().toString().trim();
        customerDealInfo.dealRemark = et_mark.getText().toString().trim();

        reportUploadItems = null;
        String tmpReportStr = "";
        transactionUploadItems = null;
        String tmpTransactionStr = "";
        otherUploadItems = null;
        String tmpOtherStr = "";
        fileMap = new HashMap<>();
        // An empty grid sends a zero count and an empty path list.
        if (reportItems == null || reportItems.size() <= 0) {
            customerDealInfo.reportImgNum = "0";
            customerDealInfo.reportImgs = "";
        } else {
            reportUploadItems = new ArrayList<>();
            // With snapshot a,b and shown items b,x: b matches and goes into reportImgs as b, x
            // does not and becomes reportImg0, so reportImgNum is 1. Without a snapshot, every
            // shown item is uploaded.
            if (reportItems_tmp != null && reportItems_tmp.size() != 0) {
                boolean flag = false;
                for (int i = 0; i < reportItems.size(); i++) {
                    AlbumInfo.ImageItem imageItem = reportItems.get(i);
                    flag = false;
                    for (int j = 0; j < reportItems_tmp.size(); j++) {
                        if (imageItem.path.equals(reportItems_tmp.get(j).path)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        reportUploadItems.add(imageItem);
                    } else {
                        if (!tmpReportStr.equals("")) {
                            tmpReportStr += ",";
                        }
                        tmpReportStr += imageItem.path;
                    }
                }
            } else {
                // This reuses the shown list itself rather than a copy.
                reportUploadItems = reportItems;
            }

            // Each upload prefers a file in cachePath named by the md5 of its path plus .jpg and
            // falls back to the path itself; keys count from 0 in upload order.
            for (int i = 0; i < reportUploadItems.size(); i++) {
                File f = new File(cachePath, AlbumBitmapUtils.md5(reportUploadItems.get(i).path) + ".jpg");
                if (!f.exists()) {
                    f = new File(reportUploadItems.get(i).path);
                }
                fileMap.put("reportImg" + i, f.getAbsolutePath());
            }
            customerDealInfo.reportImgNum = reportUploadItems.size() + "";
            customerDealInfo.reportImgs = tmpReportStr;
        }

        // Same split for other images, under otherImg keys and the otherImgs list.
        if (otherItems == null || otherItems.size() <= 0) {
            customerDealInfo.otherImgNum = "0";
            customerDealInfo.otherImgs = "";
        } else {
            otherUploadItems = new ArrayList<>();
            if (otherItems_tmp != null && otherItems_tmp.size() != 0) {
                boolean flag = false;
                for (int i = 0; i < otherItems.size(); i++) {
                    AlbumInfo.ImageItem imageItem = otherItems.get(i);
                    flag = false;
                    for (int j = 0; j < otherItems_tmp.size(); j++) {
                        if (imageItem.path.equals(otherItems_tmp.get(j).path)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        otherUploadItems.add(imageItem);
                    } else {
                        if (!tmpOtherStr.equals("")) {
                            tmpOtherStr += ",";
                        }
                        tmpOtherStr += imageItem.path;
                    }
                }
            } else {
                otherUploadItems = otherItems;
            }

            for (int i = 0; i < otherUploadItems.size(); i++) {
                File f = new File(cachePath, AlbumBitmapUtils.md5(otherUploadItems.get(i).path) + ".jpg");
                if (!f.exists()) {
                    f = new File(otherUploadItems.get(i).path);
                }
                fileMap.put("otherImg" + i, f.getAbsolutePath());
            }
            customerDealInfo.otherImgNum = otherUploadItems.size() + "";
            customerDealInfo.otherImgs = tmpOtherStr;
        }

        // Same split for transaction images, under dealImg keys and the dealImgs list.
        if (transactionItems == null || transactionItems.size() <= 0) {
            customerDealInfo.dealImgNum = "0";
            customerDealInfo.dealImgs = "";
        } else {
            transactionUploadItems = new ArrayList<>();
            if (transactionItems_tmp != null && transactionItems_tmp.size() != 0) {
                boolean flag = false;
                for (int i = 0; i < transactionItems.size(); i++) {
                    AlbumInfo.ImageItem imageItem = transactionItems.get(i);
                    flag = false;
                    for (int j = 0; j < transactionItems_tmp.size(); j++) {
                        if (imageItem.path.equals(transactionItems_tmp.get(j).path)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        transactionUploadItems.add(imageItem);
                    } else {
                        if (!tmpTransactionStr.equals("")) {
                            tmpTransactionStr += ",";
                        }
                        tmpTransactionStr += imageItem.path;
                    }
                }
            } else {
                transactionUploadItems = transactionItems;
            }

            for (int i = 0; i < transactionUploadItems.size(); i++) {
                File f = new File(cachePath, AlbumBitmapUtils.md5(transactionUploadItems.get(i).path) + ".jpg");
                if (!f.exists()) {
                    f = new File(transactionUploadItems.get(i).path);
                }
                fileMap.put("dealImg" + i, f.getAbsolutePath());
            }
            customerDealInfo.dealImgNum = transactionUploadItems.size() + "";
            customerDealInfo.dealImgs = tmpTransactionStr;
        }
    }

    /**
     * 订金方式
     */
    private void earnestWay() {
        // Does nothing until the record and its earnestWay are known; an unrecognized value clears
        // both rings.
        if (customerDealInfo == null || customerDealInfo.earnestWay == null) {
            return;
        }
        if (iv_subscription_date_type1 != null) {
            if (customerDealInfo.earnestWay.equals(EARNEST_WAY_FULL_DEPOSIT)) {
                iv_subscription_date_type1.setBackgroundResource(R.drawable.saa_select_ring);
                iv_subscription_date_type2.setBackgroundResource(R.drawable.saa_unselect_ring);
            } else if (customerDealInfo.earnestWay.equals(EARNEST_WAY_TEMP_DEPOSIT)) {
                iv_subscription_date_type2.setBackgroundResource(R.drawable.saa_select_ring);
                iv_subscription_date_type1.setBackgroundResource(R.drawable.saa_unselect_ring);
            } else {
                iv_subscription_date_type1.setBackgroundResource(R.drawable.saa_unselect_ring);
                iv_subscription_date_type2.setBackgroundResource(R.drawable.saa_unselect_ring);
            }
        }
    }

    /**
     * 是否与置业合作
     */
    private void inkeZy() {
        // inkeZy holds the strings true or false; any other value leaves both rings unselected.
        if (customerDealInfo == null || customerDealInfo.inkeZy == null) {
            return;
        }
        if (iv_collaborate_with_zy_type1 != null) {
            if (customerDealInfo.inkeZy.equals("true")) {
                iv_collaborate_with_zy_type1.setBackgroundResource(R.drawable.saa_select_ring);
                iv_collaborate_with_zy_type2.setBackgroundResource(R.drawable.saa_unselect_ring);
            } else if (customerDealInfo.inkeZy.equals("false")) {
                iv_collaborate_with_zy_type2.setBackgroundResource(R.drawable.saa_select_ring);
                iv_collaborate_with_zy_type1.setBackgroundResource(R.drawable.saa_unselect_ring);
            } else {
                iv_collaborate_with_zy_type1.setBackgroundResource(R.drawable.saa_unselect_ring);
                iv_collaborate_with_zy_type2.setBackgroundResource(R.drawable.saa_unselect_ring);
            }
        }
    }

    /**
     * Launches the system camera for the grid named by the tv_pic_album tag, which showDialog set
     * when the add overlay opened.
     */
    private void toCamera() {
        et_entire_customer_name.clearFocus();
        et_entire_customer_phone.clearFocus();
        et_customer_id_card.clearFocus();

        String type = (String) tv_pic_album.getTag();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each shot gets a new timestamp-named file kept in tmp_file; onActivityResult reads the
        // photo from it, and onSaveInstanceState keeps its path across recreation.
        tmp_file = new File(AlbumBitmapUtils.getCacheDirectory(getApplicationContext(), true), System.currentTimeMillis() + ".jpg");
        // getUriForFile gives a FileProvider content URI on Android N and later, where a plain
        // file URI cannot be handed to another app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(this, tmp_file));

        // The limit counts the images already in the grid, server ones included; a full grid shows
        // a toast instead of opening the camera, but the overlay still closes.
        if (type.equals(TYPE_REPORT)) {
            if (reportItems != null && reportItems.size() >= reportMaxCount) {
                Toast.makeText(context, "最多可传" + reportMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            } else {
                startActivityForResult(intent, REPORT_REQUEST_CAMERA_CODE);
            }
        } else if (type.equals(TYPE_TRANSACTION)) {
            if (transactionItems != null && transactionItems.size() >= transactionMaxCount) {
                Toast.makeText(context, "最多可传" + transactionMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            } else {
                startActivityForResult(intent, TRANSACTION_REQUEST_CAMERA_CODE);
            }
        } else if (type.equals(TYPE_OTHER)) {
            if (otherItems != null && otherItems.size() >= otherMaxCount) {
                Toast.makeText(context, "最多可传" + otherMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            } else {
                startActivityForResult(intent, OTHER_REQUEST_CAMERA_CODE);
            }
        }
        rel_dialog.setVisibility(View.GONE);
    }

    /**
     * Opens the Boxing multi-image picker with a camera entry, GIFs allowed and the grid's limit,
     * passing the previous selection so it comes back preselected; the result arrives under that
     * grid's picker request code.
     */
    private void toPhoto() {
        String type = (String) tv_pic_album.getTag();
        if (type.equals(TYPE_REPORT)) {
            BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(R.drawable.icon_camera).needGif().withMaxCount(reportMaxCount);
            Boxing.of(config).withIntent(SettlementApplyActivity.this, BoxingActivity.class, mReportSelectedMedia).start(SettlementApplyActivity.this, REPORT_REQUEST_PIC_CODE);
        } else if (type.equals(TYPE_TRANSACTION)) {
            BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(R.drawable.icon_camera).needGif().withMaxCount(transactionMaxCount);
            Boxing.of(config).withIntent(SettlementApplyActivity.this, BoxingActivity.class, mTransactionSelectedMedia).start(SettlementApplyActivity.this, TRANSACTION_REQUEST_PIC_CODE);
        } else if (type.equals(TYPE_OTHER)) {
            BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(R.drawable.icon_camera).needGif().withMaxCount(otherMaxCount);
            Boxing.of(config).withIntent(SettlementApplyActivity.this, BoxingActivity.class, mOtherSelectedMedia).start(SettlementApplyActivity.this, OTHER_REQUEST_PIC_CODE);
        }
        rel_dialog.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the overlay, and leaves the screen only when no panel is showing.
        if (rel_dialog.getVisibility() == View.VISIBLE) {
            rel_dialog.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog that a pending request may still be showing.
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Resets every panel inside rel_dialog and then shows the one for dialogType, so panels never
     * stack.
     */
    private void showDialog() {
        closeKeyBord();

        tv_hint.setVisibility(View.GONE);
        ll_select_type.setVisibility(View.GONE);
        ll_choice.setVisibility(View.GONE);
        ll_fail_cause_dialog.setVisibility(View.GONE);

        ll_add_pic.setVisibility(View.GONE);
        if (dialogType == 0) {
            ll_add_pic.setVisibility(View.VISIBLE);
            ll_choice.setVisibility(View.GONE);
            rel_dialog.setVisibility(View.VISIBLE);
        } else if (dialogType == 1) {
            tv_choice_hint.setText("是否确认删除");
            ll_add_pic.setVisibility(View.GONE);
            ll_choice.setVisibility(View.VISIBLE);
            rel_dialog.setVisibility(View.VISIBLE);
        } else if (dialogType == 2) {
            ll_add_pic.setVisibility(View.VISIBLE);
            ll_choice.setVisibility(View.GONE);
            rel_dialog.setVisibility(View.VISIBLE);
        } else if (dialogType == 3) {
            tv_choice_hint.setText("是否确认删除");
            ll_add_pic.setVisibility(View.GONE);
            ll_choice.setVisibility(View.VISIBLE);
            rel_dialog.setVisibility(View.VISIBLE);
        } else if (dialogType == 4) {
            tv_choice_hint.setText("是否确认提交");
            ll_add_pic.setVisibility(View.GONE);
            ll_choice.setVisibility(View.VISIBLE);
            rel_dialog.setVisibility(View.VISIBLE);
        } else if (dialogType == 5) {
            ll_add_pic.setVisibility(View.GONE);
            ll_choice.setVisibility(View.GONE);
            tv_hint.setVisibility(View.VISIBLE);
            tv_hint.setText("结算申请正在提交...");
            rel_dialog.setVisibility(View.VISIBLE);
        } else if (dialogType == 6) {
            ll_add_pic.setVisibility(View.GONE);
            ll_choice.setVisibility(View.GONE);
            tv_hint.setVisibility(View.VISIBLE);
            rel_dialog.setVisibility(View.VISIBLE);
            tv_hint.setText("提交成功");
            // The one-second delay keeps the success text visible before the handler finishes the
            // screen.
            Message msg = new Message();
            msg.what = SUBMIT_SUCCESS;
            handler.sendMessageDelayed(msg, 1000);
        } else if (dialogType == 7) {
            ll_add_pic.setVisibility(View.VISIBLE);
            ll_choice.setVisibility(View.GONE);
            rel_dialog.setVisibility(View.VISIBLE);
        } else if (dialogType == 8) {
            tv_choice_hint.setText("是否确认删除");
            ll_add_pic.setVisibility(View.GONE);
            ll_choice.setVisibility(View.VISIBLE);
            rel_dialog.setVisibility(View.VISIBLE);
        } else if (dialogType == 9) {
            ll_fail_cause_dialog.setVisibility(View.VISIBLE);
            rel_dialog.setVisibility(View.VISIBLE);
        } else {
            rel_dialog.setVisibility(View.GONE);
        }

        // Tags tv_pic_album with the grid this mode belongs to; toCamera and toPhoto read the tag
        // after the permission steps, and modes without a grid set it to empty.
        if (dialogType == 0 || dialogType == 1) {
            tv_pic_album.setTag(TYPE_REPORT);
        } else if (dialogType == 2 || dialogType == 3) {
            tv_pic_album.setTag(TYPE_TRANSACTION);
        } else if (dialogType == 7 || dialogType == 8) {
            tv_pic_album.setTag(TYPE_OTHER);
        } else {
            tv_pic_album.setTag("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("resultCode=" + resultCode + " requestCode=" + requestCode);
        switch (requestCode) {
            case REPORT_REQUEST_CODE:
                // PhotoPreviewActivity reports edits with result code 1 and the full new list
                // under items; that list replaces the grid's list wholesale.
                if (resultCode == 1) {
                    Bundle extras = data.getExtras();
                    ArrayList<AlbumInfo.ImageItem> items = (ArrayList<AlbumInfo.ImageItem>) extras.get("items");
                    if (items == null) {
                        return;
                    }
                    reportItems = items;
                    reportAdapter.setData(reportItems);
                }
                break;
            case TRANSACTION_REQUEST_CODE:
                if (resultCode == 1) {
                    Bundle extras = data.getExtras();
                    ArrayList<AlbumInfo.ImageItem> items = (ArrayList<AlbumInfo.ImageItem>) extras.get("items");
                    if (items == null) {
                        return;
                    }
                    transactionItems = items;
                    transactionAdapter.setData(transactionItems);
                }
                break;
            case OTHER_REQUEST_CODE:
                if (resultCode == 1) {
                    Bundle extras = data.getExtras();
                    ArrayList<AlbumInfo.ImageItem> items = (ArrayList<AlbumInfo.ImageItem>) extras.get("items");
                    if (items == null) {
                        return;
                    }
                    otherItems = items;
                    otherAdapter.setData(otherItems);
                }
                break;
            case REPORT_REQUEST_CAMERA_CODE:
                // The camera wrote into tmp_file; photos larger than 300 KB, that is 307200 bytes,
                // are shrunk in place before being added to the grid.
                if (resultCode == RESULT_OK) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    AlbumInfo.ImageItem imageItem = albumInfo.new ImageItem();
                    imageItem.isSelected = true;
                    if (tmp_file.exists() && tmp_file.length() > 300 * 1024) {
                        //图片太大，需要压缩
                        try {
                            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(tmp_file));
                            //使用BitmapFactory 边界为true，设置显示大小
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(bis, null, options);
                            bis.close();

                            // The first pass decoded only the bounds to read the height. The loop
                            // finds the smallest power of two that brings the height to 1000 px or
                            // less: a 4000 px tall photo steps through 4000, 2000 and 1000, so
                            // scale is 2 and inSampleSize is 4.
                            int scale = 0;
                            int maxShowPx = 1000;
                            while (options.outHeight >> scale > maxShowPx) {
                                scale++;
                            }

                            bis = new BufferedInputStream(new FileInputStream(tmp_file));
                            options.inSampleSize = (int) Math.pow(2.0D, scale);
                            options.inJustDecodeBounds = false;
                            Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
                            bis.close();

                            // The decoded bitmap is written back over the same file as JPEG at
                            // quality 80; on an exception the error is logged and the item is
                            // still added with the same path.
                            FileOutputStream fos = new FileOutputStream(tmp_file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            fos.close();
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("BitmapUtils" + "  " + "文件解析出错");
                        }
                    }
                    imageItem.path = tmp_file.getAbsolutePath();
                    reportItems.add(imageItem);
                    reportAdapter.setData(reportItems);
                }
                break;
            case TRANSACTION_REQUEST_CAMERA_CODE:
                // Same capture handling for the transaction grid.
                if (resultCode == RESULT_OK) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    AlbumInfo.ImageItem imageItem = albumInfo.new ImageItem();
                    imageItem.isSelected = true;
                    if (tmp_file.exists() && tmp_file.length() > 300 * 1024) {
                        //图片太大，需要压缩
                        try {
                            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(tmp_file));
                            //使用BitmapFactory 边界为true，设置显示大小
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(bis, null, options);
                            bis.close();

                            int scale = 0;
                            int maxShowPx = 1000;
                            while (options.outHeight >> scale > maxShowPx) {
                                scale++;
                            }

                            bis = new BufferedInputStream(new FileInputStream(tmp_file));
                            options.inSampleSize = (int) Math.pow(2.0D, scale);
                            options.inJustDecodeBounds = false;
                            Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
                            bis.close();

                            FileOutputStream fos = new FileOutputStream(tmp_file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            fos.close();
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("BitmapUtils" + "  " + "文件解析出错");
                        }
                    }
                    imageItem.path = tmp_file.getAbsolutePath();
                    transactionItems.add(imageItem);
                    transactionAdapter.setData(transactionItems);
                }
                break;
            case OTHER_REQUEST_CAMERA_CODE:
                // Same capture handling for the other grid.
                if (resultCode == RESULT_OK) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    AlbumInfo.ImageItem imageItem = albumInfo.new ImageItem();
                    imageItem.isSelected = true;
                    if (tmp_file.exists() && tmp_file.length() > 300 * 1024) {
                        //图片太大，需要压缩
                        try {
                            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(tmp_file));
                            //使用BitmapFactory 边界为true，设置显示大小
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(bis, null, options);
                            bis.close();

                            int scale = 0;
                            int maxShowPx = 1000;
                            while (options.outHeight >> scale > maxShowPx) {
                                scale++;
                            }

                            bis = new BufferedInputStream(new FileInputStream(tmp_file));
                            options.inSampleSize = (int) Math.pow(2.0D, scale);
                            options.inJustDecodeBounds = false;
                            Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
                            bis.close();

                            FileOutputStream fos = new FileOutputStream(tmp_file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            fos.close();
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("BitmapUtils" + "  " + "文件解析出错");
                        }
                    }
                    imageItem.path = tmp_file.getAbsolutePath();
                    otherItems.add(imageItem);
                    otherAdapter.setData(otherItems);
                }
                break;
            case REPORT_REQUEST_PIC_CODE:
                if (resultCode == RESULT_OK) {
                    // The previous selection is held before being replaced, because the removal
                    // below must know which shown paths came from the last album pick.
                    ArrayList<BaseMedia> previousReportMedia = mReportSelectedMedia;
                    mReportSelectedMedia = Boxing.getResult(data);
                    if (reportItems == null) {
                        reportItems = new ArrayList<>();
                    }
                    // Walks backwards so that removing an entry does not shift the entries still
                    // to be visited. Local paths from the previous album selection are dropped.
                    // Server images and camera shots stay, and the picker's full selection is then
                    // appended again.
                    for (int i = reportItems.size() - 1; i >= 0; i--) {
                        if (!reportItems.get(i).path.contains("http") && containsMediaPath(previousReportMedia, reportItems.get(i).path)) {
                            reportItems.remove(i);
                        }
                    }
                    if (mReportSelectedMedia != null) {
                        AlbumInfo albumInfo = new AlbumInfo();
                        for (int i = 0; i < mReportSelectedMedia.size(); i++) {
                            AlbumInfo.ImageItem item = albumInfo.new ImageItem();
                            String path = mReportSelectedMedia.get(i).getPath();
                            item.path = path;
                            // The name keeps the leading slash: a path of /sdcard/DCIM/a.jpg gives
                            // /a.jpg.
                            item.name = path.substring(path.lastIndexOf("/"));
                            item.size = mReportSelectedMedia.get(i).getSize() + "";
                            item.isSelected = true;
                            reportItems.add(item);
                        }
                    }
                    reportAdapter.setData(reportItems);
                }
                break;
            case TRANSACTION_REQUEST_PIC_CODE:
                if (resultCode == RESULT_OK) {
                    // Same replace-and-append as the report branch, for transaction images.
                    ArrayList<BaseMedia> previousTransactionMedia = mTransactionSelectedMedia;
                    mTransactionSelectedMedia = Boxing.getResult(data);
                    if (transactionItems == null) {
                        transactionItems = new ArrayList<>();
                    }
                    for (int i = transactionItems.size() - 1; i >= 0; i--) {
                        if (!transactionItems.get(i).path.contains("http") && containsMediaPath(previousTransactionMedia, transactionItems.get(i).path)) {
                            transactionItems.remove(i);
                        }
                    }
                    if (mTransactionSelectedMedia != null) {
                        AlbumInfo albumInfo = new AlbumInfo();
                        for (int i = 0; i < mTransactionSelectedMedia.size(); i++) {
                            AlbumInfo.ImageItem item = albumInfo.new ImageItem();
                            String path = mTransactionSelectedMedia.get(i).getPath();
                            item.path = path;
                            item.name = path.substring(path.lastIndexOf("/"));
                            item.size = mTransactionSelectedMedia.get(i).getSize() + "";
                            item.isSelected = true;
                            transactionItems.add(item);
                        }
                    }
                    transactionAdapter.setData(transactionItems);
                }
                break;
            case OTHER_REQUEST_PIC_CODE:
                if (resultCode == RESULT_OK) {
                    // Same replace-and-append as the report branch, for other images.
                    ArrayList<BaseMedia> previousOtherMedia = mOtherSelectedMedia;
                    mOtherSelectedMedia = Boxing.getResult(data);
                    if (otherItems == null) {
                        otherItems = new ArrayList<>();
                    }
                    for (int i = otherItems.size() - 1; i >= 0; i--) {
                        if (!otherItems.get(i).path.contains("http") && containsMediaPath(previousOtherMedia, otherItems.get(i).path)) {
                            otherItems.remove(i);
                        }
                    }
                    if (mOtherSelectedMedia != null) {
                        AlbumInfo albumInfo = new AlbumInfo();
                        for (int i = 0; i < mOtherSelectedMedia.size(); i++) {
                            AlbumInfo.ImageItem item = albumInfo.new ImageItem();
                            String path = mOtherSelectedMedia.get(i).getPath();
                            item.path = path;
                            item.name = path.substring(path.lastIndexOf("/"));
                            item.size = mOtherSelectedMedia.get(i).getSize() + "";
                            item.isSelected = true;
                            otherItems.add(item);
                        }
                    }
                    otherAdapter.setData(otherItems);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Below API 23 permissions are granted at install, so the action runs directly; on newer
     * systems a missing grant triggers a request whose answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkPermission(String permission, int requestCode, String permissionAction) {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasPermission = checkSelfPermission(permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, requestCode);
            } else {
                executeAction(permission, permissionAction);
            }
        } else {
            executeAction(permission, permissionAction);
        }
    }

    /**
     * For the camera action, a granted camera permission leads on to the storage check, and only a
     * granted storage permission reaches toCamera; the album action goes straight to toPhoto.
     */
    private void executeAction(String permission, String permissionAction) {
        if (permissionAction == null) {
            return;
        }
        if (permissionAction.equals(PERMISSION_ACTION_PHOTO)) {
            toPhoto();
        } else if (permissionAction.equals(PERMISSION_ACTION_CAMERA)) {
            if (permission.equals(Manifest.permission.CAMERA)) {
                checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE, permissionAction);
            } else {
                toCamera();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Looks for the requested permission among the results; a grant resumes the pending
        // action, and a refusal shows a dialog asking for the permission to be enabled.
        boolean flag = true;
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                flag = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    // A storage grant resumes either the album or the camera, whichever
                    // permissionAction names.
                    if (permissionAction.equals(PERMISSION_ACTION_PHOTO)) {
                        toPhoto();
                    } else if (permissionAction.equals(PERMISSION_ACTION_CAMERA)) {
                        toCamera();
                    }
                } else {
                    DialogUtils.showPermissionDialog(SettlementApplyActivity.this, "请先开启存储权限才能正常使用该功能。", null);
                }
                break;
            case PERMISSION_REQUEST_CODE_CAMERA:
                flag = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    // A camera grant moves on to the storage check; the camera opens only after
                    // that second step succeeds.
                    if (permissionAction.equals(PERMISSION_ACTION_CAMERA)) {
                        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE, permissionAction);
                    }
                } else {
                    DialogUtils.showPermissionDialog(SettlementApplyActivity.this, "在设置-应用-盈客-权限中开启存储空间权限，以正常使用盈客功能", null);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 跳转到系统设置页面
     */
    private void toSettingActivity() {
        // Opens this app's detail page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public static Uri getUriForFile(Context context, File file) {
        // Throws NullPointerException for a null context or file. The authority string has to
        // match the app's FileProvider declaration, or FileProvider.getUriForFile rejects the
        // file.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "cn.belvazo.yingke.file.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
