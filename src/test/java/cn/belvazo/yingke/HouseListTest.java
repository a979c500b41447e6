/*
 * Robolectric tests drive the home feed, the project lists and their map mode, three search
 * screens and the home pop-ups against a backend whose store a test can edit, then check shown
 * texts, started intents, toasts, dialogs and saved preferences. Private helpers collect the
 * visible texts of a view tree, click a touchable view by its text, pick rows from the list filter
 * menus and read project names out of list adapters. Most tests first write a session with signIn,
 * then open MainActivity through home. home waits for the feed and clears earlier started
 * activities, so next sees only the intents the test's own taps cause. Tests that change store
 * rows then refresh the screen to show the change.
 */
package cn.belvazo.yingke;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.belvazo.yingke.activity.HotHousesActivity;
import cn.belvazo.yingke.activity.HotSearchActivity;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.activity.HouseSearchActivity;
import cn.belvazo.yingke.activity.KickedDialogActivity;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.MyRecommend;
import cn.belvazo.yingke.activity.NewestInformationActivity;
import cn.belvazo.yingke.activity.PropertyListActivity;
import cn.belvazo.yingke.activity.SearchActivity;
import cn.belvazo.yingke.activity.SearchResultsActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.bean.PropertyList_Info;
import cn.belvazo.yingke.bean.RecommendHouseItem;
import cn.belvazo.yingke.dao.HistoryDao;
import cn.belvazo.yingke.fragment.HomeFragment;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.RefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * app, backend, waitFor, follow, settle, webPage and fetch are used here as AppTestCase provides
 * them; the helpers below only read views and intents or click views.
 */
public class HouseListTest extends AppTestCase {

    /** A session for 陈明 (u1), as a login leaves it. */
    private void signIn() {
        // The token is created by the backend store itself, so requests carrying it are accepted
        // until another session for u1 replaces it, as the stale-session test relies on.
        SharedPreferencesUtil.saveString(app, "encrypt", backend.store().newSession("u1"));
        SharedPreferencesUtil.saveString(app, "loginName", "13800138000");
        SharedPreferencesUtil.saveString(app, "id", "u1");
    }

    /** The texts of every shown TextView under the view, in layout order. */
    private static List<String> texts(View view) {
        // Walks depth first, so texts come in child order; an EditText is a TextView, so its typed
        // content is collected too.
        List<String> out = new ArrayList<>();
        // isShown also checks every ancestor, so texts under a GONE or INVISIBLE parent are left
        // out even if the TextView itself is VISIBLE.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> screen(Activity activity) {
        // The decor view covers only the activity's own window; dialogs and popup windows have
        // windows of their own, so their texts are not in this list.
        return texts(activity.getWindow().getDecorView());
    }

    /** The project names that a list holds, below its header rows. */
    private static List<String> houses(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Header and footer rows yield other objects or null, which fail the instanceof test,
            // so the result counts only project rows.
            if (item instanceof PropertyList_Info.Data.HouseList) {
                names.add(((PropertyList_Info.Data.HouseList) item).houseName);
            }
        }
        return names;
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start; a
        // test reads the intents in the order its taps caused them.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            fail("no screen started");
        }
        return next;
    }

    private MainActivity home() {
        // setup runs the activity through create, start, resume and becoming visible before the
        // feed is awaited.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home feed", () -> screen(main).contains("星河湾"));
        // Drops the intents started while the feed loaded, so the first next() in a test sees only
        // what its own taps start.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private void tap(Activity activity, String text) {
        // Views are tried in tree order and the first one whose subtree shows exactly the given
        // text is clicked; List.contains compares whole strings, so a text that only includes the
        // given one does not match.
        for (View view : activity.getWindow().getDecorView().getTouchables()) {
            if (texts(view).contains(text)) {
                view.performClick();
                return;
            }
        }
        fail("nothing to tap shows " + text);
    }

    /** Drags the home feed up at its bottom. */
    private static void dragUp(MainActivity main) {
        ScrollView scroll = main.findViewById(R.id.scroll_view);
        // scrollTo is clamped to the scroll range, so passing the child's full height lands on the
        // very bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        // A move at y 300 followed by an up at y 200 at the same instant is an upward drag of 100
        // px, made at the bottom where the feed can scroll no further.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    private PropertyListActivity dragHomeUp(MainActivity main) {
        dragUp(main);
        // The drag is expected to start the project list screen; follow hands the test that screen
        // to drive.
        return follow(PropertyListActivity.class);
    }

    /** Taps the list's footer, 点击或上拉加载更多. */
    private static void loadMore(ListView list) {
        // The footer is the adapter's last position; the view is built fresh with a null
        // convertView and clicked, so this works only while the click handler is attached inside
        // getView.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
    }

    private static ListView list(PropertyListActivity activity, int size) {
        ListView list = activity.findViewById(R.id.lv);
        // Waits for exactly this many project rows; a list that grows past size keeps the wait
        // going.
        waitFor(size + " projects", () -> houses(list).size() == size);
        return list;
    }

    private static void pressEnter(View view) {
        // Only a key-down is sent, with no matching key-up, so only handlers that act on Enter's
        // down event fire.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The dialog on screen whose window holds the view. */
    private static Dialog dialogWith(int id) {
        // getShownDialogs keeps dialogs that have since been dismissed, so isShowing filters them;
        // the first match in show order is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        fail("no dialog shows view " + id);
        // fail throws, so this return is never reached; it is there only so the method compiles.
        return null;
    }

    @Test
    public void homeShowsTheCitysAdvertsModulesProjectsAndJoinBanner() {
        MainActivity main = home();
        List<String> shown = screen(main);
        // Module titles, the hot module's heading and a project of the city's feed must all be
        // shown.
        assertTrue(shown.containsAll(Arrays.asList("新房预热", "高佣快结", "活动专区", "本期热盘", "星河湾")));
        // 未来城1期 exists in the store but belongs to no home module, and 深港汇 belongs to another
        // city, so neither may appear.
        assertFalse("a project of no module", shown.contains("未来城1期"));
        assertFalse("another city's project", shown.contains("深港汇"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.videoPicView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_no_adv).getVisibility());
        assertTrue("the join banner", main.findViewById(R.id.banner) instanceof MZBannerView && main.findViewById(R.id.banner).isShown());
        // The city's video advert brings the picture/video switch; its join setting keeps the join page.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_video).getVisibility());
        main.findViewById(R.id.btn_video).performClick();
        // The label joins the video's duration with the page count: 15 s on page 1 of 1.
        assertEquals("00:15 | 1/1", ((TextView) main.findViewById(R.id.tv_page_number)).getText().toString());
        settle(); // the pager lays out the video's page
        assertEquals("1/1", ((TextView) main.findViewById(R.id.tv_pager_msg)).getText().toString());
        // The city's join setting is stored under toUrl when the feed loads.
        assertEquals("/yk/wap/joinCompany/toRecommendQCode.htm", SharedPreferencesUtil.getString(app, "toUrl"));
        // The first hot card opens its project.
        ListView cards = main.findViewById(R.id.list_project);
        assertEquals("珠江悦府", ((TextView) cards.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        // performItemClick passes position 0 and id 0; the detail intent then carries the card's
        // project id, 1301.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        Intent detail = next();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1301, detail.getIntExtra("linkProjectInfoId", -1));
        // A project added on the backend shows after a pull.
        JsonObject added = backend.store().find("projects", "linkProjectInfoId", "1401").deepCopy();
        added.addProperty("linkProjectInfoId", "1499");
        added.addProperty("houseName", "新河湾");
        backend.store().table("projects").add(added);
        // The home tab is taken to be the first fragment in the manager; onRefresh is called
        // directly in place of a pull gesture.
        HomeFragment homeTab = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        homeTab.onRefresh();
        waitFor("the new project", () -> screen(main).contains("新河湾"));
    }

    @Test
    public void homeModulesOpenTheirListsAndPages() throws Exception {
        // Without a session these taps open the login screen, as aLoggedOutUserIsSentToLogin...
        // shows.
        signIn();
        MainActivity main = home();
        tap(main, "新房预热");
        // Each tap's intent is read straight after it, because next() consumes them in order.
        assertEquals(HotHousesActivity.class.getName(), next().getComponent().getClassName());
        tap(main, "高佣快结");
        Intent list = next();
        assertEquals(PropertyListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("HIGH_COMMISSION_PROJECT", list.getStringExtra("project_type"));
        assertEquals("高佣快结", list.getStringExtra("title"));
        tap(main, "热销楼盘");
        Intent hot = next();
        assertEquals(PropertyListActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("BRAND_HOT_SALE", hot.getStringExtra("project_type"));
        tap(main, "最新资讯");
        assertEquals(NewestInformationActivity.class.getName(), next().getComponent().getClassName());
        tap(main, "活动专区");
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/yk/wap/default/pageNew.htm?id=7", page.getStringExtra("url"));
        // webPage loads the started page so its content can be checked, not just its URL.
        assertTrue(webPage(page).contains("<h1>活动专区</h1>"));
    }

    @Test
    public void homePopsUpItsAdvertAndTheNotificationTip() throws Exception {
        // With notifications off, home shows the tip dialog besides the advert dialog; each is
        // found by a view only it holds.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        home();
        dialogWith(R.id.iv_won).findViewById(R.id.iv_won).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/yk/wap/default/pageNew.htm?id=9", page.getStringExtra("url"));
        assertTrue(webPage(page).contains("<h1>新盘开售</h1>"));
        dialogWith(R.id.tv_setting).findViewById(R.id.tv_setting).performClick();
        Intent settings = next();
        // The tip's setting button opens the app's details screen in the system settings,
        // addressed by the package URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void theNotificationTipComesBackOnlyThreeDaysAfterItLastShowed() {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // Three runs of 2, 3 and 4 days back; the tip is expected only for 3 and 4, so 2 days
        // later gives no tip.
        for (int days = 2; days <= 4; days++) {
            // Example: days 3 subtracts 259,200,000 ms and formats the date only, matching the
            // yyyy-MM-dd form saved under notificationDate.
            String shown = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
            SharedPreferencesUtil.saveString(app, "notificationDate", shown);
            // Clears dialogs from the previous run's home screen, which would otherwise still be
            // found below.
            ShadowDialog.reset();
            home();
            boolean tip = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                tip |= dialog.isShowing() && dialog.findViewById(R.id.tv_setting) != null;
            }
            assertEquals(days + " days later", days >= 3, tip);
        }
    }

    @Test
    public void theProjectListIsFilteredAndPagedAndRecommendsAProject() {
        signIn();
        // Dragging up at the feed's bottom opens the list of the current hot module, 本期热盘.
        PropertyListActivity activity = dragHomeUp(home());
        assertTrue(screen(activity).contains("本期热盘"));
        ListView list = list(activity, 10);
        assertEquals("珠江悦府", houses(list).get(0));
        // The first page holds 10 projects; the footer loads the rest, 3 more, for 13.
        loadMore(list);
        list(activity, 13);
        // A district of the city the menu opens with is labelled with that city.
        pick(activity, R.id.layout_top_menu1, -1, 1);
        assertEquals("广州市-天河区", ((TextView) activity.findViewById(R.id.text_top_menu1)).getText().toString());
        pick(activity, R.id.layout_top_menu1, 0, 1);
        waitFor("天河区 projects", () -> houses(list).equals(Arrays.asList("珠江悦府", "星河湾", "珠江壹号", "海珠名轩", "翠湖居")));
        // Row 2 of the second menu's left list is the 公寓 type, which no 天河区 project has, so the
        // empty hint shows.
        pick(activity, R.id.layout_top_menu2, 2, -1);
        waitFor("no 天河区 公寓", () -> houses(list).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_message).getVisibility());
        // Row 0 in both lists clears the district while the type filter stays, leaving the city's
        // four 公寓 projects.
        pick(activity, R.id.layout_top_menu1, 0, 0);
        waitFor("every 公寓", () -> houses(list).equals(Arrays.asList("云山府", "天河华庭", "天河公馆", "南沙湾")));
        // Child 0 is a header, so child 1 is the first project, 云山府, as the form's selected house
        // confirms.
        list.getChildAt(1).findViewById(R.id.layout_recommend).performClick();
        // The recommend form starts only after a response arrives, so the test waits for a started
        // activity before reading it.
        waitFor("the recommend form", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent recommend = next();
        assertEquals(MyRecommend.class.getName(), recommend.getComponent().getClassName());
        RecommendHouseItem house = recommend.<RecommendHouseItem>getParcelableArrayListExtra("select_house").get(0);
        assertEquals("云山府", house.houseName);
    }

    /** Opens the select bar's menu and taps a row of its left list (none if -1), then of its right list. */
    private void pick(PropertyListActivity activity, int menu, int left, int right) {
        activity.findViewById(menu).performClick();
        // Clicking a menu bar shows a popup window; its content view holds the two lists.
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        if (left >= 0) {
            ((ListView) content.findViewById(R.id.listview_left)).performItemClick(null, left, left);
        }
        if (right >= 0) {
            ((ListView) content.findViewById(R.id.listview_right)).performItemClick(null, right, right);
        }
    }

    @Test
    public void theMapModeMarksEveryProjectAndItsCardRecommendsIt() {
        signIn();
        PropertyListActivity activity = dragHomeUp(home());
        list(activity, 10);
        // The map button is hidden on purpose; the map mode stays in the code.
        activity.findViewById(R.id.title_bar_right_map).performClick();
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        // 13 markers means every project of both pages, not just the 10 of the first page on
        // screen.
        waitFor("13 markers", () -> map.getOverlays().size() == 13);
        // Overlay index 6 is 天河华庭, as the card title checked next shows.
        Marker marker = (Marker) map.getOverlays().get(6);
        map.getOnMarkerClickListener().onMarkerClick(marker);
        assertEquals("天河华庭", ((TextView) activity.findViewById(R.id.tv_pop_title)).getText().toString());
        activity.findViewById(R.id.btn_pop_right).performClick();
        waitFor("the recommend form", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MyRecommend.class.getName(), next().getComponent().getClassName());
        // Back closes the card, and the list comes back a page at a time.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.linear_map_bottom_root).getVisibility());
        // Leaving the map reloads the list from its first page, so 10 projects show again.
        activity.findViewById(R.id.title_bar_right_map).performClick();
        list(activity, 10);
    }

    @Test
    public void preheatProjectsArePagedAndShared() throws Exception {
        signIn();
        tap(home(), "新房预热");
        HotHousesActivity activity = follow(HotHousesActivity.class);
        RefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The list is the last child of the refresh layout.
        ListView list = (ListView) refresh.getChildAt(refresh.getChildCount() - 1);
        waitFor("a page of preheat projects", () -> houses(list).size() == 10);
        assertTrue(houses(list).contains("未来城1期"));
        // loadData asks for the next page, which adds 未来城11期 to the first ten.
        refresh.loadData();
        waitFor("the next page", () -> houses(list).size() > 10 && houses(list).contains("未来城11期"));
        // 前海新城 preheats in 深圳.
        assertFalse(houses(list).contains("前海新城"));
        // Project 1412 is 未来城1期; its row in the store stops preheating, so the refreshed first
        // page drops it.
        backend.store().find("projects", "linkProjectInfoId", "1412").addProperty("isPreheating", "0");
        activity.onRefresh();
        // After the refresh the list starts again at page 1 with 10 rows, and 未来城2期 moves up.
        waitFor("page 1 without 未来城1期", () -> houses(list).size() == 10 && !houses(list).contains("未来城1期"));
        assertTrue(houses(list).contains("未来城2期"));
        activity.findViewById(R.id.title_bar_myshare).performClick();
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // 复制链接 copies the list's page: the city's preheat projects.
        app.getSharedPreferences("sharesdk", 0).edit().putString("platform", "复制链接").commit();
        activity.findViewById(R.id.title_bar_myshare).performClick();
        waitFor("the copy", () -> "已复制".equals(ShadowToast.getTextOfLatestToast()));
        // fetch loads the copied URL so the page's table can be checked.
        String page = fetch(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertTrue(page.contains("<td>未来城2期</td>") && !page.contains("前海新城"));
    }

    @Test
    public void searchingProjectsShowsLiveMatchesHistoryAndTheResultList() {
        signIn();
        home().findViewById(R.id.tv_search).performClick();
        HouseSearchActivity search = follow(HouseSearchActivity.class);
        waitFor("the hot projects", () -> screen(search).containsAll(Arrays.asList("星河湾", "云山府", "海悦城")));
        EditText box = search.findViewById(R.id.editview_search);
        // Setting the text runs the box's live matching, so no key press is needed for the
        // matches.
        box.setText("天河");
        ListView matches = search.findViewById(R.id.list_reasult);
        waitFor("the matches", () -> houses(matches).containsAll(Arrays.asList("天河华庭", "天河公馆")));
        List<String> found = houses(matches);
        assertTrue(found.stream().allMatch(name -> name.contains("天河")));
        // found.indexOf gives the adapter position of 天河公馆; its row view is built fresh and
        // clicked to open the detail with id 1408.
        matches.getAdapter().getView(found.indexOf("天河公馆"), null, matches).performClick();
        Intent detail = next();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1408, detail.getIntExtra("linkProjectInfoId", -1));
        // Enter on the box opens the results list for the typed keyword.
        pressEnter(box);
        PropertyListActivity results = follow(PropertyListActivity.class);
        assertTrue(screen(results).contains("相关“天河”的楼盘"));
        // The results list must hold the same names in the same order as the live matches.
        assertEquals(found, houses(list(results, found.size())));
        search.finish();
        // A new home screen and search screen show the saved history: the keyword and the opened
        // project.
        home().findViewById(R.id.tv_search).performClick();
        HouseSearchActivity again = follow(HouseSearchActivity.class);
        assertTrue(screen(again).containsAll(Arrays.asList("天河", "天河公馆")));
    }

    @Test
    public void theOldHotSearchOpensAHotProjectOrTheResultsOfAKeywordOrItsHistory() {
        home();
        HotSearchActivity search = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        GridView hot = search.findViewById(R.id.gridview_hotSearch);
        // The grid's adapter is null until the hot projects arrive, so both are checked; 4 hot
        // projects are expected.
        waitFor("the hot projects", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 4);
        // Position 1 opens project 1402, and the search screen finishes itself.
        hot.performItemClick(null, 1, 1);
        Intent detail = next();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1402, detail.getIntExtra("linkProjectInfoId", -1));
        assertTrue(search.isFinishing());
        search = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.editview_search)).setText("星河");
        search.findViewById(R.id.textview_search).performClick();
        assertTrue(search.isFinishing());
        PropertyListActivity results = follow(PropertyListActivity.class);
        assertEquals(Arrays.asList("星河湾"), houses(list(results, 1)));
        HotSearchActivity again = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.listView_historysearch);
        // Once history exists, the hot-search layout is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.linearLayout_hotsearch).getVisibility());
        assertEquals("星河", history.getItemAtPosition(0));
        ((EditText) again.findViewById(R.id.editview_search)).setText("云山");
        // A history row searches its own keyword, 星河, not the box's text 云山.
        history.performItemClick(null, 0, 0);
        assertEquals("星河", follow(PropertyListActivity.class).getIntent().getStringExtra("content"));
        ListView saved = Robolectric.buildActivity(HotSearchActivity.class).setup().get().findViewById(R.id.listView_historysearch);
        // The history still holds one entry: re-searching 星河 does not add it twice, and 云山 is not
        // saved.
        assertEquals(1, saved.getCount());
        assertEquals("星河", saved.getItemAtPosition(0));
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        home();
        HotSearchActivity search = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        // The box is empty, so the search is refused with a toast, the screen stays open and
        // nothing starts.
        search.findViewById(R.id.textview_search).performClick();
        assertEquals("请输入地址和楼盘名称", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void searchingMyCustomersShowsMatchesOrTheHistory() {
        signIn();
        home();
        // Saves a history entry of type SEARCH_HOUSE, which the customer search shows in its grid.
        HistoryDao.insert2DB(app, "王女士", "SEARCH_HOUSE", "");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView history = search.findViewById(R.id.gv);
        assertEquals("王女士", history.getItemAtPosition(0));
        ((EditText) search.findViewById(R.id.et_search)).setText("王");
        ListView matches = search.findViewById(R.id.list);
        waitFor("王女士's report", () -> matches.getCount() == 1 && screen(search).containsAll(Arrays.asList("珠江悦府", "王女士")));
        // The history is hidden while the box has text and shown again once it is empty.
        assertEquals(View.GONE, search.findViewById(R.id.layout_history).getVisibility());
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_history).getVisibility());
    }

    @Test
    public void theResultsPageShowsItsTitleAndItsBackArrowClosesIt() {
        // The screen is built with no extras; its title and back arrow are fixed.
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class).setup().get();
        assertEquals("搜索结果", ((TextView) results.findViewById(R.id.title_bar_centre)).getText().toString());
        assertEquals(View.VISIBLE, results.findViewById(R.id.title_bar_left).getVisibility());
        results.findViewById(R.id.title_bar_left).performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void aLoggedOutUserIsSentToLoginFromTheSearchTheListsAndTheDragUp() {
        // No signIn here, so each of the three entry points starts the login screen, read in turn.
        MainActivity main = home();
        main.findViewById(R.id.tv_search).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        tap(main, "高佣快结");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        dragUp(main);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void anExpiredProjectIsNotRecommendedAndAnUnknownNameFindsNothing() {
        signIn();
        home().findViewById(R.id.tv_search).performClick();
        HouseSearchActivity search = follow(HouseSearchActivity.class);
        EditText box = search.findViewById(R.id.editview_search);
        // 旧城 matches one expired project, whose recommend button is refused with a toast about
        // expiry.
        box.setText("旧城");
        pressEnter(box);
        PropertyListActivity results = follow(PropertyListActivity.class);
        ListView list = list(results, 1);
        // Child 1 is the single project row, child 0 being a header.
        list.getChildAt(1).findViewById(R.id.layout_recommend).performClick();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("过期"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The search screen is still open, so a second keyword starts another results list, which
        // shows its empty hint.
        box.setText("无此楼盘");
        pressEnter(box);
        PropertyListActivity none = follow(PropertyListActivity.class);
        waitFor("the empty hint", () -> none.findViewById(R.id.no_message_search).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aStaleSessionOnTheCustomerSearchLogsTheUserOut() {
        signIn();
        home();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A new session for u1 replaces the one signIn saved, so the next request with the saved
        // token is refused.
        backend.store().newSession("u1");
        ((EditText) search.findViewById(R.id.et_search)).setText("王");
        waitFor("the kicked dialog", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(KickedDialogActivity.class.getName(), next().getComponent().getClassName());
        // Being kicked clears the saved session token.
        assertEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
    }
}
