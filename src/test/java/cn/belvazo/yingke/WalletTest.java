/*
 * Robolectric tests that drive the broker's performance tab, income and team records, wallet
 * records, Alipay binding and two withdrawal flows (Alipay and bank card) against the test
 * backend. Each test seeds or edits rows through backend.store(), walks the screens by clicking
 * views, and uses follow to go on to the screen a click started. It then checks views, toasts and
 * store rows. Most tests call openPerformance first, because it logs in, sets main and waits until
 * the wallet is loaded; performance() and questMoney read views through main. The screens report
 * their outcome by finishing or by a toast, so the tests poll with waitFor.
 */
package cn.belvazo.yingke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import cn.belvazo.yingke.activity.AchievememtActivity;
import cn.belvazo.yingke.activity.AlipayActivity;
import cn.belvazo.yingke.activity.AlipayWithdrawActivity;
import cn.belvazo.yingke.activity.BindResultActivity;
import cn.belvazo.yingke.activity.GetMoneyActivity;
import cn.belvazo.yingke.activity.InRecordActivity;
import cn.belvazo.yingke.activity.IncomeHistoryActivity;
import cn.belvazo.yingke.activity.KickedDialogActivity;
import cn.belvazo.yingke.activity.PastperformanceActivity;
import cn.belvazo.yingke.activity.MyBankCardActivity;
import cn.belvazo.yingke.activity.QuestMoneyActivity;
import cn.belvazo.yingke.activity.QuestMoneyEndActivity;
import cn.belvazo.yingke.activity.RealNameVerifyActivity;
import cn.belvazo.yingke.activity.TeamCommActivity;
import cn.belvazo.yingke.activity.WalletRecordActivity;
import cn.belvazo.yingke.activity.WithdrawActivity;
import cn.belvazo.yingke.activity.WithdrawResultActivity;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.fragment.MyPerformanceFragment;
import cn.belvazo.yingke.view.RefreshLayout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area D part 1: the performance tab, income and team records, the wallet and withdrawals. */
public class WalletTest extends AppTestCase {

    /**
     * The activity returned by logIn in openPerformance; it stays null until that runs, so
     * performance() and questMoney must come after openPerformance.
     */
    private MainActivity main;

    /** Logs the seeded broker in through the profile tab, then opens the performance tab by its menu 我的成就. */
    private void openPerformance() {
        main = logIn("13800138000", "abc123");
        // The menu is found by its label rather than by id, and the lookup is repeated until the
        // profile tab has built its items; menuItem gives null until then.
        waitFor("the menu 我的成就", () -> menuItem(main.getWindow().getDecorView(), "我的成就") != null);
        menuItem(main.getWindow().getDecorView(), "我的成就").performClick();
        // The wallet load is seen only through the "balance" key in SharedPreferences turning
        // non-empty, so tests that read the balance or the tab can rely on it from here on.
        waitFor("the wallet", () -> !SharedPreferencesUtil.getString(app, "balance").isEmpty());
    }

    /** The profile tab's menu item that shows this name. */
    private static View menuItem(View view, String name) {
        // Depth-first search in child order, so the first match wins. A TextView with the name is
        // climbed up to its enclosing ll_my_grid_item, so the click goes to the whole grid item
        // rather than to its label.
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            while (view.getId() != R.id.ll_my_grid_item) {
                view = (View) view.getParent();
            }
            return view;
        }
        // The ViewGroup check sits in the loop condition, so a leaf view that does not match skips
        // the loop and gives null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View item = menuItem(((android.view.ViewGroup) view).getChildAt(i), name);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /** A view of the performance tab (other tabs use some of the same ids). */
    private View performance(int id) {
        // The search goes through main's fragments instead of main.findViewById because other tabs
        // reuse some of these ids. It gives null when no MyPerformanceFragment is attached.
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MyPerformanceFragment) {
                return tab.getView().findViewById(id);
            }
        }
        return null;
    }

    private String performanceText(int id) {
        return ((TextView) performance(id)).getText().toString();
    }

    private JsonObject user() {
        return backend.store().find("users", "id", "u1");
    }

    private JsonObject wallet() {
        return backend.store().find("wallets", "userId", "u1");
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        // Counts only data rows by taking the header and footer views off the adapter count. A
        // list with no adapter yet counts 0, so a wait on rows keeps polling until the list is
        // filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(app, screen);
        // Extras come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException when
        // it reads the value for the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() drives the activity through create, start, resume and visible, so its views and
        // first requests exist when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void addDeal(String date, String money) {
        JsonObject deal = new JsonObject();
        // These columns get the placeholder "x", and the month page later shows one of them
        // between the customer and the date.
        for (String field : new String[]{"dealNum", "customerPhone", "brokerName", "dealCell", "companyName"}) {
            deal.addProperty(field, "x");
        }
        deal.addProperty("userId", "u1");
        deal.addProperty("houseName", "南沙星河");
        deal.addProperty("customerName", "周先生");
        deal.addProperty("dealDate", date);
        deal.addProperty("achievements", money);
        backend.store().table("dealAchievements").add(deal);
    }

    private String smsCode(String mobile, String type) {
        // Takes the code of the first row with this mobile and type. It gives null when no code
        // was sent.
        for (JsonObject code : backend.store().rows("smsCodes", row -> row.get("mobile").getAsString().equals(mobile))) {
            if (code.get("type").getAsString().equals(type)) {
                return code.get("code").getAsString();
            }
        }
        return null;
    }

    private void waitForToast(String text) {
        // Only the latest toast is compared, so a wait placed right after an earlier toast with
        // the same text would pass at once.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A broker who may withdraw: a partner whose real name is verified. */
    private void partner(String verifiedStatus) {
        // Both callers run this before openPerformance, so the edited role and status are in the
        // row when the broker logs in.
        user().addProperty("roleType", "APP_PARTNERS_SALES");
        user().addProperty("verifiedStatus", verifiedStatus);
    }

    /** Binds the Alipay account the first time, through the form and its confirm dialog. */
    private BindResultActivity bindAlipay(String account) {
        // The extras "bound"="Unbound" and "where"="WithdrawActivity" open the first-bind form.
        // changingAlipayNeedsTheAccountAndTheTextedCode opens the change form with "bound"="bound"
        // instead.
        AlipayActivity alipay = start(AlipayActivity.class, "bound", "Unbound", "where", "WithdrawActivity");
        type(alipay, R.id.et_alipay_account, account);
        alipay.findViewById(R.id.bt_alipay).performClick();
        // The bind goes on only after the confirm dialog is accepted; the helper then waits for
        // the form to finish before it takes the result page.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_confirm).performClick();
        waitFor("the bind", alipay::isFinishing);
        return follow(BindResultActivity.class);
    }

    /** Binds Alipay as a verified partner and goes on from the result page to the amount. */
    private WithdrawActivity withdraw() {
        partner("PASS_VERIFIED");
        openPerformance();
        BindResultActivity result = bindAlipay("chenming@example.com");
        // The withdraw button is pressed only after the new account has reached SharedPreferences,
        // so WithdrawActivity opens with the bound account.
        waitFor("the wallet reloaded", () -> "chenming@example.com".equals(SharedPreferencesUtil.getString(app, "alipayAccount")));
        result.findViewById(R.id.btn_withdraw).performClick();
        return follow(WithdrawActivity.class);
    }

    @Test
    public void thePerformanceTabShowsTheTotalsAndPagesThroughTheDeals() {
        for (int day = 1; day <= 9; day++) {
            // The date is built as "2026-09-0" plus the day, which gives a valid date only for
            // days 1 to 9.
            addDeal("2026-09-0" + day, "1000");
        }
        openPerformance();
        // There are three seeded deals plus nine added, which makes the 12 deals. 35,500 seeded
        // plus 9 × 1000 gives 44,500.
        waitFor("the totals", () -> "44,500".equals(performanceText(R.id.tv_accumulative_money)));
        assertEquals("12", performanceText(R.id.tv_transaction_count));
        assertEquals("15000", performanceText(R.id.tv_recently_money));
        RefreshLayout2 list = (RefreshLayout2) performance(R.id.refreshLayout);
        // The first page holds 10 of the 12 deals. loadData asks for the next page, which brings
        // the list to 12.
        assertEquals(10, list.getAdapter().getCount());
        list.loadData();
        waitFor("the second page", () -> list.getAdapter().getCount() == 12);
    }

    /** Income history from the performance tab's 收入记录, with every deal loaded. */
    private IncomeHistoryActivity incomeHistory() {
        openPerformance();
        performance(R.id.ll_income_record).performClick();
        IncomeHistoryActivity history = follow(IncomeHistoryActivity.class);
        // Only the three seeded deals exist here, so a count of 3 means the whole list has loaded.
        waitFor("all deals", () -> ((RefreshLayout2) history.findViewById(R.id.refreshLayout)).getAdapter().getCount() == 3);
        return history;
    }

    @Test
    public void incomeHistoryFindsTheDealsOfAHouseOrCustomer() {
        IncomeHistoryActivity history = incomeHistory();
        RefreshLayout2 list = (RefreshLayout2) history.findViewById(R.id.refreshLayout);
        // "珠江" matches the house name of two seeded deals. "李先生" then matches the customer of one.
        type(history, R.id.et_name, "珠江");
        history.findViewById(R.id.tv_search).performClick();
        waitFor("the deals at 珠江悦府", () -> list.getAdapter().getCount() == 2);
        type(history, R.id.et_name, "李先生");
        history.findViewById(R.id.tv_search).performClick();
        waitFor("李先生's deal", () -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void incomeHistoryKeepsToTheChosenDates() {
        IncomeHistoryActivity history = incomeHistory();
        RefreshLayout2 list = (RefreshLayout2) history.findViewById(R.id.refreshLayout);
        // The picker opens on today; every seeded deal is older.
        history.findViewById(R.id.tv_pre_time).performClick();
        history.findViewById(R.id.tv_date_confirm).performClick();
        // Confirming without moving the picker keeps today, which is shown as yyyy-MM-dd.
        assertEquals(LocalDate.now().toString(), text(history, R.id.tv_pre_time));
        history.findViewById(R.id.tv_search).performClick();
        waitFor("no deals", () -> list.getAdapter().getCount() == 0);
        // An empty result shows ll_nodata.
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_nodata).getVisibility());
        // iv_pre_delete clears the start date, so the next search is no longer bounded and brings
        // back all three deals.
        history.findViewById(R.id.iv_pre_delete).performClick();
        history.findViewById(R.id.tv_search).performClick();
        waitFor("all deals again", () -> list.getAdapter().getCount() == 3);
    }

    /** The team page, which nothing in the app opens, started as a broker who is logged in. */
    private AchievememtActivity teamPerformance() {
        // openPerformance is needed only for the login and the loaded wallet; the team page is
        // then started directly.
        openPerformance();
        return start(AchievememtActivity.class);
    }

    @Test
    public void teamPerformanceShowsTheTeamsTotalsAndThisMonth() {
        addDeal(LocalDate.now().toString(), "2000");
        AchievememtActivity team = teamPerformance();
        // 35,500 seeded plus the 2000 deal dated today gives 37,500. The month figures, 2,000 and
        // 1 deal, come from that one deal.
        waitFor("the totals", () -> "37,500".equals(text(team, R.id.tv_wallet_count)));
        assertEquals("2,000", text(team, R.id.tx_ktx_count));
        assertEquals("1", text(team, R.id.tx_ytx_count));
    }

    @Test
    public void monthlyPerformanceLoadsThePageOfThePickedMonth() throws Exception {
        LocalDate picked = LocalDate.now().minusMonths(3);
        addDeal(LocalDate.now().toString(), "2000");
        // The deal in the picked month is dated on its first day, so it is in that month's page
        // and not in this month's.
        addDeal(picked.withDayOfMonth(1).toString(), "1500");
        AchievememtActivity team = teamPerformance();
        team.findViewById(R.id.LL_by_title).performClick();
        PastperformanceActivity month = follow(PastperformanceActivity.class);
        String url = shadowOf((WebView) month.findViewById(R.id.wv)).getLastLoadedUrl();
        // The current-month page is asked for with the session's encrypt value and without
        // yearMonth.
        assertTrue(url, url.startsWith(backend.url() + "/yk/wap/achievements/wap_To_Achievements_By_CurMonth.htm?"));
        assertTrue(url, url.contains("&userEncrypt=" + SharedPreferencesUtil.getString(app, "encrypt")));
        assertFalse(url, url.contains("yearMonth"));
        assertEquals("本月业绩", text(month, R.id.title_bar_centre));
        String page = fetch(url);
        assertTrue(page, page.contains("<td>南沙星河</td><td>周先生</td><td>x</td><td>" + LocalDate.now() + "</td><td>2000</td>"));
        assertTrue(page, page.contains("成交1套，业绩合计2000元"));

        team.findViewById(R.id.historical_performance).performClick();
        PastperformanceActivity past = follow(PastperformanceActivity.class);
        assertEquals("往期业绩", text(past, R.id.title_bar_centre));
        // It opens on last month, asked for in the same form as a picked month.
        LocalDate last = LocalDate.now().minusMonths(1);
        url = shadowOf((WebView) past.findViewById(R.id.wv)).getLastLoadedUrl();
        // The yearMonth value is yyyyMM with a zero-padded month; for example, March 2026 gives
        // 202603.
        assertTrue(url, url.contains(String.format("&yearMonth=%d%02d&", last.getYear(), last.getMonthValue())));
        past.findViewById(R.id.select_month).performClick();
        ListView months = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.leixing_lv);
        assertEquals(12, months.getAdapter().getCount());
        // The list has 12 months starting at last month, so position 2 is three months back, which
        // is the picked month.
        months.performItemClick(null, 2, 2);
        assertEquals(String.format("%d年%02d月", picked.getYear(), picked.getMonthValue()), text(past, R.id.select_month));
        url = shadowOf((WebView) past.findViewById(R.id.wv)).getLastLoadedUrl();
        assertTrue(url, url.contains(String.format("&yearMonth=%d%02d&", picked.getYear(), picked.getMonthValue())));
        page = fetch(url);
        assertTrue(page, page.contains("<td>" + picked.withDayOfMonth(1) + "</td><td>1500</td>"));
        // The picked month's page lists its 1500 deal but not today's 2000 deal.
        assertFalse(page, page.contains("<td>" + LocalDate.now() + "</td>"));
    }

    @Test
    public void teamWithdrawalsShowTheirStatusAndOpenForDetail() {
        AchievememtActivity team = teamPerformance();
        team.findViewById(R.id.withdrawal_record).performClick();
        InRecordActivity records = follow(InRecordActivity.class);
        assertEquals("现金记录", text(records, R.id.title_bar_centre));
        ListView list = (ListView) records.findViewById(R.id.list_view);
        // Two seeded withdrawals are expected, the newest first.
        waitFor("the withdrawals", () -> rows(list) == 2);
        // Running the main looper lays out the list, so getChildAt returns row views below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View newest = list.getChildAt(0);
        assertEquals("500.00元", ((TextView) newest.findViewById(R.id.tv_tx_count)).getText().toString());
        assertEquals("处理中", ((TextView) newest.findViewById(R.id.tv_tx_right)).getText().toString());
        assertEquals("已完成", ((TextView) list.getChildAt(1).findViewById(R.id.tv_tx_right)).getText().toString());
        // A row's details stay hidden until its rl_more is clicked.
        assertEquals(View.GONE, newest.findViewById(R.id.more).getVisibility());
        newest.findViewById(R.id.rl_more).performClick();
        assertEquals(View.VISIBLE, newest.findViewById(R.id.more).getVisibility());
    }

    @Test
    public void walletRecordsShowTheWithdrawalsAndAPullShowsANewOne() {
        openPerformance();
        WalletRecordActivity records = start(WalletRecordActivity.class, "RECORDTYPE", "WithdrawRecord");
        ListView list = (ListView) records.findViewById(R.id.alv_record);
        waitFor("the withdrawals", () -> rows(list) == 2);
        // deepCopy keeps w1 as it was. The copy gets a new id and a later regDate, so it is a
        // third row.
        JsonObject row = backend.store().find("withdrawals", "id", "w1").deepCopy();
        row.addProperty("id", "w3");
        row.addProperty("regDate", "2026-12-01 08:00:00");
        backend.store().table("withdrawals").add(row);
        // onRefresh is what a pull on the list calls; the reload must pick up the row added after
        // the first load.
        records.onRefresh();
        waitFor("the new withdrawal", () -> rows(list) == 3);
    }

    @Test
    public void walletRecordsOfIncomeKeepToTheirKind() {
        openPerformance();
        WalletRecordActivity income = start(WalletRecordActivity.class, "RECORDTYPE", "IncomeRecord");
        // Each record type lists only its own rows, one each here, and shows its own notice in
        // rly_mind_bar.
        waitFor("the income", () -> rows((ListView) income.findViewById(R.id.alv_record)) == 1);
        assertEquals("盈客奖励可直接提现", text(income, R.id.rly_mind_bar));
        WalletRecordActivity deals = start(WalletRecordActivity.class, "RECORDTYPE", "AchievementsTransactionRecord");
        waitFor("the deal records", () -> rows((ListView) deals.findViewById(R.id.alv_record)) == 1);
        assertEquals("业绩实收金额由贵司财务内部核算后发放", text(deals, R.id.rly_mind_bar));
    }

    @Test
    public void walletRecordsOfAStaleSessionShowTheKickedNotice() {
        openPerformance();
        // A new session for u1 makes the app's stored session stale. The next wallet request then
        // starts the kicked notice and clears "encrypt".
        backend.store().newSession("u1");
        start(WalletRecordActivity.class, "RECORDTYPE", "WithdrawRecord");
        waitFor("the kicked notice", () -> shadowOf(app).peekNextStartedActivity() != null);
        follow(KickedDialogActivity.class);
        assertEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
    }

    @Test
    public void bindingAlipayShowsTheBoundAccount() {
        openPerformance();
        BindResultActivity result = bindAlipay("chenming@example.com");
        // The real name comes from the seeded user; the account comes from what was typed.
        assertEquals("真实姓名：陈明", text(result, R.id.tv_alipay_name));
        assertEquals("支付宝帐号：chenming@example.com", text(result, R.id.tv_alipay_account));
        assertEquals("chenming@example.com", wallet().get("alipayAccount").getAsString());
    }

    @Test
    public void changingAlipayNeedsTheAccountAndTheTextedCode() {
        // The wallet already has an account, so a change must leave it as it is until the correct
        // code is given.
        wallet().addProperty("alipayAccount", "old@example.com");
        openPerformance();
        AlipayActivity alipay = start(AlipayActivity.class, "bound", "bound", "where", "AlipayActivity");
        type(alipay, R.id.et_alipay_account, "13912345678");
        alipay.findViewById(R.id.bt_alipay).performClick();
        // An account without a code is refused on the form with a toast, before anything is sent.
        assertEquals("请输入支付宝帐号和短信验证码", ShadowToast.getTextOfLatestToast());
        type(alipay, R.id.et_code, "123456");
        type(alipay, R.id.et_alipay_account, "chen ming");
        alipay.findViewById(R.id.bt_alipay).performClick();
        // An account that is neither a phone number nor an email address is refused.
        assertEquals("支付宝帐号格式有误", ShadowToast.getTextOfLatestToast());
        alipay.findViewById(R.id.bt_code).performClick();
        waitForToast("验证码已发送，请稍后");
        String code = smsCode("13800138000", "UPDATE_ALIPAYUSER");
        type(alipay, R.id.et_alipay_account, "13912345678");
        // A code that is sure to differ from the texted one: "111111" if the real code is
        // "000000", else "000000".
        type(alipay, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        alipay.findViewById(R.id.bt_alipay).performClick();
        waitForToast("短信验证码错误");
        assertEquals("old@example.com", wallet().get("alipayAccount").getAsString());
        type(alipay, R.id.et_code, code);
        alipay.findViewById(R.id.bt_alipay).performClick();
        waitFor("the change", alipay::isFinishing);
        BindResultActivity result = follow(BindResultActivity.class);
        // After a change, the result page hides the withdraw button, unlike after a first bind.
        assertEquals(View.GONE, result.findViewById(R.id.btn_withdraw).getVisibility());
        assertEquals("13912345678", wallet().get("alipayAccount").getAsString());
    }

    @Test
    public void theBindResultLetsOnlyAVerifiedPartnerWithdraw() {
        partner("PENDING_AUDIT");
        openPerformance();
        BindResultActivity result = bindAlipay("chenming@example.com");
        result.findViewById(R.id.btn_withdraw).performClick();
        // PENDING_AUDIT only shows a toast and starts no screen.
        assertEquals("实名验证通过后才进行提现操作哦，请耐心等候！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The status is changed in SharedPreferences while the page is open, so the page reads it
        // at the click, not at start.
        SharedPreferencesUtil.saveString(app, "verifiedStatus", "NOT_VERIFIED");
        result.findViewById(R.id.btn_withdraw).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号尚未进行实名认证", ((TextView) dialog.findViewById(R.id.textview_msg)).getText().toString());
        dialog.findViewById(R.id.textview_confirm).performClick();
        follow(RealNameVerifyActivity.class);
    }

    /** The amount typed and accepted: the Alipay confirmation that follows. */
    private AlipayWithdrawActivity confirmation(WithdrawActivity withdraw, String amount) {
        type(withdraw, R.id.et_money, amount);
        withdraw.findViewById(R.id.bnt_withdraw).performClick();
        // The amount form finishes only once the server has accepted the amount, so finishing
        // marks the check as passed.
        waitFor("the check", withdraw::isFinishing);
        return follow(AlipayWithdrawActivity.class);
    }

    @Test
    public void theBindResultOpensTheAmountFormWithTheBalance() {
        WithdrawActivity withdraw = withdraw();
        assertEquals("可用余额5000.00 元", text(withdraw, R.id.tv_money));
        // The balance is 5000, but the hint offers only today's limit of 3000.
        assertEquals("当前可提现金额3000.00 元", ((EditText) withdraw.findViewById(R.id.et_money)).getHint().toString());
    }

    @Test
    public void anAcceptedAmountGoesOnToTheAlipayConfirmation() {
        WithdrawActivity withdraw = withdraw();
        AlipayWithdrawActivity confirm = confirmation(withdraw, "800");
        assertEquals("真实姓名：陈明", text(confirm, R.id.tv_name));
        assertEquals("支付宝帐号：chenming@example.com", text(confirm, R.id.tv_account));
        // The amount is shown with two decimals and a trailing space.
        assertEquals("提现金额(元)：800.00 ", text(confirm, R.id.tv_money));
    }

    @Test
    public void theAmountIsCheckedOnTheFormAndByTheServer() {
        WithdrawActivity withdraw = withdraw();
        withdraw.findViewById(R.id.bnt_withdraw).performClick();
        // The empty field is caught on the form, so the toast is there at once without a wait.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        String[][] cases = {
                {"50", "单笔提现金额不能少于100元"},
                {"3500", "超出今日可提现金额"},
        };
        for (String[] amount : cases) {
            type(withdraw, R.id.et_money, amount[0]);
            withdraw.findViewById(R.id.bnt_withdraw).performClick();
            waitForToast(amount[1]);
        }
        // With the balance lowered to 300, an amount of 800 passes the other checks and fails only
        // on the balance, so the form stays open.
        wallet().addProperty("balance", "300");
        type(withdraw, R.id.et_money, "800");
        withdraw.findViewById(R.id.bnt_withdraw).performClick();
        waitForToast("可用余额不足");
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void confirmingTheWithdrawalLowersTheBalance() {
        WithdrawActivity withdraw = withdraw();
        AlipayWithdrawActivity confirm = confirmation(withdraw, "800");
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor("the withdrawal", confirm::isFinishing);
        WithdrawResultActivity result = follow(WithdrawResultActivity.class);
        assertEquals("申请提现成功，预计1-3个工作日到账", text(result, R.id.tv_result_msg));
        // 5000 minus 800 gives 4200.00. The new withdrawal is w3 after the seeded w1 and w2, and
        // its cardNo holds the Alipay account.
        assertEquals("4200.00", wallet().get("balance").getAsString());
        JsonObject row = backend.store().find("withdrawals", "id", "w3");
        assertEquals("800.00", row.get("money").getAsString());
        assertEquals("chenming@example.com", row.get("cardNo").getAsString());
    }

    @Test
    public void theWithdrawalResultClosesOrGoesOnWithTheNewBalance() {
        WithdrawActivity withdraw = withdraw();
        confirmation(withdraw, "800").findViewById(R.id.btn_confirm).performClick();
        waitFor("the result", () -> shadowOf(app).peekNextStartedActivity() != null);
        WithdrawResultActivity result = follow(WithdrawResultActivity.class);
        // The wallet is reloaded in the background, and the next screen shows the balance only
        // after 4200.00 reaches SharedPreferences.
        waitFor("the wallet reloaded", () -> "4200.00".equals(SharedPreferencesUtil.getString(app, "balance")));
        result.findViewById(R.id.btn_gowithdraw).performClick();
        assertTrue(result.isFinishing());
        assertEquals("可用余额4200.00 元", text(follow(WithdrawActivity.class), R.id.tv_money));
        // Started directly with only a message. btn_return just closes the page and starts no
        // other screen.
        WithdrawResultActivity again = start(WithdrawResultActivity.class, "msg", "申请提现成功");
        again.findViewById(R.id.btn_return).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Perf 银行卡 → MyBankCard, showing the bound card → 继续提现 → QuestMoney. */
    private QuestMoneyActivity questMoney() {
        openPerformance();
        // tv_bank is looked up on main as a whole, not through performance().
        main.findViewById(R.id.tv_bank).performClick();
        MyBankCardActivity card = follow(MyBankCardActivity.class);
        // The button reads 继续提现 only once the bound card has loaded.
        waitFor("the bound card", () -> "继续提现".equals(text(card, R.id.tx_bnt)));
        card.findViewById(R.id.tx_bnt).performClick();
        return follow(QuestMoneyActivity.class);
    }

    @Test
    public void withdrawingToTheCardTakesTheAmountAndTheTextedCode() {
        QuestMoneyActivity quest = questMoney();
        // The card form offers the whole 5000 balance, unlike the Alipay form's limit of 3000 for
        // today.
        assertEquals("可提现：5000.00元", ((EditText) quest.findViewById(R.id.tx_inrecord__count)).getHint().toString());
        assertEquals("尾号 5678", text(quest, R.id.tx_ktx_card));
        type(quest, R.id.tx_inrecord__count, "300");
        quest.findViewById(R.id.button_code).performClick();
        waitForToast("验证码发送成功");
        type(quest, R.id.tx_shotcode, smsCode("13800138000", "APPLY_WITHDRAW"));
        quest.findViewById(R.id.tx_bnt).performClick();
        waitFor("the withdrawal", quest::isFinishing);
        QuestMoneyEndActivity end = follow(QuestMoneyEndActivity.class);
        assertEquals("申请提现成功￥300", text(end, R.id.row1));
        // 5000 minus 300 gives 4700.00.
        assertEquals("4700.00", wallet().get("balance").getAsString());
        end.findViewById(R.id.tx_bnt).performClick();
        assertTrue(end.isFinishing());
        waitFor("the wallet reloaded", () -> "4700.00".equals(SharedPreferencesUtil.getString(app, "balance")));
    }

    @Test
    public void theCardWithdrawalChecksTheAmountAndTheCode() {
        QuestMoneyActivity quest = questMoney();
        // Each case is refused on the form, so its toast is checked at once. Form[0] names the
        // case if an assertion fails: empty, a lone dot, 150 under the 200 minimum, and a
        // five-digit code.
        String[][] cases = {
                {"", "", "转出金额不能为空"},
                {".", "", "转出金额不能少于200"},
                {"150", "", "转出金额不能少于200"},
                {"300", "12345", "请输入正确的验证码"},
        };
        for (String[] form : cases) {
            type(quest, R.id.tx_inrecord__count, form[0]);
            type(quest, R.id.tx_shotcode, form[1]);
            quest.findViewById(R.id.tx_bnt).performClick();
            assertEquals(form[0], form[2], ShadowToast.getTextOfLatestToast());
        }
        // With 300 still typed and a six-digit code, the form lets the request through and the
        // server refuses it; the balance stays 5000.00.
        type(quest, R.id.tx_shotcode, "123456");
        quest.findViewById(R.id.tx_bnt).performClick();
        waitForToast("短信验证码错误");
        assertFalse(quest.isFinishing());
        assertEquals("5000.00", wallet().get("balance").getAsString());
    }

    @Test
    public void theWithdrawPageShowsItsTitleAndCloses() {
        // Opens without logging in; only the title and the back button are checked.
        GetMoneyActivity getMoney = start(GetMoneyActivity.class);
        assertEquals("我要提现", text(getMoney, R.id.title_bar_centre));
        getMoney.findViewById(R.id.title_bar_left).performClick();
        assertTrue(getMoney.isFinishing());
    }

    @Test
    public void theTeamPageShowsItsLabels() {
        TeamCommActivity team = start(TeamCommActivity.class);
        assertEquals("团队业绩", text(team, R.id.title_bar_centre));
        assertEquals("可提现金额(元)", text(team, R.id.tv_wallet_type));
        assertEquals("本月收益(元)", text(team, R.id.tx_ktx_title));
        assertEquals("累计收益(元)", text(team, R.id.tx_ytx_title));
        assertEquals("往期收益", text(team, R.id.tx_inrecord_title));
    }
}
