/*
 * Walks a project's detail screen and the screens it opens, such as units, bonus schemes,
 * dynamics, the nearby map, the developer progress and the news, checking what they show against
 * the backend's store and which screens or intents each tap starts. Started screens are checked
 * through the application's started-activity queue with started, and built from that intent with
 * open when the test must drive them or hand their result back itself. Several tests begin logged
 * out and log in over the detail, pausing and resuming the detail around the login so it reloads.
 * Tests that change store rows do so before opening the screens that read them, and the baidu.poi
 * system property that feeds the nearby map is cleared after each test.
 */
package cn.belvazo.yingke;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import cn.belvazo.yingke.activity.AddHouseDynamicActivity;
import cn.belvazo.yingke.activity.BaiduNearbyInfoActivity;
import cn.belvazo.yingke.activity.BonusSchemeActivity;
import cn.belvazo.yingke.activity.DeveloperProgressActivity;
import cn.belvazo.yingke.activity.RecommendDetailActivity;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.activity.HouseDynamicActivity;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.MyRecommend;
import cn.belvazo.yingke.activity.NewestInformationActivity;
import cn.belvazo.yingke.activity.NewestInformationDetailActivity;
import cn.belvazo.yingke.activity.PhotoViewActivity;
import cn.belvazo.yingke.activity.TypeDetailActivity;
import cn.belvazo.yingke.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project's detail page and the pages it opens (units, bonus schemes, dynamics), the developer progress and the news. */
public class HouseDetailTest extends AppTestCase {

    /**
     * Set only by openNews.
     */
    private MainActivity main;

    @After
    public void noPlaces() {
        // A system property is global to the JVM, so it is cleared after every test to keep it
        // from reaching the next one.
        System.clearProperty("baidu.poi");
    }

    /** The shown view under root whose text contains the given text, or null. */
    private static View withText(View root, String text) {
        // Matches on contains, not equality, and only views that are shown, so hidden copies of a
        // text are passed over.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first, so the first match in child order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // performItemClick needs the row's child view, and children are indexed from the first
        // visible position: position 5 with first visible 3 takes child 2; the position is also
        // passed as the id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** Clicks the view, then the row (a clickable ancestor) that holds the text. */
    private static void clickText(Activity activity, String text) {
        // The matched text view may hold no listener; the loop climbs to the nearest ancestor that
        // has one.
        View view = withText(activity, text);
        // A missing text fails here, with the text as the message, rather than with a null
        // dereference in the loop.
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The intent started next, checked against the expected screen (or action, for another app's screen). */
    private Intent started(String expected) {
        // The wait only peeks so nothing is consumed; the next line then takes the intent off the
        // queue.
        waitFor(expected + " to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // An intent without a component, such as a dial or SMS intent, is compared by its action,
        // so started(Intent.ACTION_DIAL) goes through the same helper.
        assertEquals(expected, next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        return next;
    }

    private Intent started(Class<?> expected) {
        return started(expected.getName());
    }

    private void forgetStarted() {
        // Empties the queue; the condition and the body each take one intent per pass, and the
        // loop stops when the condition reads null.
        while (shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(app).getNextStartedActivity();
        }
    }

    /** Main → Home → the 江湾新城 card → its detail, loaded. */
    private HouseDetailActivity openDetail() {
        return openDetail("江湾新城");
    }

    /** The login screen that the app opened over the detail, filled in and sent; the detail shows again. */
    private void logIn() {
        logInOverDetail("13800138000", "abc123");
    }

    private void logInOverDetail(String phone, String password) {
        // The login screen is the one the detail started on a tap that needs a user.
        LoginActivity login = follow(LoginActivity.class);
        // The detail is paused while the login is in front and resumed after it, so its resume
        // runs once the user is logged in.
        detailScreen.pause();
        ((EditText) login.findViewById(R.id.edittext_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edittext_note)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        waitFor("the login", login::isFinishing);
        // Intents started during the login are dropped so the next started call sees only what the
        // test taps next.
        forgetStarted();
        detailScreen.resume();
        // ll_bonus_login is the logged-in bonus section; its showing means the reload has
        // happened.
        waitFor("the detail to reload", () -> detailScreen.get().findViewById(R.id.ll_bonus_login).isShown());
    }

    private HouseDetailActivity openDetailLoggedIn() {
        HouseDetailActivity detail = openDetail();
        // The logged-out bonus link is tapped only to bring up the login screen.
        detail.findViewById(R.id.tv_bonus_unlogin).performClick();
        logIn();
        return detail;
    }

    @Test
    public void theDetailShowsTheProjectAndEachButtonOpensItsScreen() throws Exception {
        HouseDetailActivity detail = openDetail();
        // Logged out, the detail already shows the picture count, the prices and figures, three
        // units and no rule link.
        assertEquals("共7张", text(detail, R.id.tv_top_count));
        assertEquals("一期 45000元/㎡\n二期 48000元/㎡", text(detail, R.id.tv_averagePrice));
        assertEquals("2", text(detail, R.id.tv_partnerSalesCount));
        assertEquals("1", text(detail, R.id.tv_intentCustomerCount));
        assertEquals("1", text(detail, R.id.tv_dealCustomerCount));
        assertEquals("江湾新城三房样板房本周末开放。", text(detail, R.id.tv_project_information));
        assertEquals(3, ((ListView) detail.findViewById(R.id.MyListView)).getAdapter().getCount());
        assertFalse(detail.findViewById(R.id.tv_house_detail).isShown());

        // Recommending asks a logged-out user to log in; the login reloads the page without doubling it.
        detail.findViewById(R.id.ll_recommend).performClick();
        // After logging in, the picture count and the three units are unchanged, so the reload
        // replaced the page's data instead of adding to it; the rule link and two dynamics now
        // show.
        logIn();
        assertTrue(detail.findViewById(R.id.tv_house_detail).isShown());
        assertEquals("共7张", text(detail, R.id.tv_top_count));
        assertEquals(3, ((ListView) detail.findViewById(R.id.MyListView)).getAdapter().getCount());
        assertEquals(2, ((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.information_recyclerView)).getAdapter().getItemCount());

        // Once logged in, the tap goes straight to the recommend screen with this project as the
        // only entry of select_house.
        detail.findViewById(R.id.ll_recommend).performClick();
        assertEquals("1501", ((cn.belvazo.yingke.bean.RecommendHouseItem) started(MyRecommend.class)
                .getParcelableArrayListExtra("select_house").get(0)).houseId);
        detail.findViewById(R.id.tv_bonus_more).performClick();
        assertEquals(1501, started(BonusSchemeActivity.class).getIntExtra("projectId", 0));
        detail.findViewById(R.id.ll_title_bar_share).performClick();
        // The share panel answers with a toast; copyLink then repeats the share with the copy-link
        // platform picked.
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        copyLink(detail, R.id.ll_title_bar_share, "/s/1501");
        // The shared link is a page served by the backend that shows the project's name.
        assertTrue(fetch(backend.url() + "/s/1501").contains("<h1>江湾新城</h1>"));
        detail.findViewById(R.id.tv_house_detail).performClick();
        Intent rule = started(WebViewActivity.class);
        assertEquals("/yk/wap/house/rule.htm?projectId=1501", rule.getStringExtra("url"));
        String page = webPage(rule);
        assertTrue(page, page.contains("<h2>转介客户奖金</h2><p>转介,奖励,5000元/套</p><p>到访即可申请</p>"));
        detail.findViewById(R.id.ll_address).performClick();
        // The address opens the nearby screen with the project's coordinates as string extras.
        assertEquals("23.115", started(BaiduNearbyInfoActivity.class).getStringExtra("lat"));
        // The map strip's 地铁: the nearby map finds the address of the nearest place, 300 m off, then the stations within 500 m.
        System.setProperty("baidu.poi", "楼盘|江湾新城|江湾路88号|23.1150,113.3040;地铁|江湾站|2号线|23.1170,113.3010;"
                + "地铁|远景站|8号线|23.1250,113.3010");
        // Entries are kind|name|detail|lat,lng, joined by ';'. 江湾站 lies about 380 m from the
        // project, while 远景站 lies about 1.1 km north and is left out, so the map holds that
        // station and the project: 2 overlays.
        detail.findViewById(R.id.house_detail_rb1).performClick();
        // Built from the intent the rb1 tap started, so the nearby screen gets the same
        // coordinates.
        BaiduNearbyInfoActivity nearby = Robolectric.buildActivity(BaiduNearbyInfoActivity.class, started(BaiduNearbyInfoActivity.class)).setup().get();
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) nearby.findViewById(R.id.bmapView)).getMap();
        waitFor("the station and the project", () -> map.getOverlays().size() == 2);
        detail.findViewById(R.id.tv_house_type_more).performClick();
        // The more link opens the first unit, and tapping B户型 opens the second.
        assertEquals("151", started(TypeDetailActivity.class).getStringExtra("unitId"));
        clickText(detail, "B户型");
        assertEquals("152", started(TypeDetailActivity.class).getStringExtra("unitId"));
        detail.findViewById(R.id.tv_information_gomore).performClick();
        assertEquals(1501, started(HouseDynamicActivity.class).getIntExtra("projectId", 0));
        detail.findViewById(R.id.ll_dynamic).performClick();
        assertEquals(1501, started(AddHouseDynamicActivity.class).getIntExtra("projectId", 0));

        // The managers: call and SMS the one with a number; the one without gets a toast.
        detail.findViewById(R.id.ll_call).performClick();
        // ll_call opens the managers panel on the same page rather than another screen.
        assertTrue(detail.findViewById(R.id.rel_manager).isShown());
        ListView managers = (ListView) detail.findViewById(R.id.lv_manager);
        // Counted by child views, since the row buttons are tapped on the laid-out children.
        waitFor("the managers", () -> managers.getChildCount() == 2);
        managers.getChildAt(0).findViewById(R.id.img_call).performClick();
        // Dialing uses ACTION_DIAL with a tel: URI and messaging uses ACTION_SENDTO with smsto:;
        // neither has a component, so started matches on the action.
        assertEquals("tel:13700001501", started(Intent.ACTION_DIAL).getData().toString());
        managers.getChildAt(0).findViewById(R.id.img_msg).performClick();
        assertEquals("smsto:13700001501", started(Intent.ACTION_SENDTO).getData().toString());
        managers.getChildAt(1).findViewById(R.id.img_call).performClick();
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.img_close).performClick();
        assertFalse(detail.findViewById(R.id.rel_manager).isShown());
        detail.findViewById(R.id.title_bar_left).performClick();
        // The title bar's back button finishes the detail.
        assertTrue(detail.isFinishing());

        // Every listed project opens its own detail, and is recommended from it.
        closeDetailScreen();
        // The name picks which project's card opens; the second project has its own address and
        // id.
        HouseDetailActivity other = openDetail("星河湾");
        assertEquals("广州市天河区星河湾", text(other, R.id.tv_houseAddress));
        other.findViewById(R.id.ll_recommend).performClick();
        assertEquals("1401", ((cn.belvazo.yingke.bean.RecommendHouseItem) started(MyRecommend.class)
                .getParcelableArrayListExtra("select_house").get(0)).houseId);
    }

    /** The screen that the intent of the app's last start opens, for a screen that answers with a result. */
    private <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Built from the started intent so the screen gets its extras, and returned as a
        // controller so the test can drive its lifecycle and hand its result on.
        return Robolectric.buildActivity(screen, started(screen)).setup();
    }

    private static ListView list(Activity activity) {
        // The list is reached through the RefreshLayout2 that holds it.
        return ((cn.belvazo.yingke.view.RefreshLayout2) activity.findViewById(R.id.refreshLayout)).getListView();
    }

    /** The rows of a RefreshLayout2's list, its header and footer aside. */
    private static int rows(Activity activity) {
        android.widget.ListAdapter adapter = list(activity).getAdapter();
        // A ListView with header or footer views wraps its adapter; counting the wrapped one
        // leaves those views out, so one header and ten rows count as 10, not 11.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // A list with no adapter yet counts as empty, so waits on rows can start before the first
        // load.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The screen that the app starts next, once it has started it. */
    private <T extends Activity> T next(Class<T> screen) {
        // The start is awaited first, for screens started only after an asynchronous answer.
        waitFor(screen.getSimpleName() + " to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        return follow(screen);
    }

    /** Adds dynamics of 江湾新城 posted after the seeded one, without pictures. */
    private void addDynamics(int count) {
        for (int i = 0; i < count; i++) {
            JsonObject row = new JsonObject();
            // Ids from 1600 up; each createDate is one minute later than the last, from 10:10 for
            // the first to 10:19 for the tenth.
            row.addProperty("id", 1600 + i);
            row.addProperty("linkProjectInfoId", "1501");
            row.addProperty("createDate", "2026-12-09 10:" + (10 + i) + ":00");
            row.addProperty("title", "动态" + i);
            row.addProperty("content", "第" + i + "条");
            row.addProperty("creatorId", "u2");
            row.addProperty("creatorName", "黄经理");
            backend.store().table("dynamics").add(row);
        }
    }

    @Test
    public void aUnitShowsItsPicturesAndTextAndOpensItsPictureAnotherUnitAndTheShare() {
        HouseDetailActivity detail = openDetail();
        clickText(detail, "A户型");
        // As on a phone, the screen is laid out before the server answers.
        ActivityController<TypeDetailActivity> unitScreen;
        // Only the setup runs under the store's lock; the waits below run after it is released,
        // which lets the answer through.
        synchronized (backend.store()) {
            unitScreen = open(TypeDetailActivity.class);
        }
        TypeDetailActivity unit = unitScreen.get();
        waitFor("the unit", () -> "A户型".equals(text(unit, R.id.tv_type_name)));
        assertEquals("3室2厅2卫 | 建面约98㎡", text(unit, R.id.tv_type_type));
        assertEquals("南北通透，双阳台", text(unit, R.id.tv_type_desc).trim());
        // 1/2: the first of the unit's two pictures.
        assertEquals("1/2", text(unit, R.id.tv_top_count));
        ViewGroup pager = (ViewGroup) unit.findViewById(R.id.vp_top);
        waitFor("the pictures", () -> pager.getChildCount() > 0);
        // A tap on the first page opens the full-size viewer holding both pictures.
        pager.getChildAt(0).performClick();
        PhotoViewActivity photo = follow(PhotoViewActivity.class);
        assertEquals(2, ((android.support.v4.view.ViewPager) photo.findViewById(R.id.viewPager)).getAdapter().getCount());
        // On the second picture, the pages either side both show the first one.
        ((android.support.v4.view.ViewPager) pager).setCurrentItem(1, false);
        // Three children: the current page plus a page on each side.
        assertEquals(3, pager.getChildCount());

        assertTrue(unit.findViewById(R.id.ll_title_bar_share).isShown());
        unit.findViewById(R.id.ll_title_bar_share).performClick();
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // Another unit, whose layout and area the server leaves out, opens in place of this one.
        waitFor("the other units", () -> withText(unit, "C户型") != null);
        // The tap finishes this unit screen and starts the other.
        clickText(unit, "C户型");
        assertTrue(unit.isFinishing());
        // The closed screen's pictures no longer turn.
        unitScreen.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
        TypeDetailActivity other = follow(TypeDetailActivity.class);
        waitFor("the other unit", () -> "C户型".equals(text(other, R.id.tv_type_name)));
        // Both missing fields fall back to 待定 texts, and with no pictures the placeholder image
        // shows.
        assertEquals("户型待定 | 面积待定", text(other, R.id.tv_type_type));
        assertTrue(other.findViewById(R.id.img_no_pictrue).isShown());
    }

    @Test
    public void theBonusSchemesShowAsCards() {
        // The bonus title and the schemes need a user, hence the logged-in detail.
        HouseDetailActivity detail = openDetailLoggedIn();
        assertEquals("奖励1.5%", text(detail, R.id.tv_bonus_title));
        detail.findViewById(R.id.tv_bonus_more).performClick();
        BonusSchemeActivity schemes = next(BonusSchemeActivity.class);
        ViewGroup cards = (ViewGroup) schemes.findViewById(R.id.ll_bonus);
        // Three cards; the texts below are only checked to be present, not matched to a particular
        // card.
        waitFor("the schemes", () -> cards.getChildCount() == 3);
        assertNotNull(withText(cards, "转介客户奖金"));
        assertNotNull(withText(cards, "成交奖励1.5%"));
        assertNotNull(withText(cards, "网签后30天内结佣"));
        assertNotNull(withText(cards, "满5套享95折"));
    }

    @Test
    public void theDynamicsAreListedPagedAndTheirPicturesPreviewed() {
        // Ten extra dynamics plus the seeded one make 11: a first page of 10 and one more on the
        // next page.
        addDynamics(10);
        HouseDetailActivity detail = openDetail();
        // The detail shows the newest dynamic, the last one added, at 10:19.
        assertEquals("第9条", text(detail, R.id.tv_project_information));
        detail.findViewById(R.id.tv_information_gomore).performClick();
        HouseDynamicActivity dynamics = follow(HouseDynamicActivity.class);
        waitFor("the first page", () -> rows(dynamics) == 10);
        // onLoad and onRefresh are called directly in place of swipes; the refresh falls back to
        // the first page and a second load brings the 11th back.
        dynamics.onLoad();
        waitFor("the next page", () -> rows(dynamics) == 11);
        dynamics.onRefresh();
        waitFor("the list again", () -> rows(dynamics) == 10);
        dynamics.onLoad();
        waitFor("the next page", () -> rows(dynamics) == 11);

        // Row 10, the last one, is the seeded dynamic, the oldest.
        View seeded = list(dynamics).getAdapter().getView(10, null, list(dynamics));
        assertEquals("江湾新城样板房开放", ((TextView) seeded.findViewById(R.id.tv_title)).getText().toString());
        AdapterView<?> pictures = (AdapterView<?>) seeded.findViewById(R.id.grid_pic);
        // The grid's listener gets position 1 with no view, which opens the preview at the second
        // picture.
        pictures.performItemClick(null, 1, 1);
        assertTrue(dynamics.findViewById(R.id.viewpager_preview).isShown());
        assertEquals("2/2", text(dynamics, R.id.tv_preview_count));
        // Back closes the preview first and leaves the screen open.
        dynamics.onBackPressed();
        assertFalse(dynamics.findViewById(R.id.viewpager_preview).isShown());
        assertFalse(dynamics.isFinishing());
    }

    @Test
    public void anAddedDynamicIsPostedAndShowsInTheListAndOnTheDetail() throws IOException {
        HouseDetailActivity detail = openDetailLoggedIn();
        detail.findViewById(R.id.tv_information_gomore).performClick();
        // Opened by hand so its result can later be handed to the detail.
        ActivityController<HouseDynamicActivity> dynamics = open(HouseDynamicActivity.class);
        waitFor("the list", () -> rows(dynamics.get()) == 1);
        dynamics.get().findViewById(R.id.ll_house_dynamic_btn).performClick();
        ActivityController<AddHouseDynamicActivity> addScreen = open(AddHouseDynamicActivity.class);
        AddHouseDynamicActivity add = addScreen.get();
        ((EditText) add.findViewById(R.id.et_dynamic_title)).setText("认筹开启");

        // The text is required.
        add.findViewById(R.id.btn_dynamic_submit).performClick();
        // Submitting with only a title is refused, and the form stays open.
        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_dynamic_content)).setText("江湾新城二期认筹开启，诚意金2万。");
        // The file the album will offer; its length is compared below with the size the upload
        // stored.
        File photo = phonePhotos("IMG_1.jpg").get(0);
        add.findViewById(R.id.tv_add_pic).performClick();
        // Picks the first album entry in the picker the add button started.
        pickInAlbum(add, started(cn.belvazo.yingke.view.album.ui.BoxingActivity.class), 0);
        add.findViewById(R.id.btn_dynamic_submit).performClick();
        waitFor("the post", add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        JsonObject posted = backend.store().find("dynamics", "title", "认筹开启");
        assertEquals("u1", posted.get("creatorId").getAsString());
        // The stored image size equals the file's length, so the whole file was sent.
        assertEquals(photo.length(), posted.getAsJsonArray("imgList").get(0).getAsJsonObject().get("size").getAsInt());
        // The add screen's result code is handed to the dynamics list by hand, and the list
        // reloads with the new post first.
        shadowOf(dynamics.get()).receiveResult(addScreen.getIntent(), shadowOf(add).getResultCode(), null);
        waitFor("the list to reload", () -> rows(dynamics.get()) == 2);
        View first = list(dynamics.get()).getAdapter().getView(0, null, list(dynamics.get()));
        assertEquals("认筹开启", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        dynamics.get().finish();
        // The list's result reaches the detail the same way, and the detail's dynamic text then
        // shows the new post.
        shadowOf(detail).receiveResult(dynamics.getIntent(), shadowOf(dynamics.get()).getResultCode(), null);
        waitFor("the detail to reload", () -> text(detail, R.id.tv_project_information).equals("江湾新城二期认筹开启，诚意金2万。"));
    }

    @Test
    public void aDeletedDynamicLeavesTheListTheStoreAndTheDetail() {
        HouseDetailActivity detail = openDetailLoggedIn();
        detail.findViewById(R.id.tv_information_gomore).performClick();
        ActivityController<HouseDynamicActivity> dynamics = open(HouseDynamicActivity.class);
        ListView rows = list(dynamics.get());
        waitFor("the list", () -> rows(dynamics.get()) == 1 && rows.getChildCount() > 0);
        // The delete button on the first laid-out row opens a confirm dialog.
        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The project had only the seeded dynamic, so none remains in the store for it.
        assertNull(backend.store().find("dynamics", "linkProjectInfoId", "1501"));
        waitFor("the list to reload", () -> rows(dynamics.get()) == 0);
        dynamics.get().finish();
        shadowOf(detail).receiveResult(dynamics.getIntent(), shadowOf(dynamics.get()).getResultCode(), null);
        // With no dynamics left, the detail hides its dynamic section.
        waitFor("the detail to reload", () -> !detail.findViewById(R.id.ll_project_information).isShown());
    }

    @Test
    public void theDeveloperProgressShowsTheLogAndCallsTheCustomer() {
        // Msg → the report's message → its detail → 房企进度.
        MainActivity main = logIn("13800138000", "abc123");
        main.findViewById(R.id.rb_message).performClick();
        ListView messages = (ListView) main.findViewById(R.id.listView_news);
        // The adapter is set only once the messages arrive, so null is allowed while waiting.
        waitFor("the messages", () -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        // Tapping a message opens a dialog, and its text leads on to the report's detail.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_texts).performClick();
        RecommendDetailActivity detail = follow(RecommendDetailActivity.class);
        waitFor("the report", () -> "黄先生".equals(text(detail, R.id.tv_coustomer_name)));
        detail.findViewById(R.id.ll_developers_progress_status).performClick();
        DeveloperProgressActivity progress = follow(DeveloperProgressActivity.class);
        waitFor("the progress", () -> "黄先生".equals(text(progress, R.id.tv_customer_name)));
        assertEquals("天河御景", text(progress, R.id.tv_project_name));
        // A name and a phone number separated by two spaces.
        assertEquals("陈明  13800138000", text(progress, R.id.tv_time));
        ListView log = (ListView) progress.findViewById(R.id.MyListView);
        assertEquals(1, log.getAdapter().getCount());
        assertNotNull(withText(log, "开发商已接收报备"));
        progress.findViewById(R.id.image_phone).performClick();
        assertEquals("tel:13611110001", started(Intent.ACTION_DIAL).getData().toString());
        progress.findViewById(R.id.image_msg).performClick();
        assertEquals("smsto:13611110001", started(Intent.ACTION_SENDTO).getData().toString());

        // A report without progress shows neither icon.
        backend.store().table("developerProgress").remove(backend.store().find("developerProgress", "id", progress.getIntent().getStringExtra("id")));
        // The progress row is removed by the id the progress screen was started with, so reopening
        // finds none.
        detail.findViewById(R.id.ll_developers_progress_status).performClick();
        DeveloperProgressActivity none = follow(DeveloperProgressActivity.class);
        waitFor("the answer", () -> "暂无房企进度".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(none.findViewById(R.id.image_phone).isShown());
        assertFalse(none.findViewById(R.id.image_msg).isShown());
    }

    /** Shares through the title bar, picking 复制链接 in the share panel: the link goes to the clipboard. */
    private void copyLink(Activity screen, int share, String link) {
        // The platform is written with commit, before the tap, so the share panel finds 复制链接
        // already picked.
        app.getSharedPreferences("sharesdk", 0).edit().putString("platform", "复制链接").commit();
        screen.findViewById(share).performClick();
        waitFor("the copy", () -> "已复制".equals(ShadowToast.getTextOfLatestToast()));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard holds the backend's base URL followed by the given path.
        assertEquals(backend.url() + link, clipboard.getText().toString());
    }

    /** Main → Home → 楼市资讯, loaded. */
    private NewestInformationActivity openNews() {
        // Built without logging in; the home feed loads inside the main screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home feed", () -> withText(main, "楼市资讯") != null);
        clickText(main, "楼市资讯");
        NewestInformationActivity news = follow(NewestInformationActivity.class);
        waitFor("the news", () -> rows(news) > 0);
        return news;
    }

    @Test
    public void theNewsListIsPagedAndOpensAnArticleOrItsPage() throws Exception {
        // Ten more items of city 1, none of them in the carousel, push the list past one page: 10
        // rows at first and 12 after loading more.
        for (int i = 0; i < 10; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", "m" + i);
            row.addProperty("cityId", 1);
            row.addProperty("infoTitle", "旧闻" + i);
            row.addProperty("createDateStr", "2026-11-0" + i);
            row.addProperty("infoUrl", "/yk/wap/info/m" + i + ".htm");
            row.addProperty("carousel", false);
            backend.store().table("news").add(row);
        }
        NewestInformationActivity news = openNews();
        ListView rows = list(news);
        assertEquals(10, rows(news));
        assertNull(withText(news, "深圳前海新盘入市"));
        news.onLoad();
        waitFor("the next page", () -> rows(news) == 12);
        news.onRefresh();
        waitFor("the first page again", () -> rows(news) == 10);

        // Row 2 has its own article page.
        clickItem(rows, 2);
        Intent article = started(WebViewActivity.class);
        assertEquals("/yk/wap/info/n2.htm", article.getStringExtra("url"));
        assertTrue(webPage(article).contains("<h1>限购新政解读</h1><p>盈客资讯 2026-12-10</p>"));
        // An article without its own page opens at its share link.
        clickItem(rows, 1);
        Intent shared = started(WebViewActivity.class);
        assertEquals("/yk/wap/info/n1.htm", shared.getStringExtra("url"));
        assertTrue(webPage(shared).contains("<h1>广州楼市周报</h1>"));
        android.support.v4.view.ViewPager carousel = (android.support.v4.view.ViewPager) news.findViewById(R.id.viewpager);
        assertEquals(2, carousel.getAdapter().getCount());
        // Page 0 shows the first carousel item, whose tap opens the article screen by its id
        // rather than a web page.
        carousel.setCurrentItem(0, false);
        waitFor("the carousel", () -> withText(carousel, "广州楼市周报") != null);
        clickText(news, "广州楼市周报");
        assertEquals("n1", started(NewestInformationDetailActivity.class).getStringExtra("infoId"));

        copyLink(news, R.id.title_bar_myshare_text, "/yk/wap/info/list.htm");
        // The copied list link is a backend page listing the news as table rows.
        String list = fetch(backend.url() + "/yk/wap/info/list.htm");
        assertTrue(list, list.contains("<td>广州楼市周报</td><td>盈客资讯</td><td>2026-12-15</td>"));
    }

    @Test
    public void aNewsArticleShowsItsTextAndCountsTheRead() throws Exception {
        NewestInformationActivity news = openNews();
        android.support.v4.view.ViewPager carousel = (android.support.v4.view.ViewPager) news.findViewById(R.id.viewpager);
        waitFor("the carousel", () -> withText(carousel, "广州楼市周报") != null);
        clickText(news, "广州楼市周报");
        NewestInformationDetailActivity article = follow(NewestInformationDetailActivity.class);
        waitFor("the article", () -> "广州楼市周报".equals(text(article, R.id.tv_title)));
        assertEquals("盈客资讯", text(article, R.id.tv_source));
        assertEquals("2026-12-15", text(article, R.id.tv_time));
        // The shown count matches the stored one, so opening the article counted the read in the
        // store.
        assertEquals("阅读：13", text(article, R.id.tv_read_conunt));
        assertEquals(13, backend.store().find("news", "id", "n1").get("infoReadNum").getAsInt());
        // The article body shows after its header, hence the separate wait.
        waitFor("the text", () -> withText(article, "本周广州新房成交1200套。") != null);
        assertTrue(article.findViewById(R.id.title_bar_myshare).isShown());
        copyLink(article, R.id.title_bar_myshare_text, "/yk/wap/info/n1.htm");
        assertTrue(fetch(backend.url() + "/yk/wap/info/n1.htm").contains("<p>本周广州新房成交1200套。</p>"));
    }

    @Test
    public void aUserOfNoAgencyMayNotRecommendAndAProjectThatExpiredMeanwhileShowsTheNotice() {
        HouseDetailActivity detail = openDetail();
        detail.findViewById(R.id.ll_recommend).performClick();
        // Logs in with the account the test name calls a user of no agency.
        logInOverDetail("13900139000", "pass888");
        detail.findViewById(R.id.ll_recommend).performClick();
        waitFor("the refusal", () -> "您不是在职员工，不能推荐客户".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The project is marked expired in the store while the page is open, so the next tap
        // learns of it from the server's answer.
        backend.store().find("projects", "linkProjectInfoId", "1501").addProperty("isExpired", "1");
        detail.findViewById(R.id.tv_bonus_more).performClick();
        waitFor("the notice", () -> detail.findViewById(R.id.rel_expired).isShown());
        assertEquals("该楼盘已过期，请选择其他楼盘", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Resetting the toast makes the next wait see a new toast rather than the earlier one with
        // the same text.
        ShadowToast.reset();
        detail.findViewById(R.id.ll_recommend).performClick();
        waitFor("the notice again", () -> "该楼盘已过期，请选择其他楼盘".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog shown for the request must be closed once the notice shows.
        assertFalse("the loading dialog is still up", ShadowDialog.getLatestDialog().isShowing());
        // Opened from a project list, its button goes back to the list.
        detail.findViewById(R.id.tv_expired).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aDynamicFromAStaleSessionIsRefusedAndTheFormStays() {
        HouseDetailActivity detail = openDetailLoggedIn();
        // A new session for u1 leaves the app holding the old one, so the post is refused.
        backend.store().newSession("u1");
        detail.findViewById(R.id.ll_dynamic).performClick();
        AddHouseDynamicActivity add = follow(AddHouseDynamicActivity.class);
        ((EditText) add.findViewById(R.id.et_dynamic_content)).setText("加推");
        add.findViewById(R.id.btn_dynamic_submit).performClick();
        waitFor("the answer", () -> "您的账号已在别处登录，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open and no dynamic with that content is stored.
        assertFalse(add.isFinishing());
        assertNull(backend.store().find("dynamics", "content", "加推"));
    }
}
