/*
 * Robolectric tests drive the customer recommending and reporting screens against the test
 * backend's store and then check what the store kept. Helpers log in, walk from the main screen's
 * tabs into the forms, read list rows by binding adapters directly, and hand activity results back
 * by parcelling intents as the system would. The main and detail fields carry state between the
 * helpers within one test. The tab lookups need a prior logIn, and closeDetail tears down after
 * each test whatever project detail was opened.
 */
package cn.belvazo.yingke;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.belvazo.yingke.activity.AddAgentReportedActivity;
import cn.belvazo.yingke.activity.AddReportedAbnormalityActivity;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.activity.KickedDialogActivity;
import cn.belvazo.yingke.activity.ReportedAbnormalActivity;
import cn.belvazo.yingke.activity.TelPhone;
import cn.belvazo.yingke.utils.permission.PermissionActivity;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.ReplacementRecordActivity;
import cn.belvazo.yingke.fragment.SettingFragment;
import cn.belvazo.yingke.activity.MyRecommend;
import cn.belvazo.yingke.activity.ReportPropertyListActivity;
import cn.belvazo.yingke.fragment.CustomerFragment;
import cn.belvazo.yingke.fragment.MyClientFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area C part 1: recommending and reporting customers, and the clients tab. */
public class CustomerTest extends AppTestCase {

    /**
     * Set only by the logIn calls; tab and recommendFromDetail read it, so they must run after a
     * login in the same test.
     */
    private MainActivity main;
    /**
     * Only recommendFromDetail sets this, so it stays null in tests that never reach a project
     * detail, and closeDetail then does nothing.
     */
    private ActivityController<HouseDetailActivity> detail;

    /** The partner broker logs in through the profile tab. */
    private void logIn() {
        // Each call replaces main with a freshly logged-in main screen; the test for a partner not
        // yet open for reports logs in with other credentials and assigns main itself.
        main = logIn("15817170000", "kh1717");
    }

    /** The clients tab, with the user's three reports. */
    private void openClients() {
        logIn();
        main.findViewById(R.id.rb_clients).performClick();
        // Three is the number of reports the store holds for this user; later assertions on the
        // tab assume all of them have loaded.
        waitFor("the clients", () -> column(tab(MyClientFragment.class), R.id.text_customerName).size() == 3);
    }

    /** The view of the main screen's tab of this class. */
    private View tab(Class<? extends Fragment> type) {
        // Only fragments the manager already holds are searched, and the first one of the type
        // wins; its view is null if the fragment has not created one yet.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The text of each view with this id in the rows of the first list under root. */
    private static List<String> column(View root, int id) {
        List<String> out = new ArrayList<>();
        // A RecyclerView is tried first. find skips views that are not VISIBLE, so a hidden list
        // is passed over in favour of a shown one.
        RecyclerView recycler = find(root, RecyclerView.class);
        if (recycler != null && recycler.getAdapter() != null) {
            RecyclerView.Adapter adapter = recycler.getAdapter();
            // A new holder is created and bound for every position instead of reading the laid-out
            // children, so rows off screen count too and the size equals the adapter's item count.
            // A row lacking a TextView of this id fails here, where the ListView branch below
            // skips it.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                out.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
            }
            // An empty result also comes back while no adapter is set yet, so a wait on the size
            // keeps polling instead of failing.
            return out;
        }
        ListView list = find(root, ListView.class);
        Adapter adapter = list == null ? null : list.getAdapter();
        if (adapter == null) {
            return out;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no convert view. Rows without the id, such as a list
            // header, are skipped, so an index into the result can be one less than the adapter
            // position; tickProject adds that one back.
            View row = adapter.getView(i, null, list);
            TextView cell = row == null ? null : row.findViewById(id);
            if (cell != null) {
                out.add(cell.getText().toString());
            }
        }
        return out;
    }

    /** A copy of the intent as the system hands it on, through a parcel. */
    private static Intent parcelled(Intent intent) {
        // A screen that finished without a result intent hands null back, and null passes straight
        // through.
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        // The parcel must be rewound before reading, or createFromParcel would start at the end of
        // what was just written. Extras are rebuilt from bytes, so the receiver gets fresh
        // objects, and an extra that cannot be written fails here as it would on a device.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The screen that this one started for a result, created as the system would. */
    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        // Taking the started activity consumes it from the shadow's record, and the class name is
        // checked before building, so a wrong screen fails with both names shown.
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup takes the new screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(expected, parcelled(next)).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void answer(Activity from, Activity finished, Class<?> type) {
        // The request is matched by comparing this intent with the one that was started, so type
        // must be the class that the from screen started for a result.
        shadowOf(from).receiveResult(new Intent(from, type), shadowOf(finished).getResultCode(),
                parcelled(shadowOf(finished).getResultIntent()));
    }

    /** The row of the first list under root whose view with this id shows this text. */
    private static View row(View root, int id, String text) {
        ListView list = find(root, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A click on the returned row reaches the listeners that the adapter's getView set on
            // this new row instance, not on a row on screen.
            View row = list.getAdapter().getView(i, null, list);
            TextView cell = row == null ? null : row.findViewById(id);
            if (cell != null && cell.getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The old customer list, which nothing hosts, in an activity of its own, refreshed as a tab is. */
    private CustomerFragment hostCustomerList() {
        logIn();
        // A bare FragmentActivity hosts the list. commitNow creates the view before refresh is
        // called by hand, because no tab switch here would trigger the load.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerFragment list = new CustomerFragment("我的推荐");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        list.refresh();
        // Three rows is the count the store holds for this user; the tests that filter or click
        // rows start from that.
        waitFor("the customers", () -> column(list.getView(), R.id.tv_pptname).size() == 3);
        return list;
    }

    /** Clicks the first shown view under root whose text is this. */
    private static void click(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        view.performClick();
    }

    /** The latest dialog's content. */
    private static View dialog() {
        // Each call asks for the latest dialog again, so after a new dialog opens the same helper
        // reaches it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types the digits into the phone boxes that the masking rule leaves open. */
    private static void typePhone(ViewGroup boxes, String digits) {
        // i walks the boxes and next walks the digits; a disabled box is skipped without using a
        // digit, and substring(next, ++next) takes one character and advances. With masking on,
        // boxes 3 to 6 are closed, so "1368888" fills boxes 0 to 2 with 1, 3, 6 and boxes 7 to 10
        // with 8, 8, 8, 8, which the store keeps as 136****8888. The loop ends when boxes or
        // digits run out; retyping overwrites from box 0, and boxes not reached keep their text.
        for (int i = 0, next = 0; i < boxes.getChildCount() && next < digits.length(); i++) {
            if (boxes.getChildAt(i).isEnabled()) {
                ((EditText) boxes.getChildAt(i)).setText(digits.substring(next, ++next));
            }
        }
    }

    /** Main → Home → the 江湾新城 card → its detail → 推荐: the recommend form with that project picked. */
    private MyRecommend openRecommend() {
        logIn();
        return recommendFromDetail();
    }

    /** From the home feed's 江湾新城 card to its detail's 推荐 form. */
    private MyRecommend recommendFromDetail() {
        // The home tab is selected first so its feed loads; the wait ends once a card with the
        // project's name is shown anywhere in the window.
        main.findViewById(R.id.rb_home).performClick();
        waitFor("the home feed", () -> viewWithText(main.getWindow().getDecorView(), "江湾新城") != null);
        ListView cards = main.findViewById(R.id.list_project);
        // The index from column is used both as the adapter position and as the item id, which
        // holds while every row before the card carries an item_title.
        int card = column(cards, R.id.item_title).indexOf("江湾新城");
        cards.performItemClick(cards.getAdapter().getView(card, null, cards), card, card);
        // The card starts the detail through the application, so its shadow holds the intent; the
        // controller is kept so that closeDetail can end it.
        detail = Robolectric.buildActivity(HouseDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor("the detail", () -> "江湾新城".equals(((TextView) detail.get().findViewById(R.id.tv_houseName)).getText().toString()));
        detail.get().findViewById(R.id.ll_recommend).performClick();
        // peek leaves the intent recorded, so the get on the next line takes the same one.
        waitFor("the recommend form", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The intent goes through a parcel so the form reads its project from extras as it would
        // on a device.
        return Robolectric.buildActivity(MyRecommend.class, parcelled(shadowOf(app).getNextStartedActivity())).setup().get();
    }

    /** The project detail ends its countdown thread when closed. */
    @After
    public void closeDetail() {
        // The controller is taken through pause, stop and destroy in that order, as the system
        // would close a resumed screen.
        if (detail != null) {
            detail.pause().stop().destroy();
        }
    }

    /** Name, the open digits of the number, sex and the picker's visit time, then 提交. */
    private static void fillAndSubmit(Activity form, int name, int boxes, String customer, String digits) {
        ((EditText) form.findViewById(name)).setText(customer);
        // Both forms that use this take the same ids, passed in here. Steps run in a fixed order:
        // name, open digits, sex, then the visit time picker confirmed with its starting value.
        typePhone(form.findViewById(boxes), digits);
        // The second sex button; the store then holds sex "2" for the report.
        form.findViewById(R.id.radioBtn2).performClick();
        form.findViewById(R.id.text_visitTime).performClick();
        // The picker is confirmed without being changed, so the visit time is whatever it starts
        // at; the tests only check that it is not empty.
        click(dialog(), "确定");
        form.findViewById(R.id.recommend_commit).performClick();
    }

    private JsonObject report(String phone) {
        // The phone is matched as stored: masked when masking was on, whole when it was off. The
        // repeat test relies on null coming back when nothing matches.
        return backend.store().find("customers", "customerPhone", phone);
    }

    private static <T> T find(View view, Class<T> type) {
        // The search is depth first with the root checked first. A view that is not VISIBLE never
        // matches, but its children are still searched, so a visible child under a hidden parent
        // can be returned.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recommendingACustomerStoresTheReportAndShowsTheResult() {
        MyRecommend form = openRecommend();
        // Seven digits because masking is on by default, which leaves only the three leading and
        // four trailing boxes open.
        fillAndSubmit(form, R.id.recommend_et1, R.id.ll_number, "吴小姐", "1368888");
        waitFor("the result", () -> viewWithText(dialog(), "继续报备") != null);
        // The report is stored under the masked number, so it is looked up that way.
        JsonObject row = report("136****8888");
        assertEquals("吴小姐", row.get("customerName").getAsString());
        assertEquals("1501", row.get("linkProjectInfoId").getAsString());
        assertEquals("2", row.get("sex").getAsString());
        assertFalse(row.get("visitingTime").getAsString().isEmpty());
    }

    @Test
    public void theFormIsCheckedStepByStepBeforeAnythingIsSent() {
        MyRecommend form = openRecommend();
        // Taken before any click so the last line can show that no refused step sent a report.
        int reports = backend.store().table("customers").size();
        View submit = form.findViewById(R.id.recommend_commit);
        // Every click is refused at the first field still missing, in the order name, phone, visit
        // time and sex; each toast replaces the one before.
        submit.performClick();
        assertEquals("客户姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.recommend_et1)).setText("吴小姐");
        submit.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Only three digits fill the three leading boxes, so the number is too short and the
        // wrong-number toast follows.
        typePhone(form.findViewById(R.id.ll_number), "136");
        submit.performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        typePhone(form.findViewById(R.id.ll_number), "1368888");
        submit.performClick();
        assertEquals("预计到访时间不能为空", ShadowToast.getTextOfLatestToast());
        // The sex button is never clicked, so the last refusal is for sex even though everything
        // else is filled.
        form.findViewById(R.id.text_visitTime).performClick();
        click(dialog(), "确定");
        submit.performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertEquals(reports, backend.store().table("customers").size());
    }

    @Test
    public void aMaskedNumberLikeAnEarlierReportIsAskedForInFull() {
        MyRecommend form = openRecommend();
        // 江湾新城 holds a report of 13600001502.
        fillAndSubmit(form, R.id.recommend_et1, R.id.ll_number, "何先生", "1361502");
        // The repeat dialog is told apart from the result dialog by its own row of digit boxes.
        waitFor("the repeat dialog", () -> dialog().findViewById(R.id.linear_number) != null);
        assertEquals("江湾新城", ((TextView) dialog().findViewById(R.id.tv_repetition_house)).getText().toString());
        // Nothing is stored under the masked number while the dialog asks for the rest.
        assertNull(report("136****1502"));
        // The dialog's open boxes are the four hidden middle digits, so "1234" completes the
        // number: 136 + 1234 + 1502 gives 13612341502, which is how the report is then stored.
        typePhone(dialog().findViewById(R.id.linear_number), "1234");
        dialog().findViewById(R.id.submit_recommend_cainRepeated_dialog).performClick();
        waitFor("the result", () -> viewWithText(dialog(), "继续报备") != null);
        assertEquals("何先生", report("13612341502").get("customerName").getAsString());
    }

    @Test
    public void aWholeNumberLikeAMaskedEarlierReportLeavesOnlyItsHiddenDigitsOpen() {
        MyRecommend form = openRecommend();
        pickProject(form, "云山雅苑");
        // Switching masking off opens all eleven boxes, so the whole number is typed.
        form.findViewById(R.id.ll_hidden_phone).performClick();
        // 云山雅苑 (pattern 00011110000) holds 135****3333: its hidden digits can't be compared.
        fillAndSubmit(form, R.id.recommend_et1, R.id.ll_number, "钱女士", "13512343333");
        waitFor("the repeat dialog", () -> dialog().findViewById(R.id.linear_number) != null);
        assertEquals("云山雅苑", ((TextView) dialog().findViewById(R.id.tv_repetition_house)).getText().toString());
        ViewGroup boxes = dialog().findViewById(R.id.linear_number);
        // Box 2 is a digit that both numbers show and stays closed; box 3 is the first of the
        // earlier report's hidden digits, open and empty rather than prefilled from the typed
        // number.
        assertFalse(boxes.getChildAt(2).isEnabled());
        assertTrue(boxes.getChildAt(3).isEnabled());
        assertEquals("", ((EditText) boxes.getChildAt(3)).getText().toString());
    }

    @Test
    public void aCustomerAlreadyReportedToTheProjectIsRefused() {
        MyRecommend form = openRecommend();
        int reports = backend.store().table("customers").size();
        // With masking off, the whole number typed matches a report the project already holds, so
        // the form refuses it outright instead of asking for digits.
        form.findViewById(R.id.ll_hidden_phone).performClick();
        fillAndSubmit(form, R.id.recommend_et1, R.id.ll_number, "赵先生", "13600001501");
        waitFor("the refusal", () -> dialog().findViewById(R.id.textview_text) != null);
        assertEquals("客户已在【江湾新城】报备，请勿重复报备",
                ((TextView) dialog().findViewById(R.id.textview_text)).getText().toString());
        // The refusal leaves the number of stored reports unchanged.
        assertEquals(reports, backend.store().table("customers").size());
    }

    @Test
    public void aProjectThatExpiresWhileBeingPickedIsNotHandedBack() {
        MyRecommend form = openRecommend();
        // The project is ticked while still valid; only afterwards does the store mark it expired,
        // so the confirm has to check again with the backend.
        ReportPropertyListActivity picker = tickProject(form, "云山雅苑");
        backend.store().find("projects", "linkProjectInfoId", "1702").addProperty("isExpired", "1");
        picker.findViewById(R.id.tv_confirm).performClick();
        waitFor("the refusal", () -> "该楼盘已过期，请选择其他楼盘".equals(ShadowToast.getTextOfLatestToast()));
        // The picker stays open, so no project goes back to the form.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void projectsArePickedFromTheListAndComeBackToTheForm() {
        MyRecommend form = openRecommend();
        ReportPropertyListActivity picker = tickProject(form, "云山雅苑");
        TextView count = picker.findViewById(R.id.title_bar_right_tv);
        // Two because the form came with the detail's project already picked and one more was just
        // ticked.
        assertEquals("已选择(2)", count.getText().toString());
        // 珠江壹号 takes no reports yet; it is on the second page.
        ListView projects = picker.findViewById(R.id.lv);
        // onLoad asks for the next page, whose rows join the same list.
        picker.onLoad();
        waitFor("the next page", () -> column(projects, R.id.item_title).contains("珠江壹号"));
        // One is added to the column index for the list's header row.
        projects.performItemClick(null, column(projects, R.id.item_title).indexOf("珠江壹号") + 1, 0);
        assertEquals("暂未开通推荐功能", ShadowToast.getTextOfLatestToast());
        // The refused project is not ticked, so the count stays at two.
        assertEquals("已选择(2)", count.getText().toString());
        picker.findViewById(R.id.tv_confirm).performClick();
        waitFor("the picked projects", picker::isFinishing);
        answer(form, picker, ReportPropertyListActivity.class);
        // Both projects come back in picking order: the detail's one first, then the ticked one.
        assertEquals("[江湾新城, 云山雅苑]", column(form.findViewById(R.id.listView), R.id.recommed_title).toString());
    }

    /** From the profile tab's 代理报备 menu to the agent report records. */
    private ReplacementRecordActivity openAgentRecords() {
        logIn();
        waitFor("the menus", () -> viewWithText(tab(SettingFragment.class), "代理报备") != null);
        ((View) viewWithText(tab(SettingFragment.class), "代理报备").getParent()).performClick();
        ReplacementRecordActivity records = follow(ReplacementRecordActivity.class);
        // Two is the number of agent records the store holds for this user at the start.
        waitFor("the records", () -> column(records.findViewById(R.id.recycle_view), R.id.tv_client_name).size() == 2);
        return records;
    }

    /** Opens the project picker from a report form and ticks the project of this name. */
    private static ReportPropertyListActivity tickProject(Activity form, String houseName) {
        // This row opens the picker for a result, which open then builds from the recorded intent.
        form.findViewById(R.id.recommend_re0).performClick();
        ReportPropertyListActivity picker = open(form, ReportPropertyListActivity.class);
        waitFor("the projects", () -> column(picker.findViewById(R.id.lv), R.id.item_title).contains(houseName));
        // The list's first row is its pull-to-refresh header.
        int position = column(picker.findViewById(R.id.lv), R.id.item_title).indexOf(houseName) + 1;
        ((ListView) picker.findViewById(R.id.lv)).performItemClick(null, position, 0);
        // The picker is returned still open, so callers can confirm it or change the store first.
        return picker;
    }

    /** Picks the project of this name for the report form. */
    private static void pickProject(Activity form, String houseName) {
        ReportPropertyListActivity picker = tickProject(form, houseName);
        picker.findViewById(R.id.tv_confirm).performClick();
        // The result is only set once the picker finishes, so answer must wait for that.
        waitFor("the picked projects", picker::isFinishing);
        answer(form, picker, ReportPropertyListActivity.class);
    }

    /** 添加 on the records, the referrer typed and looked up, a project, its sales person and the customer sent. */
    private static void reportForAgent(ReplacementRecordActivity records, String customer, String digits) {
        records.findViewById(R.id.tv_addreplacement).performClick();
        // The records screen starts the form without a result request, so the plain next started
        // activity is taken.
        AddAgentReportedActivity form = Robolectric.buildActivity(AddAgentReportedActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.editText_recommended_phone)).setText("13800138000");
        TextView referrer = form.findViewById(R.id.editText_recommended_name);
        // The referrer's name is filled by a lookup on the typed phone, and the test waits until
        // it appears.
        waitFor("the referrer's name", () -> "陈明".equals(referrer.getText().toString()));
        pickProject(form, "云山雅苑");
        // This row opens the sales list of the picked project; two sales people are expected.
        form.findViewById(R.id.rl_mangers).performClick();
        ListView sales = form.findViewById(R.id.cm_).findViewById(R.id.list);
        waitFor("the project's sales", () -> sales.getAdapter().getCount() == 2);
        // The second sales person is chosen by clicking the background of a freshly built row,
        // whose listener getView set.
        sales.getAdapter().getView(1, null, sales).findViewById(R.id.ll_bg).performClick();
        form.findViewById(R.id.tv_ok).performClick();
        fillAndSubmit(form, R.id.recommend_et1, R.id.ll_number, customer, digits);
        waitFor("the result", () -> viewWithText(dialog(), "继续报备") != null);
    }

    @Test
    public void aPartnerNotYetOpenForReportsIsToldSoAtTheAgentMenuAndFromTheDetail() {
        main = logIn("15817170019", "kh1919");
        waitFor("the menus", () -> viewWithText(tab(SettingFragment.class), "代理报备") != null);
        ((View) viewWithText(tab(SettingFragment.class), "代理报备").getParent()).performClick();
        assertEquals("暂未开通推荐功能", ShadowToast.getTextOfLatestToast());
        // The refused menu starts nothing, so no started activity is recorded.
        assertNull(shadowOf(app).getNextStartedActivity());
        MyRecommend form = recommendFromDetail();
        int reports = backend.store().table("customers").size();
        // The toast is reset so the wait below cannot pass on the earlier toast with the same
        // text.
        ShadowToast.reset();
        fillAndSubmit(form, R.id.recommend_et1, R.id.ll_number, "吴小姐", "1368888");
        waitFor("the refusal", () -> "暂未开通推荐功能".equals(ShadowToast.getTextOfLatestToast()));
        // The form opens for this partner, but the submit is refused and no report is stored.
        assertEquals(reports, backend.store().table("customers").size());
    }

    @Test
    public void anAgentReportNamesTheReferrerLookedUpByPhone() {
        reportForAgent(openAgentRecords(), "郑先生", "1399999");
        // The stored report carries the picked project, the referrer found by phone and the chosen
        // sales person.
        JsonObject row = report("139****9999");
        assertEquals("1702", row.get("linkProjectInfoId").getAsString());
        assertEquals("陈明", row.get("recommendName").getAsString());
        assertEquals("13800138000", row.get("recommendPhone").getAsString());
        assertEquals("黄敏", row.get("zdxs").getAsString());
    }

    @Test
    public void aReferrerPhoneUsedBeforeIsOfferedWithItsName() {
        ReplacementRecordActivity records = openAgentRecords();
        // The first report puts the referrer's phone into the history that the next form offers.
        reportForAgent(records, "郑先生", "1399999");
        records.findViewById(R.id.tv_addreplacement).performClick();
        AddAgentReportedActivity form = Robolectric.buildActivity(AddAgentReportedActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.editText_recommended_phone)).setText("1380");
        ListView offered = form.findViewById(R.id.lv_phone_list);
        assertEquals(1, offered.getAdapter().getCount());
        // Each offered row is itself a TextView, and clicking it fills in the name that went with
        // that phone.
        TextView history = (TextView) offered.getAdapter().getView(0, null, offered);
        assertEquals("13800138000", history.getText().toString());
        history.performClick();
        assertEquals("陈明", ((TextView) form.findViewById(R.id.editText_recommended_name)).getText().toString());
    }

    @Test
    public void agentReportRecordsAreFilteredByProjectAndState() {
        ReplacementRecordActivity records = openAgentRecords();
        records.findViewById(R.id.tv_project_name1).performClick();
        ListView projects = records.findViewById(R.id.lv_1);
        waitFor("the project names", () -> projects.getAdapter() != null && projects.getAdapter().getCount() > 0);
        for (int i = 0; i < projects.getAdapter().getCount(); i++) {
            // The project list holds plain strings, so the one with the wanted name is clicked by
            // its position.
            if ("云山雅苑".equals(projects.getAdapter().getItem(i))) {
                projects.performItemClick(null, i, 0);
            }
        }
        records.findViewById(R.id.tv_project_status).performClick();
        ((ListView) records.findViewById(R.id.lv_2)).performItemClick(null, 3, 0);
        records.findViewById(R.id.btn_search).performClick();
        // The search applies both filters together and leaves one record.
        waitFor("the filtered records", () -> column(records.findViewById(R.id.recycle_view), R.id.tv_client_name).size() == 1);
        assertEquals("[客户：钱女士]", column(records.findViewById(R.id.recycle_view), R.id.tv_client_name).toString());
        assertEquals("[已到访]", column(records.findViewById(R.id.recycle_view), R.id.tv_item_status).toString());
    }

    /** The abnormal (exchange) reports, which nothing in the app starts, opened by intent. */
    private ReportedAbnormalActivity openExchangeRecords() {
        logIn();
        // Built with no intent, the screen loads the user's two exchange records on its own.
        ReportedAbnormalActivity records = Robolectric.buildActivity(ReportedAbnormalActivity.class).setup().get();
        waitFor("the records", () -> column(records.findViewById(R.id.refreshLayout_listView), R.id.tv_title).size() == 2);
        return records;
    }

    /** The exchange report form from the records' 添加, with the referrer's phone typed and left. */
    private static AddReportedAbnormalityActivity openExchangeForm(ReportedAbnormalActivity records, String referrer) {
        records.findViewById(R.id.title_bar_right_edit).performClick();
        AddReportedAbnormalityActivity form = open(records, AddReportedAbnormalityActivity.class);
        EditText phone = form.findViewById(R.id.editText_recommended_phone);
        // Focus is given to the phone before typing and then moved to the name field, so the field
        // is left as a user would leave it; the lookups waited for afterwards follow this.
        phone.requestFocus();
        phone.setText(referrer);
        form.findViewById(R.id.recommend_et1).requestFocus();
        return form;
    }

    @Test
    public void anExchangeReportNamesTheReferrersCompanyAndJoinsTheRecords() {
        ReportedAbnormalActivity records = openExchangeRecords();
        AddReportedAbnormalityActivity form = openExchangeForm(records, "13800138000");
        TextView company = form.findViewById(R.id.editText_recommended_name_company);
        // A registered referrer's company is filled in from the lookup.
        waitFor("the referrer's company", () -> "广州恒信地产代理".equals(company.getText().toString()));
        pickProject(form, "江湾壹号");
        // Typed digits outlast the masking switched off and on again.
        ViewGroup boxes = form.findViewById(R.id.ll_number);
        typePhone(boxes, "1327777");
        form.findViewById(R.id.ll_hidden_phone).performClick();
        // With masking off, the last box still holds the digit typed while masked.
        assertEquals("7", ((EditText) boxes.getChildAt(10)).getText().toString());
        // Switching masking on again brings back the masked view; the closed boxes are read here
        // as asterisks.
        form.findViewById(R.id.ll_hidden_phone).performClick();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            shown.append(((EditText) boxes.getChildAt(i)).getText());
        }
        assertEquals("132****7777", shown.toString());
        fillAndSubmit(form, R.id.recommend_et1, R.id.ll_number, "冯女士", "1327777");
        waitFor("the result", () -> viewWithText(dialog(), "继续报备") != null);
        // Closing the result dialog finishes the form, so its result can be handed back to the
        // records, which then reload to three.
        click(dialog(), "关闭");
        answer(records, form, AddReportedAbnormalityActivity.class);
        waitFor("the new record", () -> column(records.findViewById(R.id.refreshLayout_listView), R.id.tv_title).size() == 3);
        // The company from the lookup is stored with the report.
        assertEquals("广州恒信地产代理", report("132****7777").get("recommendCompany").getAsString());
    }

    @Test
    public void anUnregisteredReferrerIsTypedInWithACompanyFromTheList() {
        AddReportedAbnormalityActivity form = openExchangeForm(openExchangeRecords(), "13912345678");
        // The lookup finds no registered referrer, so the name and company are entered by hand.
        waitFor("the lookup", () -> "该推荐人未注册".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        ((EditText) form.findViewById(R.id.editText_recommended_name)).setText("蒋先生");
        form.findViewById(R.id.editText_recommended_name_company).performClick();
        ListView companies = form.findViewById(R.id.listview_company_list);
        waitFor("the companies", () -> companies.getAdapter() != null && companies.getAdapter().getCount() > 1);
        // The company is chosen by clicking the text of the row that shows it.
        row(companies, R.id.textView_item, "佛山安居置业").findViewById(R.id.textView_item).performClick();
        pickProject(form, "江湾壹号");
        fillAndSubmit(form, R.id.recommend_et1, R.id.ll_number, "严女士", "1335555");
        waitFor("the result", () -> viewWithText(dialog(), "继续报备") != null);
        // The hand-typed name and the company chosen from the list are both stored.
        assertEquals("蒋先生", report("133****5555").get("recommendName").getAsString());
        assertEquals("佛山安居置业", report("133****5555").get("recommendCompany").getAsString());
    }

    @Test
    public void exchangeRecordsAreFoundByNameOrPhone() {
        ReportedAbnormalActivity records = openExchangeRecords();
        ((EditText) records.findViewById(R.id.editText_key_word)).setText("4444");
        records.findViewById(R.id.textView_sourch).performClick();
        waitFor("the match", () -> column(records.findViewById(R.id.refreshLayout_listView), R.id.tv_title).size() == 1);
        assertEquals("[南沙海岸]", column(records.findViewById(R.id.refreshLayout_listView), R.id.tv_title).toString());
    }

    @Test
    public void theOldCustomerListIsFilteredByKeyword() {
        CustomerFragment list = hostCustomerList();
        ((EditText) list.getView().findViewById(R.id.et_search)).setText("南沙");
        list.getView().findViewById(R.id.tv_search).performClick();
        waitFor("the match", () -> column(list.getView(), R.id.tv_pptname).size() == 1);
        assertEquals("[孙先生   13922224444]", column(list.getView(), R.id.tv_pptname).toString());
    }

    @Test
    public void aLoginElsewhereEndsTheCustomerListsSession() {
        CustomerFragment list = hostCustomerList();
        // A new session for the user makes the list's session stale, so the next refresh is
        // answered as a login elsewhere.
        backend.store().newSession("u17");
        list.onRefresh();
        // The notice is its own activity, started through the application.
        waitFor("the kicked notice", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("您的账号已在别处登录，请重新登录",
                ((TextView) follow(KickedDialogActivity.class).findViewById(R.id.textview_text)).getText().toString());
    }

    @Test
    public void notifyingTheReceptionIsKeptOnTheReport() {
        CustomerFragment list = hostCustomerList();
        // The notify button of one row opens a dialog for the receptionist's name.
        row(list.getView(), R.id.tv_pptname, "赵先生   13711112222").findViewById(R.id.text_notify).performClick();
        ((EditText) dialog().findViewById(R.id.edt_name)).setText("小李");
        dialog().findViewById(R.id.text_submit).performClick();
        waitFor("the notice", () -> "通知成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject report = backend.store().find("customers", "id", "1701");
        // The report keeps the name typed in the dialog and a notify date.
        assertEquals("小李", report.get("notifyReceptionSales").getAsString());
        assertFalse(report.get("notifyVisitDate").getAsString().isEmpty());
    }

    @Test
    public void theClientsDateRangeRunsForwardAndBoundsTheList() {
        openClients();
        View clients = tab(MyClientFragment.class);
        clients.findViewById(R.id.text_calendar_from).performClick();
        // Both pickers are confirmed with their starting dates, so the end is not after the start;
        // the toast shows and the end field is cleared.
        dialog().findViewById(R.id.ok).performClick();
        clients.findViewById(R.id.text_calendar_to).performClick();
        dialog().findViewById(R.id.ok).performClick();
        assertEquals("结束时间要大于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) clients.findViewById(R.id.text_calendar_to)).getText().toString());
        // The search then runs with only the start date set and finds no clients.
        clients.findViewById(R.id.btn_search).performClick();
        waitFor("no client reported since today", () -> column(tab(MyClientFragment.class), R.id.text_customerName).isEmpty());
        // The empty notice sits beside the refresh layout under the same parent, not inside it.
        View list = (View) clients.findViewById(R.id.refreshLayout).getParent();
        assertEquals("抱歉，没有找到符合条件的结果！", ((TextView) list.findViewById(R.id.empty_tv)).getText().toString());
    }

    @Test
    public void aClientsRowShowsTheCustomersQrPage() throws Exception {
        openClients();
        // The phone icon of a row opens a dialog with the project's name and a web page.
        row(tab(MyClientFragment.class), R.id.text_customerName, "客户：孙先生").findViewById(R.id.image_phone).performClick();
        assertEquals("项目：南沙海岸", ((TextView) dialog().findViewById(R.id.tv_project_name)).getText().toString());
        WebView page = dialog().findViewById(R.id.web_qr);
        // The page is the backend's QR page for that report's id.
        assertEquals(backend.url() + "/yk/wap/customer/qrcode.htm?linkCustomerProjectId=1703",
                shadowOf(page).getLastLoadedUrl());
        String qr = fetch(shadowOf(page).getLastLoadedUrl());
        assertTrue(qr, qr.contains("<td>南沙海岸</td><td>孙先生</td><td>13922224444</td>"));
        // The ampersand shows as &amp; because it is read from the page's HTML.
        assertTrue(qr, qr.contains("/yk/wap/customer/toMyCustomerScanError.htm?id=1703&amp;n=孙先生"));
    }

    @Test
    public void aContactWithSeveralNumbersIsAskedWhichOne() {
        // The phone's address book: one contact with two numbers.
        PageTest.PhoneData.rows.clear();
        for (String number : new String[]{"020-8888 1234", "131 2345 6789"}) {
            Map<String, Object> row = new HashMap<>();
            row.put(ContactsContract.Contacts._ID, "7");
            row.put(ContactsContract.Contacts.DISPLAY_NAME, "卫先生");
            row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            PageTest.PhoneData.rows.add(row);
        }
        // The fake provider answers the contacts authority, and the permission is granted before
        // the form asks.
        Robolectric.setupContentProvider(PageTest.PhoneData.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MyRecommend form = openRecommend();
        form.findViewById(R.id.recommend_contacts).performClick();
        // The permission screen is set up so the form goes on to the pick it asked for.
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with the contact's uri, and its two numbers make the form open a
        // chooser.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        TelPhone numbers = open(form, TelPhone.class);
        assertEquals("131 2345 6789", column(numbers.findViewById(R.id.listView), R.id.textview_phone).get(1));
        ((ListView) numbers.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        answer(form, numbers, TelPhone.class);
        assertEquals("卫先生", ((TextView) form.findViewById(R.id.recommend_et1)).getText().toString());
        ViewGroup boxes = form.findViewById(R.id.ll_number);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            shown.append(((EditText) boxes.getChildAt(i)).getText());
        }
        // Spaces are stripped and masking is on, so 131 2345 6789 shows as 131****6789.
        assertEquals("131****6789", shown.toString());
    }

    @Test
    public void theClientsTabListsTheUsersReportsWithTheirProgress() {
        openClients();
        View list = tab(MyClientFragment.class);
        // The three reports are listed each with its progress state.
        assertEquals("[客户：孙先生, 客户：钱女士, 客户：赵先生]", column(list, R.id.text_customerName).toString());
        assertEquals("[报备无效, 已到访, 成功报备]", column(list, R.id.text_checkStatus).toString());
        AdapterView<?> states = list.findViewById(R.id.horizontalListView);
        // Position 2 of the state bar filters to visited clients, leaving one.
        states.performItemClick(null, 2, 2);
        waitFor("the visited clients", () -> column(tab(MyClientFragment.class), R.id.text_customerName).size() == 1);
        assertEquals("[客户：钱女士]", column(tab(MyClientFragment.class), R.id.text_customerName).toString());
    }
}
