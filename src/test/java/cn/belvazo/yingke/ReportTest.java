/*
 * Robolectric tests of report handling: the duty manager's manage list with paging, filters,
 * export and swipe actions, a report's detail actions from acceptance and invalidation to visits
 * and deals, the status timelines, visit slip upload and audit, and the statistics and
 * push-statistics pages, each checked on screen and in the backend store's customers rows. open()
 * drains the application's started intents until the wanted screen and builds it from that intent;
 * answer() returns a called screen's result to the caller's pending request; text() searches
 * visible views depth-first by exact text; click() climbs to a clickable ancestor and idles the
 * main looper.
 */
package cn.belvazo.yingke;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;

import cn.belvazo.yingke.activity.CustomerManageActivity;
import cn.belvazo.yingke.activity.CustomerStatisticsActivity;
import cn.belvazo.yingke.activity.DialogRecommend_F;
import cn.belvazo.yingke.activity.DialogRecommend_JD;
import cn.belvazo.yingke.activity.DialogRecommend_JD_SalesList;
import cn.belvazo.yingke.activity.DialogRecommend_T;
import cn.belvazo.yingke.activity.DialogRecommend_T_List;
import cn.belvazo.yingke.activity.PushStatisticsActivity;
import cn.belvazo.yingke.activity.RecommendDetailActivity;
import cn.belvazo.yingke.activity.RecommendStateActivity;
import cn.belvazo.yingke.activity.RecommendStatusActivity;
import cn.belvazo.yingke.activity.SelectPropertyActivity;
import cn.belvazo.yingke.activity.StatisticsDetailActivity;
import cn.belvazo.yingke.activity.VisitConfirmationActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.bean.CustomerManageBean;
import cn.belvazo.yingke.view.RefreshLayout2;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.wheel.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Managing reports, a report's detail and actions, the status timelines and the statistics. */
public class ReportTest extends AppTestCase {

    /**
     * The logged-in main screen; set by logIn or by a test, and read by photographVisitSlip, so it
     * has to be assigned before that helper runs.
     */
    private MainActivity main;

    /** Logs the duty manager in through the profile tab. */
    private void logIn() {
        main = logIn("13700137018", "duty18");
    }

    /** Logs in and taps one of the profile tab's menu entries. */
    private void openMenu(String entry) {
        logIn();
        // The menu loads after login, so the entry is polled; text() returns null until a visible
        // view shows it.
        waitFor("the menu entry " + entry, () -> text(main, entry) != null);
        // The label itself may not take taps; click passes the tap up to its clickable row.
        click(text(main, entry));
    }

    /** The customer-manage list, opened from the menu with its first page shown. */
    private CustomerManageActivity manage() {
        openMenu("客户管理");
        CustomerManageActivity manage = open(CustomerManageActivity.class);
        // The first page has arrived once the adapter holds a report row beyond its footer.
        waitFor("the reports", () -> rows(manage) > 0);
        return manage;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.swipeMenuListView_customer);
    }

    /** The reports the manage list holds (its footer aside). */
    private static int rows(Activity manage) {
        ListView list = list(manage);
        // A footer added to a ListView is counted by its adapter, so it is subtracted; with no
        // adapter yet the count is 0 instead of a NullPointerException. For example 11 items with
        // one footer give 10 reports.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static CustomerManageBean row(Activity manage, String customer) {
        ListView list = list(manage);
        // The first report whose customer name matches is returned, or null.
        for (int i = 0; i < rows(manage); i++) {
            CustomerManageBean bean = (CustomerManageBean) list.getAdapter().getItem(i);
            if (bean.getCustomerName().equals(customer)) {
                return bean;
            }
        }
        return null;
    }

    /** The list row that shows this customer's report, scrolled into view. */
    private static View rowView(Activity manage, String customer) {
        ListView list = list(manage);
        int position = -1;
        for (int i = 0; i < rows(manage); i++) {
            // Compared by identity with the bean row() found, so the position is that of the same
            // object, not of another report with an equal name.
            if (list.getAdapter().getItem(i) == row(manage, customer)) {
                position = i;
            }
        }
        // setSelection scrolls the list to the row; idling the looper lets the layout run before
        // children are read.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes only the laid-out children, so the first visible position is
        // subtracted: position 7 with position 5 at the top gives child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the customer's row in the manage list and opens the report detail it starts. */
    private RecommendDetailActivity detail(Activity manage, String customer) {
        View row = rowView(manage, customer);
        // getPositionForView turns the row view back into its adapter position; the id passed is
        // 0.
        list(manage).performItemClick(row, list(manage).getPositionForView(row), 0);
        RecommendDetailActivity detail = open(RecommendDetailActivity.class);
        waitFor("the report", () -> detail.findViewById(R.id.tv_coustomer_name) != null);
        return detail;
    }

    /** Swipes the customer's row to the left and taps the swipe-menu entry. */
    private void swipeMenu(Activity manage, String customer, String entry) {
        ListView list = list(manage);
        View row = rowView(manage, customer);
        // The swipe runs along the row's vertical middle, in the list's coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        long at = SystemClock.uptimeMillis();
        // Down at 90% of the width, a move to 50% and up at 10%, 50 ms apart: a leftward drag
        // across most of the row. On a 480-pixel list that is 432, 240 and 48.
        list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, list.getWidth() * 0.9f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_MOVE, list.getWidth() * 0.5f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(at, at + 100, MotionEvent.ACTION_UP, list.getWidth() * 0.1f, y, 0));
        // Idling lets the opened menu be laid out before its entry is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The row is fetched again after the swipe, and the entry is found in it by its text.
        click(text(rowView(manage, customer), entry));
    }

    /** The screen of this class that the app started, created and shown as the system would. */
    private <T extends Activity> T open(Class<T> expected) {
        // Intents are consumed as they are skipped, so a screen or outside intent passed over here
        // is lost to later open or outside calls.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // An intent with no component compares as an empty name, which never equals a class
            // name.
            if (expected.getName().equals(next.getComponent() == null ? "" : next.getComponent().getClassName())) {
                // The screen is built from the intent that started it, so it sees the extras the
                // app put there; setup() takes it through create, start, resume and visible.
                return Robolectric.buildActivity(expected, next).setup().get();
            }
        }
        // fail throws AssertionError; the return below only satisfies the compiler.
        fail("expected " + expected.getSimpleName() + " to start");
        return null;
    }

    /** The next intent the app started outside itself (dialler, SMS). */
    private Intent outside() {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Only implicit intents, those with no component, count as outside apps; explicit ones
            // are dropped on the way.
            if (next.getComponent() == null) {
                return next;
            }
        }
        fail("expected an outside app to start");
        return null;
    }

    /** Hands a screen's result back to the screen that started it for one. */
    private static void answer(Activity caller, Activity called) {
        // Takes the caller's next pending request for a result, so requests are answered in the
        // order they were made.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The result code and intent are those the called screen set with setResult.
        shadowOf(caller).receiveResult(request, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    private static TextView text(Activity activity, String wanted) {
        return text(activity.getWindow().getDecorView(), wanted);
    }

    /** The visible view within this one whose text is exactly this, or null. */
    private static TextView text(View view, String wanted) {
        // An invisible or gone view hides its whole subtree, so none of its children is searched
        // even when their own flag is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the full text exactly; a label that holds the wanted text among other text is
        // not found.
        if (view instanceof TextView && wanted.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first with children in order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view, or the nearest ancestor that takes taps. */
    private static void click(View view) {
        // Climbs while the view is not clickable; the loop stops at the root, whose parent is not
        // a View, and then taps the root itself.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs the work the click posted, so dialogs, toasts and started screens can be
        // checked straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForToast(String toast) {
        waitFor("the toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The row of a statistics list that shows this text, as the list's adapter draws it. */
    private static View statisticsRow(Activity activity, int refreshLayout, String wanted) {
        ListView rows = ((RefreshLayout2) activity.findViewById(refreshLayout)).getListView();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter with no recycled view, so rows outside the
            // screen are found too; the returned view is not attached to the list, so a click on
            // it reaches only listeners set on the row's own views.
            View row = rows.getAdapter().getView(i, null, rows);
            if (text(row, wanted) != null) {
                return row;
            }
        }
        return null;
    }

    private static String count(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JsonObject report(String id) {
        return backend.store().find("customers", "id", id);
    }

    /**
     * Native graphics mode is needed for the pixel read at the end, where the drawn bitmap must
     * hold real colors.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theManagerPagesFiltersAndOpensReports() {
        // Nine copies of one report, ids 1901 to 1909 with report dates on the first nine days of
        // a month, push the total past one page.
        for (int i = 1; i <= 9; i++) {
            // deepCopy leaves the stored row unchanged while the copy's fields are rewritten.
            JsonObject more = report("1811").deepCopy();
            more.addProperty("id", "190" + i);
            more.addProperty("customerName", "客户" + i);
            more.addProperty("recommendDate", "2026-11-0" + i);
            backend.store().table("customers").add(more);
        }
        CustomerManageActivity manage = manage();
        assertEquals(10, rows(manage));
        assertEquals("陈女士", ((CustomerManageBean) list(manage).getAdapter().getItem(0)).getCustomerName());
        // The user scrolls to the end and pulls up: the next page is added.
        list(manage).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        View pull = manage.findViewById(R.id.refreshLayout_customer);
        long at = SystemClock.uptimeMillis();
        // Down at y 400, moves up in steps of 10 to y 100, and up at y 100: a 300-pixel upward
        // drag in 30 moves, timed by distance, y 390 at 10 ms and y 100 at 300 ms.
        pull.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 390; y >= 100; y -= 10) {
            pull.dispatchTouchEvent(MotionEvent.obtain(at, at + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(at, at + 300, MotionEvent.ACTION_UP, 100, 100, 0));
        // Only rows with all-digit ids are counted; rows with other ids, such as k2, are not
        // expected in this list.
        int all = backend.store().rows("customers", row -> row.get("id").getAsString().matches("\\d+")).size();
        waitFor("the second page", () -> rows(manage) == all);
        // 推荐渠道 AI合富 (PKT) leaves its one report, 异常报备 the exchange report.
        for (int[] search : new int[][]{{R.id.tv_type3}, {R.id.tv_type1, R.id.tv_recommend_type4}}) {
            click(manage.findViewById(R.id.title_bar_right_search2));
            for (int option : search) {
                click(manage.findViewById(option));
            }
            click(manage.findViewById(R.id.button_search));
            // One option alone is expected to leave one report, the two-option search another.
            String only = search.length == 1 ? "冯先生" : "孙先生";
            // The search replaces the list, so exactly one row with that customer is awaited.
            waitFor(only + " alone", () -> rows(manage) == 1 && only.equals(((CustomerManageBean) list(manage).getAdapter().getItem(0)).getCustomerName()));
        }
        // The panel comes back reset: a search with nothing picked lists every report again, from page 1.
        click(manage.findViewById(R.id.title_bar_right_search2));
        click(manage.findViewById(R.id.button_search));
        waitFor("every report", () -> rows(manage) == 10 && "陈女士".equals(((CustomerManageBean) list(manage).getAdapter().getItem(0)).getCustomerName()));
        // A search by the customer's name leaves that report alone.
        click(manage.findViewById(R.id.title_bar_right_search2));
        click(manage.findViewById(R.id.tv_recommend_type1));
        // The name box is filled after the source option is picked; the search expects one
        // matching report.
        type(manage, R.id.editText_customerName, "郑女士");
        click(manage.findViewById(R.id.button_search));
        waitFor("the search", () -> rows(manage) == 1 && "郑女士".equals(((CustomerManageBean) list(manage).getAdapter().getItem(0)).getCustomerName()));
        RecommendDetailActivity detail = detail(manage, "郑女士");
        assertEquals("天河御景-报备详情", shown(detail, R.id.title_bar_centre));
        assertEquals("郑女士", shown(detail, R.id.tv_coustomer_name));
        // The reception was told of her visit.
        assertTrue(detail.findViewById(R.id.ll_visit).isShown());
        assertEquals("到访时间：2026-12-21 15:00，接待人员：刘晓", shown(detail, R.id.tv_visit_info));
        // 联系时间 19点 to 20点, from the picker's first day to today, leaves the reports made in those hours.
        click(manage.findViewById(R.id.title_bar_right_search2));
        // The name from the previous search is cleared, so only dates and hours filter.
        type(manage, R.id.editText_customerName, "");
        click(manage.findViewById(R.id.tv_pre_time));
        // Item 0 of each wheel gives the picker's first day; the end date below is confirmed as
        // offered.
        for (int wheel : new int[]{R.id.wheelView_year, R.id.wheelView_month, R.id.wheelView_day}) {
            ((WheelView) manage.findViewById(wheel)).setCurrentItem(0);
        }
        click(manage.findViewById(R.id.tv_date_confirm));
        click(manage.findViewById(R.id.tv_end_time));
        click(manage.findViewById(R.id.tv_date_confirm));
        for (int hour : new int[]{19, 20}) {
            // The start and end hour pickers are dialogs whose wheel index is the hour, so item 19
            // is 19:00 and item 20 is 20:00.
            click(manage.findViewById(hour == 19 ? R.id.tv_call_pre_time : R.id.tv_call_end_time));
            // The hour picker is the latest dialog; its wheel and confirm view are found in its
            // window.
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((WheelView) picker.findViewById(R.id.wheelView_call_hour)).setCurrentItem(hour);
            click(picker.findViewById(R.id.tv_call_date_confirm));
        }
        click(manage.findViewById(R.id.button_search));
        waitFor("孙先生 and 钱女士", () -> rows(manage) == 2 && "钱女士".equals(((CustomerManageBean) list(manage).getAdapter().getItem(1)).getCustomerName()));
        assertEquals("孙先生", ((CustomerManageBean) list(manage).getAdapter().getItem(0)).getCustomerName());
        // The source list opens as a white box under its field.
        click(manage.findViewById(R.id.title_bar_right_search2));
        click(manage.findViewById(R.id.rel_project_type));
        View box = manage.findViewById(R.id.ll_project_type);
        // The bitmap spans from the parent's origin to the box's bottom-right corner, so drawing
        // the parent covers the box.
        Bitmap drawn = Bitmap.createBitmap(box.getRight(), box.getBottom(), Bitmap.Config.ARGB_8888);
        ((View) box.getParent()).draw(new Canvas(drawn));
        // Samples a point an eighth of the way across and halfway down the box: a box at left 0,
        // 400 wide, top 100 and 200 tall is sampled at (50, 200).
        assertEquals(Color.WHITE, drawn.getPixel(box.getLeft() + box.getWidth() / 8, box.getTop() + box.getHeight() / 2));
    }

    @Test
    public void exportingOpensTheServersLinkForTheListedReports() throws Exception {
        CustomerManageActivity manage = manage();
        click(manage.findViewById(R.id.title_bar_right_search2));
        // The referrer's name and the source option together leave a single report.
        type(manage, R.id.editText_referrerRealName, "林芳");
        // 推荐渠道 AI合富 (PKT) leaves 林芳's 冯先生.
        click(manage.findViewById(R.id.tv_type3));
        click(manage.findViewById(R.id.button_search));
        waitFor("the search", () -> rows(manage) == 1);
        click(manage.findViewById(R.id.title_bar_right_export));
        click(manage.findViewById(R.id.tv_export_confirm));
        // The export request is stored as a row in reportExports, with the listed reports' ids.
        waitFor("the export", () -> backend.store().table("reportExports").size() == 1);
        JsonObject export = backend.store().table("reportExports").get(0).getAsJsonObject();
        assertEquals("1813", export.get("ids").getAsString());
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity right after
        // takes the same one.
        waitFor("the link", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page's URL carries the id of the stored export.
        assertEquals(backend.url() + "/yk/wap/customer/export.htm?exportId=1", web.getStringExtra("url"));
        String exported = webPage(web);
        assertTrue(exported, exported.contains("<td>海珠湾</td><td>冯先生</td><td>13611110003</td><td>林芳</td><td>已到访</td>"));
        assertFalse(exported, exported.contains("陈女士"));
    }

    @Test
    public void theReportDetailAcceptsTheReportCopiesItAndCallsTheReferrer() {
        CustomerManageActivity manage = manage();
        RecommendDetailActivity detail = detail(manage, "黄先生");
        assertEquals("待审核", shown(detail, R.id.tv_recommed_state));
        assertEquals("男", shown(detail, R.id.tv_coustomer_sex));
        assertEquals("陈明", shown(detail, R.id.tv_reference_name));
        assertEquals("成功报备", shown(detail, R.id.btn_right_button2));
        click(detail.findViewById(R.id.btn_right_button2));
        waitFor("the new status", () -> "成功报备".equals(shown(detail, R.id.tv_recommed_state)));
        // Acceptance sets checkStatus to YES in the store, and the same button then moves on to
        // confirming a visit.
        assertEquals("YES", report("1811").get("checkStatus").getAsString());
        assertEquals("确认到访", shown(detail, R.id.btn_right_button2));
        // Copy, with the referrer's phone.
        click(detail.findViewById(R.id.text_copy));
        // rb_need asks for the referrer's phone to be included in the copied text.
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_need).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm_copy).performClick();
        // The toast is read straight after the click, so the copy is done at once, with no server
        // call.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The customer's phone is masked to its first three and last four digits, while the
        // referrer's phone at the end is copied in full.
        assertTrue(copied, copied.startsWith("项目：天河御景\n报备时间：12-10 10:00:00\n客户姓名：黄先生\n客户电话：136****0001\n"));
        assertTrue(copied, copied.endsWith("报备人：陈明\n报备人电话：13800138000"));
        click(detail.findViewById(R.id.ll_call));
        // The call goes out through an implicit tel: intent to the referrer's number.
        assertEquals("tel:13800138000", outside().getData().toString());
        // Back on the list, the row shows the new status.
        click(text(detail, "返回"));
        // The detail's result goes back to the list, which updates the row in place.
        answer(manage, detail);
        assertEquals("成功报备", row(manage, "黄先生").getStatusStr());
        // The row's step changes along with its status text.
        assertEquals("30", row(manage, "黄先生").getStep());
    }

    @Test
    public void markingAReportInvalidTakesAReasonAndAReviewMakesItValidAgainOnce() {
        CustomerManageActivity manage = manage();
        RecommendDetailActivity detail = detail(manage, "黄先生");
        // The left button opens the invalid-reason screen.
        click(detail.findViewById(R.id.btn_right_button1));
        DialogRecommend_F invalid = open(DialogRecommend_F.class);
        // Submitting with no reason is refused on screen, and the screen stays open.
        click(invalid.findViewById(R.id.textView_submit));
        assertEquals("请选择无效原因", ShadowToast.getTextOfLatestToast());
        // The second reason is chosen; its text is what the store keeps as the remark.
        click(invalid.findViewById(R.id.RadioButton2));
        click(invalid.findViewById(R.id.textView_submit));
        waitFor("the reason to be saved", invalid::isFinishing);
        assertEquals("NO", report("1811").get("checkStatus").getAsString());
        assertEquals("重复推荐", report("1811").get("remark").getAsString());
        // The reason screen's result is handed to the detail, which reloads the report.
        answer(detail, invalid);
        waitFor("the new status", () -> "报备无效".equals(shown(detail, R.id.tv_recommed_state)));
        assertEquals("重复推荐", shown(detail, R.id.tv_remarks));
        // An invalid report offers a review through the left button.
        assertEquals("重审有效", shown(detail, R.id.btn_left_button));
        click(detail.findViewById(R.id.btn_left_button));
        waitFor("the review", () -> "成功报备".equals(shown(detail, R.id.tv_recommed_state)));
        assertEquals("YES", report("1811").get("checkStatus").getAsString());
        // 孙先生's report was reviewed once already: it shows why it failed and takes no second review.
        click(text(detail, "返回"));
        answer(manage, detail);
        RecommendDetailActivity reviewed = detail(manage, "孙先生");
        assertEquals("报备无效", shown(reviewed, R.id.tv_recommed_state));
        // A report already reviewed shows its failure reason from the store.
        assertEquals("客户电话与来电不符", shown(reviewed, R.id.tv_checkFailedReason));
        // isShown is false when the button or any ancestor is not visible, so this also holds if
        // the whole bar is hidden.
        assertFalse(reviewed.findViewById(R.id.btn_left_button).isShown());
    }

    @Test
    public void confirmingAVisitFromTheListTakesUpToTwoReceptionSales() {
        CustomerManageActivity manage = manage();
        // The list's swipe menu offers visit confirmation without opening the detail.
        swipeMenu(manage, "郑女士", "确认到访");
        DialogRecommend_JD visit = open(DialogRecommend_JD.class);
        click(visit.findViewById(R.id.tv_selected));
        DialogRecommend_JD_SalesList sales = open(DialogRecommend_JD_SalesList.class);
        waitFor("the project's sales", () -> text(sales, "刘晓") != null);
        assertEquals(3, ((ListView) sales.findViewById(R.id.listView)).getAdapter().getCount());
        // Each name's row holds its own select view, reached through the name label's parent.
        for (String name : new String[]{"刘晓", "杨帆", "许静"}) {
            click(((View) text(sales, name).getParent()).findViewById(R.id.tv_selected));
        }
        // The third pick is refused, leaving the first two selected.
        assertEquals("最多只能选择两位接待销售", ShadowToast.getTextOfLatestToast());
        click(sales.findViewById(R.id.tv_affirm));
        answer(visit, sales);
        // The names are compared as sets, so their order in the field is not checked.
        assertEquals(new HashSet<>(Arrays.asList("刘晓", "杨帆")), new HashSet<>(Arrays.asList(shown(visit, R.id.tv_reception).split(","))));
        // Opened again, the list keeps both picks.
        click(visit.findViewById(R.id.tv_selected));
        // Reopening the list must keep both picks, so confirming without changes still yields two
        // names.
        DialogRecommend_JD_SalesList again = open(DialogRecommend_JD_SalesList.class);
        waitFor("the project's sales", () -> text(again, "刘晓") != null);
        click(again.findViewById(R.id.tv_affirm));
        answer(visit, again);
        assertEquals(2, shown(visit, R.id.tv_reception).split(",").length);
        click(visit.findViewById(R.id.textView_submit));
        waitFor("the visit", visit::isFinishing);
        JsonObject row = report("1812");
        assertEquals("VISITED", row.get("status").getAsString());
        // The stored reception names and phones are comma-separated and compared as sets.
        assertEquals(new HashSet<>(Arrays.asList("刘晓", "杨帆")), new HashSet<>(Arrays.asList(row.get("zdxs").getAsString().split(","))));
        assertEquals(new HashSet<>(Arrays.asList("13800001001", "13800001002")), new HashSet<>(Arrays.asList(row.get("zdxsPhone").getAsString().split(","))));
        // The list gets the visit screen's result and updates the row's status.
        answer(manage, visit);
        assertEquals("已到访", row(manage, "郑女士").getStatusStr());
    }

    @Test
    public void confirmingAVisitFromTheDetailAsksFirstAndTheListShowsTheVisitDate() {
        CustomerManageActivity manage = manage();
        RecommendDetailActivity detail = detail(manage, "郑女士");
        click(detail.findViewById(R.id.btn_right_button2));
        // The visit is confirmed through a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor("the visit", () -> "已到访".equals(shown(detail, R.id.tv_recommed_state)));
        // The store keeps today's date, in ISO form, as the visit date.
        assertEquals(LocalDate.now().toString(), report("1812").get("visitDate").getAsString());
        // A back key press closes the detail, as the back label does in other tests.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(manage, detail);
        assertEquals("已到访", row(manage, "郑女士").getStatusStr());
        assertEquals(LocalDate.now().toString(), row(manage, "郑女士").getShowDate());
    }

    @Test
    public void aDealIsTakenFromTheSalesSystem() {
        CustomerManageActivity manage = manage();
        swipeMenu(manage, "冯先生", "确认成交");
        DialogRecommend_T deal = open(DialogRecommend_T.class);
        // For this report the deal form shows the sales-system panel.
        assertTrue(deal.findViewById(R.id.ll_relevance).isShown());
        type(deal, R.id.et_phone, "13611110003");
        // Searching by the customer's phone asks the sales system for its deals; the deal list
        // screen starts once the answer arrives.
        click(deal.findViewById(R.id.tv_search));
        waitFor("the sales system's deals", () -> shadowOf(app).peekNextStartedActivity() != null);
        DialogRecommend_T_List deals = open(DialogRecommend_T_List.class);
        assertEquals("成交单元:1201", shown(deals, R.id.tv_unit));
        // Selecting the deal and answering fills the unit and total from the sales system.
        click(deals.findViewById(R.id.img_selected));
        answer(deal, deals);
        assertEquals("1201", shown(deal, R.id.et_unit));
        assertEquals("3200000", shown(deal, R.id.et_total_price));
        type(deal, R.id.et_performance, "30000");
        click(deal.findViewById(R.id.textView_submit));
        waitFor("the deal", deal::isFinishing);
        JsonObject row = report("1813");
        assertEquals("DEAL", row.get("status").getAsString());
        // The building comes from the picked deal; it was never typed.
        assertEquals("3栋", row.get("dealBuild").getAsString());
        assertEquals("1201", row.get("dealCell").getAsString());
        assertEquals("3200000", row.get("dealTotal").getAsString());
        assertEquals("30000", row.get("commission").getAsString());
        answer(manage, deal);
        assertEquals("已成交", row(manage, "冯先生").getStatusStr());
    }

    @Test
    public void theDealFormChecksEachFieldBeforeSaving() {
        // The report is marked visited in the store first, so the deal form opens in its normal
        // mode.
        report("1812").addProperty("status", "VISITED");
        CustomerManageActivity manage = manage();
        swipeMenu(manage, "郑女士", "确认成交");
        DialogRecommend_T deal = open(DialogRecommend_T.class);
        assertTrue(deal.findViewById(R.id.ll_normal).isShown());
        // The customer's phone is filled in from the report.
        assertEquals("13611110002", shown(deal, R.id.editText6));
        // Each step either types into the view named by its resource id name, or, with an empty
        // name, submits and expects that toast. The toasts follow the form's check order: unit,
        // area, total, customer name, phone format, performance, performance below total, extra
        // phone. An equal performance and total is refused, so performance must be strictly
        // smaller; 26000 against 2600000 passes.
        String[][] steps = {
                {"", "成交单元:必填"}, {"editText2", "1203"}, {"", "成交面积:必填"}, {"editText3", "89m²"},
                {"", "成交总额:必填"}, {"editText4", "2600000"}, {"", "成交客户姓名:必填"}, {"editText5", "郑女士"},
                {"editText6", "1361111"}, {"", "请输入正确的电话号码"}, {"editText6", "13611110002"},
                {"", "成交业绩:必填"}, {"et_performance", "2600000"}, {"", "成交业绩必须小于成交总额"},
                {"et_performance", "26000"}, {"et_extra_phone", "12345"}, {"", "请填写正确的补增号码"}, {"et_extra_phone", ""}};
        for (String[] step : steps) {
            if (step[0].isEmpty()) {
                click(deal.findViewById(R.id.textView_submit));
                assertEquals(step[1], ShadowToast.getTextOfLatestToast());
                assertFalse(deal.isFinishing());
            } else {
                // getIdentifier looks the id up by name and type in the app's package, so the
                // table can hold plain names.
                type(deal, app.getResources().getIdentifier(step[0], "id", app.getPackageName()), step[1]);
            }
        }
        click(deal.findViewById(R.id.textView_submit));
        waitFor("the deal", deal::isFinishing);
        JsonObject row = report("1812");
        assertEquals("DEAL", row.get("status").getAsString());
        // Area typed with a unit suffix is stored as the number alone.
        assertEquals("89", row.get("dealSquare").getAsString());
        assertEquals(LocalDate.now().toString(), row.get("dealDate").getAsString());
    }

    @Test
    public void theStatusTimelineListsEachStepAndCallsOrTextsTheCustomer() {
        RecommendDetailActivity detail = detail(manage(), "黄先生");
        // Accepting first gives the timeline a second entry.
        click(detail.findViewById(R.id.btn_right_button2));
        waitFor("the new status", () -> "成功报备".equals(shown(detail, R.id.tv_recommed_state)));
        click(detail.findViewById(R.id.rly_recommed_state));
        RecommendStatusActivity status = open(RecommendStatusActivity.class);
        waitFor("the timeline", () -> text(status, "审核有效") != null);
        assertEquals("电话：13611110001", shown(status, R.id.text_customerPhone));
        assertEquals("天河御景", shown(status, R.id.text_houseName));
        ListView timeline = status.findViewById(R.id.lv_status_detail);
        assertEquals(2, timeline.getAdapter().getCount());
        assertTrue(text(status, "操作人：吴经理") != null);
        assertTrue(text(status, "提交报备") != null);
        click(status.findViewById(R.id.image_phone));
        assertEquals("tel:13611110001", outside().getData().toString());
        click(status.findViewById(R.id.image_msg));
        // The message icon opens an SMS to the customer through an smsto: URI.
        assertEquals("smsto:13611110001", outside().getData().toString());
    }

    @Test
    public void theClientsTabsTimelineShowsTheVisitTimeAndTheHistory() {
        main = logIn("13800138000", "abc123");
        clientRow(main, "黄先生").findViewById(R.id.text_recommend_detail).performClick();
        RecommendStatusActivity status = open(RecommendStatusActivity.class);
        waitFor("the timeline", () -> text(status, "提交报备") != null);
        assertEquals("预计到访时间：2026-12-20", shown(status, R.id.text_visitingTime));
        assertEquals("客户：黄先生", shown(status, R.id.text_customerName));
    }

    @Test
    public void theOldStatusLogShowsTheCustomerTheReferrerAndTheHistory() {
        logIn();
        // The screen is built directly with the report's link id in its intent extras.
        Intent intent = new Intent(app, RecommendStateActivity.class).putExtra("linkCustomerProjectId", "1813");
        RecommendStateActivity state = Robolectric.buildActivity(RecommendStateActivity.class, intent).setup().get();
        waitFor("the log", () -> state.findViewById(R.id.tv_coustomer_name) != null);
        assertEquals("冯先生(13611110003)", shown(state, R.id.tv_coustomer_name));
        assertEquals("林芳(13700137181)", shown(state, R.id.tv_reference_name));
        assertTrue(text(state, "提交报备") != null);
    }

    @Test
    public void auditingAVisitSlipMarksTheVisitAndTheSlipCanBeViewed() {
        RecommendDetailActivity detail = detail(manage(), "陈女士");
        // A report whose slip awaits review offers the audit on the right-hand button.
        assertEquals("审核到访确认单", shown(detail, R.id.btn_right_button2));
        click(detail.findViewById(R.id.btn_right_button2));
        VisitConfirmationActivity audit = open(VisitConfirmationActivity.class);
        assertEquals("审核到访确认单", shown(audit, R.id.tv_title));
        click(audit.findViewById(R.id.btn_yes));
        waitFor("the audit", audit::isFinishing);
        assertEquals("AFFIRM_CHECK_YES", report("1814").get("dealInfoCheckStatus").getAsString());
        answer(detail, audit);
        waitFor("the visit", () -> "已到访".equals(shown(detail, R.id.tv_recommed_state)));
        click(detail.findViewById(R.id.tv_check_visit_confirmation));
        // Viewing the slip opens the same screen in a read-only mode, without the approve and
        // reject bar.
        VisitConfirmationActivity look = open(VisitConfirmationActivity.class);
        assertEquals("查看到访确认单", shown(look, R.id.tv_title));
        assertFalse(look.findViewById(R.id.ll_bottom).isShown());
    }

    /** Taps the clients row's 提交到访确认单, takes the picture with the camera and opens the upload screen that follows. */
    private VisitConfirmationActivity photographVisitSlip(String customer) throws Exception {
        clientRow(main, customer).findViewById(R.id.tv_commit_declarationForm).performClick();
        allowAndPick(main, R.id.tv_pic_camera);
        Intent camera = shadowOf(app).getNextStartedActivity();
        // The camera is reached through the image capture action, an implicit intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its picture where the app asked it to.
        File photo = new File(MyApplication.IMGPATH, ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // The file is built from IMGPATH and the last segment of the output URI, so that URI is
        // expected to name a file directly in that folder.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 60 JPEG at quality 90 gives the upload some content.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data; the app reads the picture from the file.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        return open(VisitConfirmationActivity.class);
    }

    @Test
    public void uploadingAVisitSlipSendsThePhotoForAudit() throws Exception {
        main = logIn("13800138000", "abc123");
        VisitConfirmationActivity upload = photographVisitSlip("郑女士");
        assertEquals("上传到访确认单", shown(upload, R.id.tv_title));
        click(upload.findViewById(R.id.btn_yes));
        waitFor("the upload", upload::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The store's slip check moves to waiting for review.
        assertEquals("AFFIRM_WAIT_CHECK", report("1812").get("dealInfoCheckStatus").getAsString());
        // The image path the screen returns matches the one the store saved.
        assertEquals(report("1812").get("visitImg").getAsString(), shadowOf(upload).getResultIntent().getStringExtra("visitImg"));
        // The row then shows the slip under review.
        shadowOf(main).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertEquals("到访确认单审核中>", ((TextView) clientRow(main, "郑女士").findViewById(R.id.tv_commit_declarationForm)).getText().toString());
        // A slip audited as valid meanwhile is not taken again; the screen says so and closes.
        report("k2").addProperty("dealInfoCheckStatus", "AFFIRM_CHECK_YES");
        VisitConfirmationActivity again = photographVisitSlip("李先生");
        click(again.findViewById(R.id.btn_yes));
        waitFor("the answer", again::isFinishing);
        assertEquals("到访确认单已审核通过，无需再上传", ShadowToast.getTextOfLatestToast());
        // The refusal sends back an empty image path in the result, and the store gains no image
        // for that report.
        assertEquals("", shadowOf(again).getResultIntent().getStringExtra("visitImg"));
        assertFalse(report("k2").has("visitImg"));
    }

    @Test
    public void statisticsCountReportsByProjectCompanyAndReferrer() {
        openMenu("团队客户统计");
        CustomerStatisticsActivity statistics = open(CustomerStatisticsActivity.class);
        // The project tab is the first shown; its rows are awaited through the adapter.
        waitFor("the project totals", () -> statisticsRow(statistics, R.id.refreshLayout_project, "天河御景") != null);
        View project = statisticsRow(statistics, R.id.refreshLayout_project, "天河御景");
        assertEquals("3", count(project, R.id.tv_total));
        assertEquals("2", count(project, R.id.tv_recommend_count));
        click(statistics.findViewById(R.id.tv_title_company));
        waitFor("the company totals", () -> statisticsRow(statistics, R.id.refreshLayout_company, "粤海地产") != null);
        View company = statisticsRow(statistics, R.id.refreshLayout_company, "粤海地产");
        assertEquals("2", count(company, R.id.tv_total));
        assertEquals("1", count(company, R.id.tv_visit_count));
        click(statistics.findViewById(R.id.tv_title_people));
        waitFor("the referrer totals", () -> statisticsRow(statistics, R.id.refreshLayout_people, "陈明") != null);
        View people = statistics.findViewById(R.id.css_people);
        ((EditText) people.findViewById(R.id.et_people)).setText("林芳");
        click(people.findViewById(R.id.view_search));
        // The search is done once the other referrer's row is gone.
        waitFor("the search", () -> statisticsRow(statistics, R.id.refreshLayout_people, "陈明") == null);
        assertEquals("2", count(statisticsRow(statistics, R.id.refreshLayout_people, "林芳"), R.id.tv_total));
        // Her row lists her reports, with her name kept as the keyword.
        click(text(statisticsRow(statistics, R.id.refreshLayout_people, "林芳"), "林芳"));
        // The detail is opened by a click on the name label inside an adapter-built row, so the
        // label's own listener starts it, keeping the name as keyword.
        StatisticsDetailActivity detail = open(StatisticsDetailActivity.class);
        assertEquals("林芳", shown(detail, R.id.et_keywork));
        // Both of the referrer's reports are listed, shown as name with phone in brackets.
        waitFor("her reports", () -> statisticsRow(detail, R.id.refreshLayout_statistics, "冯先生(13611110003)") != null
                && statisticsRow(detail, R.id.refreshLayout_statistics, "陈女士(13611110004)") != null);
    }

    @Test
    public void aStatisticsRowListsItsReportsAndFiltersThem() {
        openMenu("团队客户统计");
        CustomerStatisticsActivity statistics = open(CustomerStatisticsActivity.class);
        waitFor("the project totals", () -> statisticsRow(statistics, R.id.refreshLayout_project, "天河御景") != null);
        click(text(statisticsRow(statistics, R.id.refreshLayout_project, "天河御景"), "天河御景"));
        StatisticsDetailActivity detail = open(StatisticsDetailActivity.class);
        waitFor("the reports", () -> statisticsRow(detail, R.id.refreshLayout_statistics, "黄先生(13611110001)") != null);
        assertTrue(statisticsRow(detail, R.id.refreshLayout_statistics, "郑女士(13611110002)") != null);
        assertTrue(statisticsRow(detail, R.id.refreshLayout_statistics, "陈女士(13611110004)") != null);
        click(detail.findViewById(R.id.btn_search_control));
        // A phone number as keyword leaves the report with that phone.
        type(detail, R.id.et_keywork, "13611110001");
        click(detail.findViewById(R.id.btn_search));
        waitFor("the search", () -> statisticsRow(detail, R.id.refreshLayout_statistics, "郑女士(13611110002)") == null);
        assertTrue(statisticsRow(detail, R.id.refreshLayout_statistics, "黄先生(13611110001)") != null);
        click(detail.findViewById(R.id.btn_search_control));
        // The keyword is cleared before a status is picked, so only the status filters.
        type(detail, R.id.et_keywork, "");
        click(detail.findViewById(R.id.ll_push_status));
        ListView statuses = (ListView) detail.findViewById(R.id.list_push_names);
        // The status list's fourth child must be laid out before it is clicked.
        waitFor("the statuses", () -> statuses.getChildCount() > 3);
        // Item 3 is the status whose label is checked below.
        statuses.performItemClick(statuses.getChildAt(3), 3, 3);
        assertEquals("成功报备", shown(detail, R.id.et_push_state));
        click(detail.findViewById(R.id.btn_search));
        waitFor("the status pick", () -> statisticsRow(detail, R.id.refreshLayout_statistics, "郑女士(13611110002)") != null);
        assertTrue(statisticsRow(detail, R.id.refreshLayout_statistics, "黄先生(13611110001)") == null);
        // A cleared status box searches every status again.
        click(detail.findViewById(R.id.btn_search_control));
        type(detail, R.id.et_push_state, "");
        click(detail.findViewById(R.id.btn_search));
        waitFor("every status again", () -> statisticsRow(detail, R.id.refreshLayout_statistics, "黄先生(13611110001)") != null);
    }

    /** A deal made today at 天河御景, reported by 陈明. */
    private void dealToday() {
        // Copying an existing report keeps its project and referrer; only the id, dates, status
        // and check status change.
        JsonObject deal = report("1811").deepCopy();
        deal.addProperty("id", "1899");
        for (String date : new String[]{"recommendDate", "visitDate", "dealDate"}) {
            // All three dates are today's, in ISO form, so the deal counts for today.
            deal.addProperty(date, LocalDate.now().toString());
        }
        deal.addProperty("status", "DEAL");
        deal.addProperty("checkStatus", "YES");
        backend.store().table("customers").add(deal);
    }

    @Test
    public void pushStatisticsShowsThePageForThePickedProjects() throws Exception {
        dealToday();
        logIn();
        PushStatisticsActivity push = Robolectric.buildActivity(PushStatisticsActivity.class).setup().get();
        click(push.findViewById(R.id.button_exit));
        assertEquals("请选择楼盘", ShadowToast.getTextOfLatestToast());
        click(push.findViewById(R.id.select_project));
        SelectPropertyActivity select = open(SelectPropertyActivity.class);
        waitFor("the projects", () -> text(select, "天河御景") != null);
        click(select.findViewById(R.id.btn_search));
        assertEquals("请输入项目名", ShadowToast.getTextOfLatestToast());
        type(select, R.id.edt_name, "天河");
        click(select.findViewById(R.id.btn_search));
        assertNull(text(select, "海珠湾"));
        click(text(select, "天河御景"));
        click(select.findViewById(R.id.propetylist_commit));
        // The selection screen returns 200 as its result code, not Activity.RESULT_OK.
        assertEquals(200, shadowOf(select).getResultCode());
        answer(push, select);
        // The picked project appears as a chip: its name, two spaces and x.
        waitFor("the picked project", () -> text(push, "天河御景  x") != null);
        click(push.findViewById(R.id.button_exit));
        // The search loads the statistics page into the screen's WebView.
        String page = shadowOf((WebView) push.findViewById(R.id.WebView_push)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(backend.url() + "/yk/wap/statistics/rStatisticsForCustomer.htm?"));
        // The user's encrypt value from the shared preferences is one of the query parameters.
        assertTrue(page, page.contains("&userEncrypt=" + SharedPreferencesUtil.getString(app, "encrypt") + "&"));
        // The picked project's id ends the query.
        assertTrue(page, page.endsWith("&projectIds=1801"));
        String counts = fetch(page);
        // The project's row must hold three numeric cells followed by a 1, matching the one deal
        // dealToday adds for today.
        assertTrue(counts, counts.matches(".*<td>天河御景</td>(<td>\\d+</td>){3}<td>1</td>.*"));
        assertFalse(counts, counts.contains("海珠湾"));
    }

    @Test
    public void pushStatisticsForABrokerAsksByNameWithTheCompanysInviteNumber() throws Exception {
        dealToday();
        logIn("13800138000", "abc123");
        PushStatisticsActivity push = Robolectric.buildActivity(PushStatisticsActivity.class).setup().get();
        assertTrue(push.findViewById(R.id.sales_personnel).isShown());
        type(push, R.id.et_name, "陈明");
        click(push.findViewById(R.id.button_exit));
        String page = shadowOf((WebView) push.findViewById(R.id.WebView_push)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(backend.url() + "/yk/wap/statistics/morePartnerData.htm?"));
        // The broker's company invite number is sent with the query.
        assertTrue(page, page.contains("&inviteNo=HX1001&"));
        assertTrue(page, page.contains("&realName=陈明&"));
        String counts = fetch(page);
        // The row for the typed name ends its counts with the one deal made today.
        assertTrue(counts, counts.matches(".*<td>陈明</td>(<td>\\d+</td>){3}<td>1</td>.*"));
        assertFalse(counts, counts.contains("林静"));
    }
}
