/*
 * Drives sign-up, password reset and password change through the app's own screens under
 * Robolectric, starting from MainActivity or from a screen built directly, then checks what the
 * backend's store holds and what SharedPreferencesUtil saved. Small helpers type into fields, tick
 * boxes and read text by view id, either from an activity's decor view or from any view root such
 * as a dialog or fragment. SMS codes are never guessed: smsCode taps the send button and reads the
 * code row the backend stored for that phone. The field main is replaced by each startApp call, so
 * later taps on it reach the newest main screen.
 */
package cn.belvazo.yingke;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.belvazo.yingke.activity.BrokerRegisterActivity;
import cn.belvazo.yingke.activity.ExitDialog;
import cn.belvazo.yingke.activity.CooperativePartnerRegisterActivity;
import cn.belvazo.yingke.activity.ForgotPasswordActivity;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.NdependentBrokerRegisterActivity;
import cn.belvazo.yingke.activity.PersondataActivity;
import cn.belvazo.yingke.activity.QrCodeInvitationRegisterActivity;
import cn.belvazo.yingke.activity.RegisterActivity;
import cn.belvazo.yingke.activity.RegisterResultActivity;
import cn.belvazo.yingke.activity.SetPasswordActivity;
import cn.belvazo.yingke.activity.SettingActivity;
import cn.belvazo.yingke.activity.UpdataPasswordActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.fragment.RegisterCompanyFragment;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.album.ui.BoxingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up and passwords: each job from the app's start, against the backend stand-in. */
public class SignUpTest extends AppTestCase {

    /**
     * A phone with no account yet, used for the sign-ups; one test asserts user(NEW_PHONE) is null
     * after step one.
     */
    private static final String NEW_PHONE = "13712345678";
    /**
     * An existing member, used as referrer and for reset and login; its stored passWord is
     * expected to be abc123 until a test changes it.
     */
    private static final String MEMBER = "13800138000";

    /**
     * Set by startApp; openChangePassword and the logout test tap views on it after moving to
     * other screens, so it must hold the main screen built last.
     */
    private MainActivity main;

    /**
     * Replaces main with a fresh MainActivity taken through setup().
     */
    private void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Main → Me → 登录. */
    private LoginActivity openLogin() {
        // Follows the path a user takes, the Me tab and then the login link; the link is tapped
        // only once the condition finds it, since tapping a null view would throw.
        startApp();
        main.findViewById(R.id.rb_mine).performClick();
        waitFor("the profile tab", () -> main.findViewById(R.id.tv_my_login) != null);
        main.findViewById(R.id.tv_my_login).performClick();
        return follow(LoginActivity.class);
    }

    /**
     * Starts the app first, then builds the given screen directly with an explicit intent instead
     * of navigating to it, so the screen gets no extras.
     */
    private <T extends Activity> T open(Class<T> screen) {
        startApp();
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    /**
     * Goes through the decor view so activities, dialogs and fragment views share one lookup.
     */
    private static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /**
     * Throws ClassCastException if the id is not an EditText, and NullPointerException if it is
     * not under root.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Throws when no dialog has been shown yet, so a caller that may run before one appears checks
     * getLatestDialog first.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Sets the checked state directly, which runs a change listener but not the box's click
     * handler.
     */
    private static void tick(Activity screen, int id) {
        ((CheckBox) screen.findViewById(id)).setChecked(true);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Matches the whole text of the latest toast with equals, so a longer toast, or an earlier one
     * since replaced, does not count.
     */
    private static void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the code button and reads the message the stand-in sent, as the user reads the SMS. */
    private static String smsCode(Activity screen, int button, String phone) {
        return smsCode(screen.getWindow().getDecorView(), button, phone);
    }

    /**
     * The wait ends as soon as a smsCodes row has this mobile; the code is then read from the row
     * find returns.
     */
    private static String smsCode(View root, int button, String phone) {
        root.findViewById(button).performClick();
        waitFor("the SMS code", () -> backend.store().find("smsCodes", "mobile", phone) != null);
        // The app's own answer (its toast) lands before the user goes on.
        settle();
        return backend.store().find("smsCodes", "mobile", phone).get("code").getAsString();
    }

    /**
     * Null when no user row has this loginName, which tests use to show that no account exists
     * yet.
     */
    private static JsonObject user(String phone) {
        return backend.store().find("users", "loginName", phone);
    }

    /** Login 注册 → BrokerRegister, filled in with a fresh code; the next step not yet tapped. */
    private BrokerRegisterActivity fillBrokerForm(String phone) {
        // The login screen's join link, then the broker form with personal fields, a real code,
        // MEMBER as referrer and the agreement box ticked.
        openLogin().findViewById(R.id.join_my).performClick();
        BrokerRegisterActivity form = follow(BrokerRegisterActivity.class);
        waitFor("the agreement", () -> text(form, R.id.textView_accord).equals("《盈客用户使用协议》"));
        type(form, R.id.edt_name, "周晓");
        type(form, R.id.edt_Idcard, "44010619950505123X");
        type(form, R.id.edt_phone, phone);
        // The phone is typed before smsCode runs, so the code is requested for the number in the
        // field.
        type(form, R.id.edt_code, smsCode(form, R.id.btn_yzm, phone));
        type(form, R.id.editText_Recommended_num, MEMBER);
        tick(form, R.id.cb_agree);
        return form;
    }

    /** The broker form's next step, checked by the stand-in. */
    private SetPasswordActivity brokerStepOne() {
        BrokerRegisterActivity form = fillBrokerForm(NEW_PHONE);
        form.findViewById(R.id.btn_next_step).performClick();
        // The form finishing is the sign that step one was accepted; only then is SetPassword
        // followed.
        waitFor("the form check", form::isFinishing);
        return follow(SetPasswordActivity.class);
    }

    /** Types the password twice and waits for the sign-up's login to close the screen. */
    private static void setPassword(SetPasswordActivity screen, String password) {
        // Both fields get the same password, so the two entries match.
        type(screen, R.id.edittext_oldcode, password);
        type(screen, R.id.edittext_newcode, password);
        screen.findViewById(R.id.button_login).performClick();
        // Finishing covers both the registration and the login after it, as the stored loginName
        // and encrypt values in the tests show.
        waitFor("the sign-up and its login", screen::isFinishing);
    }

    /** Step one of the partner and independent forms (they share ids), then step two. */
    private void agreeAndSetPassword(Activity form, String password) {
        // check_reg is the agreement box on both forms; it is ticked last, right before step one
        // is sent.
        tick(form, R.id.check_reg);
        form.findViewById(R.id.button_login).performClick();
        waitFor("step one", form::isFinishing);
        setPassword(follow(SetPasswordActivity.class), password);
    }

    @Test
    public void brokerSignUpStepOneOpensSetPassword() {
        SetPasswordActivity next = brokerStepOne();
        // Step one passes the phone and referrer on as intent extras; the account is not created
        // yet, so user() finds nothing.
        assertEquals(NEW_PHONE, next.getIntent().getStringExtra("loginName"));
        assertEquals(MEMBER, next.getIntent().getStringExtra("refereePhone"));
        assertNull(user(NEW_PHONE));
    }

    @Test
    public void settingThePasswordRegistersTheBrokerAndLogsIn() {
        // The user row appears after step two with step one's data plus this password, and the
        // login stores loginName and a non-empty encrypt value.
        setPassword(brokerStepOne(), "start99");
        JsonObject user = user(NEW_PHONE);
        assertEquals("周晓", user.get("realName").getAsString());
        assertEquals("44010619950505123X", user.get("cardNo").getAsString());
        assertEquals(MEMBER, user.get("refereePhone").getAsString());
        assertEquals("start99", user.get("passWord").getAsString());
        assertEquals(NEW_PHONE, SharedPreferencesUtil.getString(app, "loginName"));
        assertNotEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
    }

    @Test
    public void anEmptyNameIsPointedOutBeforeAnythingIsSent() {
        // Nothing is typed, so the name check is the first to fire.
        openLogin().findViewById(R.id.join_my).performClick();
        BrokerRegisterActivity form = follow(BrokerRegisterActivity.class);
        form.findViewById(R.id.btn_next_step).performClick();
        // Read right after the click with no wait, so the name check runs synchronously on the tap
        // and the form stays open.
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** A web page's 注册 (its JS calls the page's showToast with type regisView) → Register. */
    private RegisterActivity openRegister() {
        // Builds WebViewActivity on a page path and calls its showToast directly with the JSON the
        // page's script would send; type regisView with an empty url leads to RegisterActivity.
        startApp();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "/yk/wap/default/pageNew.htm")).setup().get();
        page.showToast("{\"type\":\"regisView\",\"url\":\"\"}");
        return follow(RegisterActivity.class);
    }

    /** The view under root whose text starts with the given text (tabs, picker buttons, dialogs). */
    private static View withText(View root, String text) {
        // Depth-first, checking a view before its children; startsWith lets a label with extra
        // text after it match. Returns the first match in child order, or null when none is found.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return root;
        }
        // The instanceof test in the loop condition skips leaves without a cast error.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void personalSignUpFromTheWebPageRegistersAndLogsIn() {
        RegisterActivity register = openRegister();
        // 注册 before the code is checked asks for the check.
        register.findViewById(R.id.btn_submit).performClick();
        toast("请确认输入的注册邀请码或公司全称验证成功");
        type(register, R.id.edt_inviteNo, "HX100188");
        // btn_query checks the invitation code, and iv_success turning visible marks the company
        // as found.
        register.findViewById(R.id.btn_query).performClick();
        waitFor("the company", () -> register.findViewById(R.id.iv_success).getVisibility() == View.VISIBLE);
        assertEquals("广州恒信地产代理", text(register, R.id.tv_company_name));
        type(register, R.id.edt_name, "林静");
        type(register, R.id.edt_phone, NEW_PHONE);
        // The password typed below must not appear in any recorded request address, which the last
        // assertion checks.
        type(register, R.id.edt_code, smsCode(register, R.id.tv_code, NEW_PHONE));
        type(register, R.id.edt_psw, "lin2026");
        tick(register, R.id.cb_agree);
        register.findViewById(R.id.btn_submit).performClick();
        // Submit first shows a confirm dialog naming the company; its confirm button sends the
        // sign-up.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("广州恒信地产代理", ((TextView) confirm.findViewById(R.id.tv_company)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor("the sign-up and its login", register::isFinishing);
        // After sign-up and login the app moves to the result screen; the user row carries the
        // company found by the invitation code.
        follow(RegisterResultActivity.class);
        assertEquals("广州恒信地产代理", user(NEW_PHONE).get("company").getAsString());
        assertEquals(NEW_PHONE, SharedPreferencesUtil.getString(app, "loginName"));
        assertFalse(addresses.toString(), addresses.toString().contains("lin2026"));
    }

    /** The device's gallery holds one photo (of the licence), as MediaStore lists it. */
    private void galleryPhoto() throws Exception {
        // Inserting a row makes MediaStore assign a file path in the DATA column, which the query
        // below reads.
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "licence.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            // The parent folder may not exist yet, and Files.write fails without it; the few bytes
            // only make the file exist and be non-empty.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
    }

    /** Register's 公司加盟 tab with the join code checked (submit's first tap) and the company named. */
    private static View joinForm(RegisterActivity register, String name) {
        // The tab is found by its label; the fragment is then taken from the fragment manager by
        // type, and get() throws if it is absent.
        withText(register.getWindow().getDecorView(), "公司加盟").performClick();
        View company = register.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof RegisterCompanyFragment).findFirst().get().getView();
        type(company, R.id.et_company_invitation_code, "HX100188");
        // The wait ends when the fragment shows the company found for the code.
        company.findViewById(R.id.btn_submit).performClick();
        waitFor("the join code", () -> text(company, R.id.tv_fw_company_name).equals("广州恒信地产代理"));
        type(company, R.id.et_company_name, name);
        return company;
    }

    @Test
    public void aCompanyAppliesToJoinWithItsLicence() throws Exception {
        RegisterActivity register = openRegister();
        View company = joinForm(register, "佛山新辉地产");
        // The wait ends once the address view is enabled, taken as the city list being ready.
        waitFor("the city list", () -> company.findViewById(R.id.tv_company_address).isEnabled());
        company.findViewById(R.id.tv_company_address).performClick();
        // Confirming at once, with no choice made, must give the region asserted below.
        withText(dialog(), "确定").performClick();
        assertEquals("广东省广州市天河区", text(company, R.id.tv_company_address));
        type(company, R.id.et_company_address, "季华路1号");
        // The photo must exist before the picker is opened, so that it is in the grid the picker
        // shows.
        galleryPhoto();
        company.findViewById(R.id.btn_select_pic).performClick();
        // peek leaves the request queued, and this copy is kept to deliver the picker's result
        // against it.
        Intent pick = shadowOf(app).peekNextStartedActivity();
        BoxingActivity picker = follow(BoxingActivity.class);
        ViewGroup album = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) album.getChildAt(1)).performItemClick(null, 1, 1);
        withText(picker.getWindow().getDecorView(), "完成").performClick();
        // Robolectric does not pass a finished activity's result back on its own, so the picker's
        // result intent is delivered to register for the peeked request.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        type(company, R.id.et_principal_name, "何志强");
        type(company, R.id.et_phone_number, "13566667777");
        type(company, R.id.et_verification_code, smsCode(company, R.id.tv_get_check_code, "13566667777"));
        // A code edited after the check is checked again, not swapped for the checked one.
        type(company, R.id.et_company_invitation_code, "HX100199");
        company.findViewById(R.id.btn_submit).performClick();
        toast("未找到该公司");
        assertEquals(0, backend.store().table("joinApplications").size());
        type(company, R.id.et_company_invitation_code, "HX100188");
        company.findViewById(R.id.btn_submit).performClick();
        // Success shows a dialog whose confirm label closes Register; the stored application keeps
        // the checked code, the picked region's city and one licence image.
        waitFor("the answer", () -> withText(dialog(), "您的申请提交成功") != null);
        withText(dialog(), "确定").performClick();
        assertTrue(register.isFinishing());
        JsonObject application = backend.store().find("joinApplications", "companyName", "佛山新辉地产");
        assertEquals("HX100188", application.get("inviteNo").getAsString());
        assertEquals("广州市", application.get("city").getAsString());
        assertEquals(1, application.get("licences").getAsInt());
    }

    @Test
    public void partnerSignUpRegistersUnderTheInvitingCompany() {
        // Built directly; typing the invitation code alone, with no button tapped, is enough for
        // the company to show.
        CooperativePartnerRegisterActivity form = open(CooperativePartnerRegisterActivity.class);
        type(form, R.id.edittext_invite_code, "HX100188");
        waitFor("the company", () -> text(form, R.id.tv_company).equals("广州恒信地产代理"));
        type(form, R.id.edittext_real_name, "黄蕾");
        type(form, R.id.edittext_phone, NEW_PHONE);
        type(form, R.id.edittext_code, smsCode(form, R.id.textview_code, NEW_PHONE));
        // The user row must hold the invitation code and the password, and the login must have
        // stored an encrypt value.
        agreeAndSetPassword(form, "huang88");
        JsonObject user = user(NEW_PHONE);
        assertEquals("黄蕾", user.get("realName").getAsString());
        assertEquals("HX100188", user.get("inviteNo").getAsString());
        assertEquals("huang88", user.get("passWord").getAsString());
        assertNotEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
    }

    @Test
    public void independentBrokerSignUpKeepsTheReferrer() {
        NdependentBrokerRegisterActivity form = open(NdependentBrokerRegisterActivity.class);
        // The lin view turning visible is taken as the agreement being loaded; here the code goes
        // in edittext_note.
        waitFor("the agreement", () -> form.findViewById(R.id.lin).getVisibility() == View.VISIBLE);
        type(form, R.id.edittext_phone, NEW_PHONE);
        type(form, R.id.editText_Recommended_num, MEMBER);
        type(form, R.id.edittext_note, smsCode(form, R.id.textview_code, NEW_PHONE));
        agreeAndSetPassword(form, "alone66");
        assertEquals(MEMBER, user(NEW_PHONE).get("refereePhone").getAsString());
        assertEquals(NEW_PHONE, SharedPreferencesUtil.getString(app, "loginName"));
    }

    @Test
    public void theQrInvitePageShowsItsLayout() {
        // Checks only the title text at the first child of the content view's first child, so any
        // change to that nesting breaks the cast chain.
        QrCodeInvitationRegisterActivity page = open(QrCodeInvitationRegisterActivity.class);
        View content = page.findViewById(android.R.id.content);
        assertEquals("扫码邀请注册", ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) content)
                .getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aForgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
        // MEMBER's password is reset by SMS code; the screen finishing leads back to a login
        // screen where the new password must work, and no recorded address may contain it.
        openLogin().findViewById(R.id.forgot_password).performClick();
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
        type(forgot, R.id.edittext_phone, MEMBER);
        type(forgot, R.id.edittext_code, smsCode(forgot, R.id.button_code, MEMBER));
        type(forgot, R.id.edittext_newpassword, "reset77");
        forgot.findViewById(R.id.button_forget_password).performClick();
        waitFor("the reset", forgot::isFinishing);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.edittext_phone, MEMBER);
        type(login, R.id.edittext_note, "reset77");
        login.findViewById(R.id.button_login).performClick();
        waitFor("the login", login::isFinishing);
        assertEquals("陈明", SharedPreferencesUtil.getString(app, "realName"));
        assertFalse(addresses.toString(), addresses.toString().contains("reset77"));
    }

    /** Logs the member in and opens Me → 个人信息 → 修改密码. */
    private UpdataPasswordActivity openChangePassword() {
        // Logs in with MEMBER's stored password abc123, then taps through from main, which
        // openLogin set.
        LoginActivity login = openLogin();
        type(login, R.id.edittext_phone, MEMBER);
        type(login, R.id.edittext_note, "abc123");
        login.findViewById(R.id.button_login).performClick();
        waitFor("the login", login::isFinishing);
        main.findViewById(R.id.tv_my_info).performClick();
        follow(PersondataActivity.class).findViewById(R.id.relativeLayout_change_password).performClick();
        return follow(UpdataPasswordActivity.class);
    }

    /**
     * Both new-password fields get the same value, so only the old password decides whether the
     * backend accepts the change.
     */
    private static void changePassword(UpdataPasswordActivity screen, String old, String password) {
        type(screen, R.id.edittext_oldpassword, old);
        type(screen, R.id.edittext_newpassword, password);
        type(screen, R.id.edittext_repeatnewpassword, password);
        screen.findViewById(R.id.button_updata_password).performClick();
    }

    @Test
    public void changingThePasswordMakesTheNewOneLogIn() {
        UpdataPasswordActivity screen = openChangePassword();
        changePassword(screen, "abc123", "newpw456");
        toast("密码修改成功");
        // 设置 → 退出登录, then the login screen refuses the old password and takes the new one.
        main.findViewById(R.id.iv_my_setting).performClick();
        follow(SettingActivity.class).findViewById(R.id.button_exit).performClick();
        ExitDialog exit = follow(ExitDialog.class);
        exit.findViewById(R.id.textview_exit).performClick();
        waitFor("the logout", exit::isFinishing);
        // A fresh main is built after logout; typeLogin with the old password must be refused, and
        // the login screen stays open.
        startApp();
        LoginActivity login = typeLogin(main, MEMBER, "abc123");
        toast("用户名或密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.edittext_note, "newpw456");
        login.findViewById(R.id.button_login).performClick();
        waitFor("the login", login::isFinishing);
        assertEquals("陈明", SharedPreferencesUtil.getString(app, "realName"));
        // Neither password is sent in an address.
        assertFalse(addresses.toString(), addresses.toString().contains("abc123") || addresses.toString().contains("newpw456"));
    }

    @Test
    public void aPartnerCompanyCannotApplyToJoinAgain() {
        View company = joinForm(openRegister(), "广州恒信地产代理");
        company.findViewById(R.id.btn_submit).performClick();
        // dialog() throws with no dialog, so the null check guards it until a dialog is up.
        waitFor("the company check", () -> ShadowDialog.getLatestDialog() != null
                && withText(dialog(), "该公司已是合作公司") != null);
        // Joining under the name of the company the code belongs to is refused before any
        // application is stored.
        assertEquals(0, backend.store().table("joinApplications").size());
    }

    @Test
    public void codesAreSentOnlyForAFreePhoneToSignUpAndAKnownPhoneToReset() {
        // Registration refuses to send to MEMBER and reset refuses NEW_PHONE; the count check
        // shows neither attempt stored a code.
        openLogin().findViewById(R.id.join_my).performClick();
        BrokerRegisterActivity form = follow(BrokerRegisterActivity.class);
        type(form, R.id.edt_phone, MEMBER);
        form.findViewById(R.id.btn_yzm).performClick();
        toast("该手机号已注册");
        LoginActivity login = openLogin();
        login.findViewById(R.id.forgot_password).performClick();
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
        type(forgot, R.id.edittext_phone, NEW_PHONE);
        forgot.findViewById(R.id.button_code).performClick();
        toast("该手机号未注册");
        assertEquals(0, backend.store().table("smsCodes").size());
    }

    @Test
    public void aCodeOtherThanTheOneSentIsRefused() {
        BrokerRegisterActivity form = fillBrokerForm(NEW_PHONE);
        // Picks a code sure to differ from the one in the field: if it holds 000000 the test types
        // 111111, otherwise 000000; for example a sent 482913 gives 000000.
        type(form, R.id.edt_code, "000000".equals(text(form, R.id.edt_code)) ? "111111" : "000000");
        form.findViewById(R.id.btn_next_step).performClick();
        toast("验证码错误");
        assertFalse(form.isFinishing());
        openLogin().findViewById(R.id.forgot_password).performClick();
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
        type(forgot, R.id.edittext_phone, MEMBER);
        String sent = smsCode(forgot, R.id.button_code, MEMBER);
        // Same choice against the code read for MEMBER; the refused reset must leave passWord at
        // abc123.
        type(forgot, R.id.edittext_code, "000000".equals(sent) ? "111111" : "000000");
        type(forgot, R.id.edittext_newpassword, "reset77");
        forgot.findViewById(R.id.button_forget_password).performClick();
        toast("验证码错误");
        assertEquals("abc123", user(MEMBER).get("passWord").getAsString());
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        // A wrong old password must give the toast below and leave the stored password unchanged.
        changePassword(openChangePassword(), "abc999", "newpw456");
        toast("原密码错误");
        assertEquals("abc123", user(MEMBER).get("passWord").getAsString());
    }

    @Test
    public void anAgreementThatFailedToLoadSaysSoWhenTapped() {
        // Removes the first agreements row before the app starts, so the form's agreement cannot
        // be loaded.
        backend.store().table("agreements").remove(0);
        openLogin().findViewById(R.id.join_my).performClick();
        BrokerRegisterActivity form = follow(BrokerRegisterActivity.class);
        // Getting the latest dialog throws if none was ever shown; the wait ends once that dialog
        // is no longer showing.
        waitFor("the agreement's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        form.findViewById(R.id.textView_accord).performClick();
        assertEquals("协议请求失败", ShadowToast.getTextOfLatestToast());
        // No screen was started by tapping the agreement link.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
