/*
 * Asks the server for the user's bank card verification status and, when the reply calls for it,
 * shows a bank authentication dialog on the current activity. checkBank tests connectivity,
 * requests IP.checkBankCar and turns the JSON reply into either onResult or onFail on the caller's
 * callback. checkBankCar uses it through the shared singleton and keeps at most one dialog open
 * with the isShowing flag, which is cleared only when the dialog calls onHidden on the callBack
 * field.
 */
package cn.belvazo.yingke.utils;

import android.app.Activity;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.bean.AuthenticationResult;
import cn.belvazo.yingke.view.DialogUtils;

import com.google.gson.Gson;

import java.io.IOException;

/**
 * 银行卡认证弹窗工具类
 */
public class AuthenticationUtil {

    private boolean isShowing = false;
    private static AuthenticationUtil mAuthenticationUtil;

    public interface AuthenticationCallBank {
        void onResult(String verified_status, boolean is_bank_message);

        void onFail(String msg);
    }

    /**
     * Creates one shared instance on first call and returns it afterwards, so every caller shares
     * the same isShowing flag.
     */
    public static AuthenticationUtil getInstance() {
        if (mAuthenticationUtil == null) {
            mAuthenticationUtil = new AuthenticationUtil();
        }
        return mAuthenticationUtil;
    }

    public void checkBank(final AuthenticationCallBank callBank) {
        // Offline, it fails at once with a network hint and sends no request.
        boolean isNet = new InternetUtils(MyApplication.getContext()).getNetConnect();
        if (!isNet) {
            if (callBank != null) {
                callBank.onFail("请检查网络数据");
            }
            return;
        }
        OkHttpUtils.getAsyn(IP.checkBankCar, new OkHttpUtils.StringCallback() {
            @Override
            public void onFailure(IOException e) {
                if (callBank != null) {
                    callBank.onFail("加载失败");
                }
            }

            @Override
            public void onResponse(String s) {
                try {
                    //将返回值中为空字符串的 "data":"" 替换为 "data":{}
                    if (s.indexOf("\"data\":\"\"") > 0) {
                        s = s.replace("\"data\":\"\"", "\"data\":{}");
                    }
                    AuthenticationResult dialogResult = new Gson().fromJson(s, AuthenticationResult.class);
                    // Only result code 10000 counts as success; any other code passes the server's
                    // msg to onFail. An exception here or inside the caller's onResult is caught
                    // below and reported as a parse failure.
                    if (dialogResult.result.equals("10000")) {
                        if (callBank != null) {
                            callBank.onResult(dialogResult.data.verified_status,dialogResult.data.is_bank_message);
                        }
                    } else {
                        if (callBank != null) {
                            callBank.onFail(dialogResult.msg);
                        }
                    }
                } catch (Throwable e) {
                    if (callBank != null) {
                        callBank.onFail("数据解析失败");
                    }
                }
            }
        });
    }

    /**
     * 弹窗回调
     */
    private DialogCallBack callBack = new DialogCallBack() {
        @Override
        public void onHidden() {
            isShowing = false;
        }
    };

    public void checkBankCar() {
        LogUtils.i("银行卡");
        if (isShowing)
            return;
        getInstance().checkBank(new AuthenticationUtil.AuthenticationCallBank() {
            @Override
            public void onResult(String verified_status, boolean is_bank_message) {
                LogUtils.i("银行卡2");
                // No dialog for these two statuses, nor when no bank message is needed; failures
                // only show a toast.
                if (verified_status.equals("AUDIT_FAILURE") || verified_status.equals("NOT_VERIFIED")) {
                    return;
                }
                if (!is_bank_message) {
                    return;
                }
                Activity mActivity = MyApplication.getMActivity();
                // Checked again because another checkBankCar call may have opened the dialog while
                // this request was pending.
                if (mActivity == null || isShowing) return;
                isShowing = true;
                DialogUtils.BankAuthenticationDialog(mActivity,callBack);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    public interface DialogCallBack {
        void onHidden();
    }
}
