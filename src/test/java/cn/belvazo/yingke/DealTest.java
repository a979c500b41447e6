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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Area D part 2: deal statistics and settlement. */
public class DealTest extends AppTestCase {

    private MainActivity main;

    private void logIn() {
        main = logIn("13700137000", "team666");
    }

    /** The view showing exactly this text, or null. */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the profile tab's menu entry with this name. */
    private void openMenu(String name) {
        View root = main.getWindow().getDecorView();
        waitFor("the menu " + name, () -> find(root, name) != null);
        View item = find(root, name);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDealStatisticsShowTheTeamsTotalsAndRanking() {
        logIn();
        openMenu("成交统计");
        DealCommissionStatisticeActivity statistics = follow(DealCommissionStatisticeActivity.class);
        waitFor("the totals", () -> text(statistics, R.id.tv_total_count).equals("11600000"));
        ListView ranking = statistics.findViewById(R.id.MyListView_deal_commission);
        assertEquals(2, ranking.getAdapter().getCount());
    }

    /** The rows a list shows, each as the texts of its views joined by "|". */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof ViewGroup) {
                out.append(texts(row)).append(";");
            }
        }
        return out.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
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
        statistics.findViewById(R.id.dealDetail).performClick();
        DealCommissionStatisticeDetailActivity detail = follow(DealCommissionStatisticeDetailActivity.class);
        ListView list = detail.findViewById(R.id.more_list);
        waitFor("the detail rows", () -> list.getAdapter().getCount() == rows);
        return detail;
    }

    @Test
    public void theDealDetailFiltersByNameCompanyAndTab() {
        DealCommissionStatisticeDetailActivity detail = openDetail(3);
        ListView list = detail.findViewById(R.id.more_list);
        ((EditText) detail.findViewById(R.id.et_search)).setText("林");
        detail.findViewById(R.id.btn_start_search).performClick();
        waitFor("the broker's row", () -> list.getAdapter().getCount() == 1);
        assertEquals("5300000", text(detail, R.id.tv_total_commission));
        ((EditText) detail.findViewById(R.id.et_search)).setText("");
        ((EditText) detail.findViewById(R.id.et_company)).setText("佛山嘉禾地产");
        detail.findViewById(R.id.include_sticky).findViewById(R.id.rela_by_project).performClick();
        waitFor("the company's project", () -> rows(list).contains("白云山语") && list.getAdapter().getCount() == 1);
        assertEquals("1800000", text(detail, R.id.tv_total_commission));
    }

    @Test
    public void aDetailRowOpensTheBrokersDealsPageByPage() {
        for (int i = 0; i < 20; i++) {
            com.google.gson.JsonObject deal = backend.store().find("deals", "linkCustomerProjectId", "d1").deepCopy();
            deal.addProperty("linkCustomerProjectId", "x" + i);
            deal.addProperty("dealTotal", "1000000");
            backend.store().table("deals").add(deal);
        }
        DealCommissionStatisticeDetailActivity detail = openDetail(3);
        ListView list = detail.findViewById(R.id.more_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        DealCommisionLookupActivity lookup = follow(DealCommisionLookupActivity.class);
        ListView deals = lookup.findViewById(R.id.listview);
        waitFor("the first page", () -> deals.getAdapter().getCount() == 15 + 1);
        assertEquals("林静", text(lookup, R.id.title_msg));
        assertEquals("25300000", text(lookup, R.id.tv_total_commission));
        assertEquals("22", text(lookup, R.id.tv_total_deal_house));
        deals.getAdapter().getView(15, null, deals).performClick();
        // The next page follows the first, with the footer still last.
        waitFor("the second page", () -> deals.getAdapter().getCount() > 16);
        assertEquals(22 + 1, deals.getAdapter().getCount());
    }

    /** Taps the row of a table list (commission or deal records) that shows this text. */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                row.findViewById(R.id.item_root).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + rows(list));
    }

    @Test
    public void thePersonalSettlementFiltersByStatusAndOpensAnApplication() {
        logIn();
        SelfCommissionSettlementActivity settlement = Robolectric.buildActivity(SelfCommissionSettlementActivity.class).setup().get();
        ListView list = settlement.findViewById(R.id.list);
        waitFor("the user's deals", () -> list.getAdapter().getCount() == 2);
        ((android.widget.CheckBox) settlement.findViewById(R.id.checkbox_1)).setChecked(true);
        settlement.findViewById(R.id.btn_commission_search).performClick();
        waitFor("the deals waiting for settlement", () -> list.getAdapter().getCount() == 1);
        assertEquals("待结算|珠江悦府|2026-10-05|38400|2栋1501;", rows(list));
        tapRow(list, "珠江悦府");
        SettlementApplyActivity apply = follow(SettlementApplyActivity.class);
        waitFor("the deal's data", () -> text(apply, R.id.tv_customer_name).equals("王女士"));
    }

    @Test
    public void theTeamSettlementShowsProjectsTheirDealsAndTheApplications() {
        logIn();
        openMenu("团队结算");
        TeamCommissionSettlementActivity team = follow(TeamCommissionSettlementActivity.class);
        ListView projects = team.findViewById(R.id.list);
        waitFor("the team's projects", () -> projects.getAdapter().getCount() == 2);
        assertEquals("珠江悦府|92400|0|92400|2;白云山语|20000|18000|38000|2;", rows(projects));
        tapRow(projects, "珠江悦府");
        TeamCommissionSettlementActivity detail = follow(TeamCommissionSettlementActivity.class);
        ListView deals = detail.findViewById(R.id.list);
        waitFor("the project's deals", () -> deals.getAdapter().getCount() == 2);
        assertEquals("¥ 92400", text(detail, R.id.tv_total_number));
        detail.findViewById(R.id.linear_record).performClick();
        TeamCommissionSettlementActivity record = follow(TeamCommissionSettlementActivity.class);
        ListView applications = record.findViewById(R.id.list);
        waitFor("the applications handed in", () -> applications.getAdapter().getCount() == 3);
    }

    @Test
    public void theDealRecordsFilterByStatusAndOpenTheirForm() {
        logIn();
        openMenu("成交资料");
        DealRecordListActivity records = follow(DealRecordListActivity.class);
        ListView list = records.findViewById(R.id.list);
        waitFor("the user's deal records", () -> list.getAdapter().getCount() == 2);
        ((android.widget.CheckBox) find(records.getWindow().getDecorView(), "待审核")).setChecked(true);
        records.findViewById(R.id.btn_commission_search).performClick();
        waitFor("the records waiting for a check", () -> list.getAdapter().getCount() == 1);
        tapRow(list, "白云山语");
        SettlementApplyActivity apply = follow(SettlementApplyActivity.class);
        assertEquals("d2", apply.getIntent().getStringExtra("linkCustomerProjectId"));
    }
}
