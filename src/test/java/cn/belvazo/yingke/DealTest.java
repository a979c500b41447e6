/*
 * Drives the deal statistics, deal detail, commission lookup, settlement and deal record screens
 * through Robolectric, logged in as a team account, and checks what each screen shows against the
 * backend's store. Most tests start from the profile tab through openMenu, move from screen to
 * screen with follow, and use waitFor to let each asynchronous load arrive before asserting. The
 * rows, texts and tapRow helpers flatten list adapters into joined text, so a whole list can be
 * compared as one string or searched for a row. Some tests seed extra deals by copying the stored
 * deal d1 before the screens load; others read the store afterwards to confirm what a submit
 * wrote.
 */
package cn.belvazo.yingke;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.belvazo.yingke.activity.DealCommisionLookupActivity;
import cn.belvazo.yingke.activity.DealCommissionStatisticeActivity;
import cn.belvazo.yingke.activity.DealCommissionStatisticeDetailActivity;
import cn.belvazo.yingke.activity.SelfCommissionSettlementActivity;
import cn.belvazo.yingke.activity.SettlementApplyActivity;
import cn.belvazo.yingke.activity.TeamCommissionSettlementActivity;
import cn.belvazo.yingke.category.dealRecord.activity.DealRecordListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area D part 2: deal statistics and settlement. */
public class DealTest extends AppTestCase {

    /**
     * Set by logIn and read by openMenu, so logIn must run before any openMenu call.
     */
    private MainActivity main;

    private void logIn() {
        // The counts and totals asserted below rely on the data this account sees.
        main = logIn("13700137000", "team666");
    }

    /** Taps the profile tab's menu entry with this name. */
    private void openMenu(String name) {
        // Searches the whole window so the entry is found wherever the profile tab's layout puts
        // it.
        View root = main.getWindow().getDecorView();
        // The menu fills in once its data arrives, so the lookup is retried until the text
        // appears.
        waitFor("the menu " + name, () -> viewWithText(root, name) != null);
        View item = viewWithText(root, name);
        // The text view itself may carry no click listener; walking up the parents reaches the row
        // that does, which assumes some ancestor has one.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the screen has no such view.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDealStatisticsShowTheTeamsTotalsAndRanking() {
        logIn();
        openMenu("成交统计");
        DealCommissionStatisticeActivity statistics = follow(DealCommissionStatisticeActivity.class);
        // Waits on the exact string, so it also pins the formatting of the total: digits only,
        // with no separators or unit.
        waitFor("the totals", () -> text(statistics, R.id.tv_total_count).equals("11600000"));
        ListView ranking = statistics.findViewById(R.id.MyListView_deal_commission);
        // Read without a wait, on the assumption that the ranking is filled by the time the total
        // shows.
        assertEquals(2, ranking.getAdapter().getCount());
    }

    /** The rows a list shows, each as the texts of its views joined by "|". */
    private static String rows(ListView list) {
        // Each row is built fresh with a null convertView, so rows off screen are included and the
        // result does not depend on scrolling.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows that are not ViewGroups, such as a bare TextView footer, are skipped; every
            // kept row ends with ';', so two rows with texts a, b and c give "a|b;c;".
            if (row instanceof ViewGroup) {
                out.append(texts(row)).append(";");
            }
        }
        return out.toString();
    }

    /**
     * Collects visible texts depth-first, in child order.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            // Only the view's own visibility is checked, not its ancestors'; a hidden TextView
            // yields an empty string, which the caller drops.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // Empty texts are dropped so hidden or blank fields leave no stray '|' separators.
                if (!text.isEmpty()) {
                    // The separator goes before every text but the first, so a group with texts x
                    // and y gives "x|y".
                    out.append(out.length() > 0 ? "|" : "").append(text);
                }
            }
        }
        return out.toString();
    }

    /** From the profile tab's 成交统计 to its 详情 screen, with its first rows loaded. */
    private DealCommissionStatisticeDetailActivity openDetail(int rows) {
        logIn();
        openMenu("成交统计");
        DealCommissionStatisticeActivity statistics = follow(DealCommissionStatisticeActivity.class);
        // dealDetail is tapped on the statistics screen, which starts the detail screen that
        // follow then picks up.
        statistics.findViewById(R.id.dealDetail).performClick();
        DealCommissionStatisticeDetailActivity detail = follow(DealCommissionStatisticeDetailActivity.class);
        ListView list = detail.findViewById(R.id.more_list);
        waitFor("the detail rows", () -> list.getAdapter().getCount() == rows);
        return detail;
    }

    @Test
    public void theDealDetailFiltersByNameCompanyAndTab() {
        DealCommissionStatisticeDetailActivity detail = openDetail(3);
        // The tabs' copy stays hidden while the tabs themselves are below the top.
        assertFalse(detail.findViewById(R.id.include_sticky_sub).isShown());
        ListView list = detail.findViewById(R.id.more_list);
        ((EditText) detail.findViewById(R.id.et_search)).setText("林");
        // The search text set above only takes effect through this tap.
        detail.findViewById(R.id.btn_start_search).performClick();
        // Filtering by the name narrows the three rows to one, and the total at the top follows
        // the filter.
        waitFor("the broker's row", () -> list.getAdapter().getCount() == 1);
        assertEquals("5300000", text(detail, R.id.tv_total_commission));
        ((EditText) detail.findViewById(R.id.et_search)).setText("");
        ((EditText) detail.findViewById(R.id.et_company)).setText("佛山嘉禾地产");
        // The company filter goes through the by-project tab inside include_sticky, the tab bar in
        // the list rather than its hidden copy include_sticky_sub; the name field was emptied
        // first, so only the company filter holds.
        detail.findViewById(R.id.include_sticky).findViewById(R.id.rela_by_project).performClick();
        // Checks both the project name and the count, so a stale one-row list left from the name
        // search does not pass.
        waitFor("the company's project", () -> rows(list).contains("白云山语") && list.getAdapter().getCount() == 1);
        assertEquals("1800000", text(detail, R.id.tv_total_commission));
    }

    @Test
    public void aDetailRowOpensTheBrokersDealsPageByPage() {
        // Seeds 20 copies of deal d1 at 1000000 each so the broker's deals run past one page; they
        // add 20000000 to the broker's 5300000 seen in the name search, giving the 25300000
        // asserted below.
        for (int i = 0; i < 20; i++) {
            // deepCopy leaves the store's d1 unchanged while the copy gets its own
            // linkCustomerProjectId.
            com.google.gson.JsonObject deal = backend.store().find("deals", "linkCustomerProjectId", "d1").deepCopy();
            deal.addProperty("linkCustomerProjectId", "x" + i);
            deal.addProperty("dealTotal", "1000000");
            backend.store().table("deals").add(deal);
        }
        DealCommissionStatisticeDetailActivity detail = openDetail(3);
        ListView list = detail.findViewById(R.id.more_list);
        // Child 0 is the first visible row, matching position 0, which opens that broker's lookup.
        list.performItemClick(list.getChildAt(0), 0, 0);
        DealCommisionLookupActivity lookup = follow(DealCommisionLookupActivity.class);
        ListView deals = lookup.findViewById(R.id.listview);
        // The first page holds 15 deals plus one footer row that loads more.
        waitFor("the first page", () -> deals.getAdapter().getCount() == 15 + 1);
        assertEquals("林静", text(lookup, R.id.title_msg));
        assertEquals("25300000", text(lookup, R.id.tv_total_commission));
        assertEquals("22", text(lookup, R.id.tv_total_deal_house));
        // The footer sits at position 15, after the 15 deals; tapping a freshly built footer view
        // is enough to ask for the next page.
        deals.getAdapter().getView(15, null, deals).performClick();
        // The next page follows the first, with the footer still last.
        waitFor("the second page", () -> deals.getAdapter().getCount() > 16);
        // 22 deals plus the footer: every remaining deal comes with the second page.
        assertEquals(22 + 1, deals.getAdapter().getCount());
    }

    /** Taps the row of a table list (commission or deal records) that shows this text. */
    private static void tapRow(ListView list, String text) {
        // Builds each row anew, as rows does, so rows not yet on screen are found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (viewWithText(row, text) != null) {
                // The tap goes to item_root inside the row, where the click listener sits, rather
                // than through the ListView's item click; the first matching row wins.
                row.findViewById(R.id.item_root).performClick();
                return;
            }
        }
        // On no match, the message lists the whole list as rows renders it.
        throw new AssertionError("no row shows " + text + " in " + rows(list));
    }

    @Test
    public void thePersonalSettlementFiltersByStatusAndOpensAnApplication() {
        logIn();
        // Built directly rather than reached through a menu, using the session logIn set up.
        SelfCommissionSettlementActivity settlement = Robolectric.buildActivity(SelfCommissionSettlementActivity.class).setup().get();
        ListView list = settlement.findViewById(R.id.list);
        waitFor("the user's deals", () -> list.getAdapter().getCount() == 2);
        ((android.widget.CheckBox) settlement.findViewById(R.id.checkbox_1)).setChecked(true);
        // The filter from the checked box applies only on the search tap; the remaining row shows
        // 待结算.
        settlement.findViewById(R.id.btn_commission_search).performClick();
        waitFor("the deals waiting for settlement", () -> list.getAdapter().getCount() == 1);
        // Pins every visible text of the single row in layout order: status, project, date,
        // commission and unit.
        assertEquals("待结算|珠江悦府|2026-10-05|38400|2栋1501;", rows(list));
        tapRow(list, "珠江悦府");
        SettlementApplyActivity apply = follow(SettlementApplyActivity.class);
        // The form loads the deal asynchronously; the customer name showing is the sign it has
        // arrived.
        waitFor("the deal's data", () -> text(apply, R.id.tv_customer_name).equals("王女士"));
    }

    @Test
    public void theTeamSettlementShowsProjectsTheirDealsAndTheApplications() {
        logIn();
        openMenu("团队结算");
        TeamCommissionSettlementActivity team = follow(TeamCommissionSettlementActivity.class);
        ListView projects = team.findViewById(R.id.list);
        waitFor("the team's projects", () -> projects.getAdapter().getCount() == 2);
        // Each project row reads name|a|b|total|deals, and in both rows the fourth number is the
        // sum of the second and third, e.g. 20000 + 18000 = 38000.
        assertEquals("珠江悦府|92400|0|92400|2;白云山语|20000|18000|38000|2;", rows(projects));
        tapRow(projects, "珠江悦府");
        // The same activity class serves the project list, one project's deals and the application
        // record, so each step follows a new instance.
        TeamCommissionSettlementActivity detail = follow(TeamCommissionSettlementActivity.class);
        ListView deals = detail.findViewById(R.id.list);
        waitFor("the project's deals", () -> deals.getAdapter().getCount() == 2);
        // The project's total matches the 92400 in its row on the list above.
        assertEquals("¥ 92400", text(detail, R.id.tv_total_number));
        detail.findViewById(R.id.linear_record).performClick();
        TeamCommissionSettlementActivity record = follow(TeamCommissionSettlementActivity.class);
        ListView applications = record.findViewById(R.id.list);
        waitFor("the applications handed in", () -> applications.getAdapter().getCount() == 3);
    }

    @Test
    public void theDealRecordsPageFilterByStatusAndOpenTheirForm() {
        // Seeds 20 more copies of d1 so the records list needs two pages: 20 rows first, then 22
        // after loading more.
        for (int i = 0; i < 20; i++) {
            com.google.gson.JsonObject deal = backend.store().find("deals", "linkCustomerProjectId", "d1").deepCopy();
            deal.addProperty("linkCustomerProjectId", "x" + i);
            backend.store().table("deals").add(deal);
        }
        logIn();
        openMenu("成交资料");
        DealRecordListActivity records = follow(DealRecordListActivity.class);
        ListView list = records.findViewById(R.id.list);
        waitFor("the first page", () -> list.getAdapter().getCount() == 20);
        // Loading more is set off by scrolling the sticky container far past its end, not by
        // scrolling the ListView itself.
        View scroll = records.findViewById(R.id.sticky_content);
        scroll.scrollTo(0, 100000);
        waitFor("the next page", () -> list.getAdapter().getCount() == 22);
        ((android.widget.CheckBox) viewWithText(records.getWindow().getDecorView(), "待审核")).setChecked(true);
        // With 待审核 checked the search leaves one record, and tapping it opens the form for deal
        // d2, not for one of the seeded d1 copies.
        records.findViewById(R.id.btn_commission_search).performClick();
        waitFor("the records waiting for a check", () -> list.getAdapter().getCount() == 1);
        tapRow(list, "白云山语");
        SettlementApplyActivity apply = follow(SettlementApplyActivity.class);
        // The form's deal is read from the id it was started with.
        assertEquals("d2", apply.getIntent().getStringExtra("linkCustomerProjectId"));
    }

    /** Opens a dropdown of the settlement form and taps one of its entries. */
    private static void choose(SettlementApplyActivity form, int field, String entry) {
        // A lower building level shows once its list has come.
        waitFor("the field", () -> form.findViewById(field).isShown());
        // The dropdown list fills after the tap, so the wait checks both that the ll_select_type
        // panel is visible and that the entry has appeared.
        form.findViewById(field).performClick();
        ViewGroup entries = form.findViewById(R.id.ll_select_type_item);
        waitFor("the entry " + entry, () -> form.findViewById(R.id.ll_select_type).getVisibility() == View.VISIBLE
                && viewWithText(entries, entry) != null);
        // Looked up within ll_select_type_item, so an equal text elsewhere on the form is not
        // tapped.
        viewWithText(entries, entry).performClick();
    }

    /** Adds a picture to a photo grid of the form, as the album picker hands it back. */
    private void addPicture(SettlementApplyActivity form, int grid, String name) throws Exception {
        android.widget.GridView photos = form.findViewById(grid);
        // The last cell of the grid is the add button; its rootView takes the tap that offers the
        // picture sources.
        photos.getAdapter().getView(photos.getAdapter().getCount() - 1, null, photos).findViewById(R.id.rootView).performClick();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.tv_pic_album).performClick();
        // The picker's intent is taken from the form's started-for-result queue so the result
        // below answers that very request.
        android.content.Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        java.io.File file = new java.io.File(app.getFilesDir(), name);
        // A small file starting with the JPEG marker bytes 0xFF 0xD8, enough to be a real file on
        // disk for the upload.
        java.nio.file.Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        java.util.ArrayList<com.bilibili.boxing.model.entity.BaseMedia> picked = new java.util.ArrayList<>();
        picked.add(new com.bilibili.boxing.model.entity.impl.ImageMedia(name, file.getPath()));
        // Hands the picked media back under the album picker's EXTRA_RESULT key as a RESULT_OK
        // answer to the picker's request.
        shadowOf(form).receiveResult(picker, android.app.Activity.RESULT_OK,
                new android.content.Intent().putParcelableArrayListExtra(com.bilibili.boxing.Boxing.EXTRA_RESULT, picked));
    }

    @Test
    public void aBrokerHandsInTheDealDataAndPictures() throws Exception {
        logIn();
        openMenu("成交资料");
        DealRecordListActivity records = follow(DealRecordListActivity.class);
        ListView list = records.findViewById(R.id.list);
        // Without seeded copies, this account has two deal records.
        waitFor("the user's deal records", () -> list.getAdapter().getCount() == 2);
        tapRow(list, "珠江悦府");
        SettlementApplyActivity form = follow(SettlementApplyActivity.class);
        waitFor("the deal's data", () -> text(form, R.id.tv_customer_name).equals("王女士"));
        ((EditText) form.findViewById(R.id.et_entire_customer_name)).setText("王丽");
        ((EditText) form.findViewById(R.id.et_entire_customer_phone)).setText("13600000001");
        ((EditText) form.findViewById(R.id.et_customer_id_card)).setText("440106199203031234");
        // The building levels are chosen from the top down; each lower level's list arrives after
        // the one above is chosen, which choose waits for.
        choose(form, R.id.tv_product_property, "住宅");
        choose(form, R.id.tv_houses_name, "珠江悦府一期");
        choose(form, R.id.tv_houses_name2, "2栋");
        choose(form, R.id.tv_houses_name3, "2单元");
        choose(form, R.id.tv_houses_name4, "15层");
        choose(form, R.id.tv_deal_type, "认购");
        ((EditText) form.findViewById(R.id.et_floor_name)).setText("15");
        ((EditText) form.findViewById(R.id.et_room_number)).setText("1501");
        ((EditText) form.findViewById(R.id.et_square)).setText("98.5");
        ((EditText) form.findViewById(R.id.et_deal_price)).setText("3200000");
        ((EditText) form.findViewById(R.id.et_subscription_price)).setText("50000");
        form.findViewById(R.id.iv_select_subscription_date).performClick();
        // Accepts the date picker's default date with its ok button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        form.findViewById(R.id.ll_subscription_date_type1).performClick();
        choose(form, R.id.tv_pay_type, "按揭");
        // A first submit without pictures is refused with a toast, showing the pictures are
        // required.
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请上传报备资料", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        addPicture(form, R.id.grid_report, "report.jpg");
        addPicture(form, R.id.grid_transaction, "deal.jpg");
        form.findViewById(R.id.tv_submit).performClick();
        // The second submit asks for confirmation in a dialog, and its confirm button sends the
        // form.
        form.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor("the submission", () -> "提交成功".equals(text(form, R.id.tv_hint)));
        // The stored d1 row now carries the new check status, the edited name, the fourth building
        // level with its estate id, and one image entry for each of the two pictures.
        com.google.gson.JsonObject deal = backend.store().find("deals", "linkCustomerProjectId", "d1");
        assertEquals("WAIT_CHECK", deal.get("dealInfoCheckStatus").getAsString());
        assertEquals("王丽", deal.get("customerFullName").getAsString());
        assertEquals("15层", deal.get("buildTempFour").getAsString());
        assertEquals("e1111", deal.get("buildTempFourEstateId").getAsString());
        assertEquals(2, deal.getAsJsonArray("images").size());
    }

    /** The settlement form as the report detail screen opens it for a review. */
    private SettlementApplyActivity review(String deal) {
        // Started as the report detail screen starts it, with the from and title extras, so the
        // form opens for a review with its reviewer buttons.
        android.content.Intent intent = new android.content.Intent(app, SettlementApplyActivity.class)
                .putExtra("linkCustomerProjectId", deal).putExtra("from", "RecommendDetailActivity").putExtra("title", "成交详情");
        SettlementApplyActivity form = Robolectric.buildActivity(SettlementApplyActivity.class, intent).setup().get();
        // ll_bottom_check becoming visible marks the deal as loaded.
        waitFor("the deal's data", () -> form.findViewById(R.id.ll_bottom_check).getVisibility() == View.VISIBLE);
        return form;
    }

    @Test
    public void aReviewerApprovesOrRejectsWithAReason() {
        logIn();
        SettlementApplyActivity form = review("d2");
        assertEquals("李国强", ((EditText) form.findViewById(R.id.et_entire_customer_name)).getText().toString());
        // btn_right_button2 approves; the screen finishes once the answer has come.
        form.findViewById(R.id.btn_right_button2).performClick();
        waitFor("the approval", form::isFinishing);
        assertEquals("CHECK_YES", backend.store().find("deals", "linkCustomerProjectId", "d2").get("dealInfoCheckStatus").getAsString());
        // The broker hands the data in again.
        backend.store().find("deals", "linkCustomerProjectId", "d2").addProperty("dealInfoCheckStatus", "WAIT_RE_CHECK");
        SettlementApplyActivity again = review("d2");
        // btn_right_button1 opens the reason dialog, and confirming it with an empty reason is
        // refused with a toast.
        again.findViewById(R.id.btn_right_button1).performClick();
        again.findViewById(R.id.tv_fail_cause_dialog_confirm).performClick();
        assertEquals("请填写审核不通过原因", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.et_fail_cause_dialog)).setText("缺少认购书");
        again.findViewById(R.id.tv_fail_cause_dialog_confirm).performClick();
        // The rejection stores both the status and the typed reason.
        waitFor("the rejection", again::isFinishing);
        com.google.gson.JsonObject deal = backend.store().find("deals", "linkCustomerProjectId", "d2");
        assertEquals("CHECK_NO", deal.get("dealInfoCheckStatus").getAsString());
        assertEquals("缺少认购书", deal.get("checkReason").getAsString());
    }

    @Test
    public void theDetailRefusesAStartDateThatIsNotBeforeTheEnd() {
        DealCommissionStatisticeDetailActivity detail = openDetail(3);
        // The end date is set first, to the picker's default, which the last assertion expects to
        // fall in the current year.
        detail.findViewById(R.id.tv_enddate).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        String end = text(detail, R.id.tv_enddate);
        detail.findViewById(R.id.tv_startdate).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Accepting the same default as the start makes start equal to end, which counts as not
        // before it: a toast shows, the picker stays open and the start field stays empty.
        picker.findViewById(R.id.ok).performClick();
        assertEquals("起始时间要小于结束时间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        assertEquals("", text(detail, R.id.tv_startdate));
        assertEquals(java.time.LocalDate.now().getYear() + "", end.split("-")[0]);
    }
}
