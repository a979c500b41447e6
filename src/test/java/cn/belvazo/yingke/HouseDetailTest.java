package cn.belvazo.yingke;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import cn.belvazo.yingke.activity.AddHouseDynamicActivity;
import cn.belvazo.yingke.activity.BaiduNearbyInfoActivity;
import cn.belvazo.yingke.activity.BonusSchemeActivity;
import cn.belvazo.yingke.activity.DeveloperProgressActivity;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.activity.HouseDynamicActivity;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.MyRecommend;
import cn.belvazo.yingke.activity.NewestInformationActivity;
import cn.belvazo.yingke.activity.NewestInformationDetailActivity;
import cn.belvazo.yingke.activity.PhotoViewActivity;
import cn.belvazo.yingke.activity.PictureShowActivity;
import cn.belvazo.yingke.activity.TypeDetailActivity;
import cn.belvazo.yingke.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: a project's detail page and the pages it opens (units, bonus schemes, dynamics), the developer progress and the news. */
public class HouseDetailTest extends AppTestCase {

    private MainActivity main;
    private ActivityController<HouseDetailActivity> detailScreen;

    /** The shown view under root whose text contains the given text, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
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
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** Clicks the view, then the row (a clickable ancestor) that holds the text. */
    private static void clickText(Activity activity, String text) {
        View view = withText(activity, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The intent started next, checked against the expected screen (or action, for another app's screen). */
    private Intent started(String expected) {
        waitFor(expected + " to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected, next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        return next;
    }

    private Intent started(Class<?> expected) {
        return started(expected.getName());
    }

    private void forgetStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(app).getNextStartedActivity();
        }
    }

    /** Main → Home → the 江湾新城 card → its detail, loaded. */
    private HouseDetailActivity openDetail() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home feed", () -> withText(main, "江湾新城") != null);
        clickItem((ListView) main.findViewById(R.id.list_project), 2);
        detailScreen = Robolectric.buildActivity(HouseDetailActivity.class, started(HouseDetailActivity.class)).setup();
        HouseDetailActivity detail = detailScreen.get();
        waitFor("the detail", () -> "江湾新城".equals(text(detail, R.id.tv_houseName)));
        return detail;
    }

    /** The login screen that the app opened over the detail, filled in and sent; the detail shows again. */
    private void logIn() {
        LoginActivity login = follow(LoginActivity.class);
        detailScreen.pause();
        ((EditText) login.findViewById(R.id.edittext_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edittext_note)).setText("abc123");
        login.findViewById(R.id.button_login).performClick();
        waitFor("the login", login::isFinishing);
        forgetStarted();
        detailScreen.resume();
        waitFor("the detail to reload", () -> detailScreen.get().findViewById(R.id.ll_bonus_login).isShown());
    }

    private HouseDetailActivity openDetailLoggedIn() {
        HouseDetailActivity detail = openDetail();
        detail.findViewById(R.id.tv_bonus_unlogin).performClick();
        logIn();
        return detail;
    }

    @Test
    public void theDetailShowsTheProjectAndEachButtonOpensItsScreen() {
        HouseDetailActivity detail = openDetail();
        assertEquals("共6张", text(detail, R.id.tv_top_count));
        assertEquals("一期 45000元/㎡\n二期 48000元/㎡", text(detail, R.id.tv_averagePrice));
        assertEquals("2", text(detail, R.id.tv_partnerSalesCount));
        assertEquals("1", text(detail, R.id.tv_intentCustomerCount));
        assertEquals("1", text(detail, R.id.tv_dealCustomerCount));
        assertEquals("江湾新城三房样板房本周末开放。", text(detail, R.id.tv_project_information));
        assertEquals(3, ((ListView) detail.findViewById(R.id.MyListView)).getAdapter().getCount());
        assertFalse(detail.findViewById(R.id.tv_house_detail).isShown());

        // Recommending asks a logged-out user to log in; the login reloads the page without doubling it.
        detail.findViewById(R.id.ll_recommend).performClick();
        logIn();
        assertTrue(detail.findViewById(R.id.tv_house_detail).isShown());
        assertEquals("共6张", text(detail, R.id.tv_top_count));
        assertEquals(3, ((ListView) detail.findViewById(R.id.MyListView)).getAdapter().getCount());
        assertEquals(2, ((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.information_recyclerView)).getAdapter().getItemCount());

        detail.findViewById(R.id.ll_recommend).performClick();
        assertEquals("1501", ((cn.belvazo.yingke.bean.RecommendHouseItem) started(MyRecommend.class)
                .getParcelableArrayListExtra("select_house").get(0)).houseId);
        detail.findViewById(R.id.tv_bonus_more).performClick();
        assertEquals(1501, started(BonusSchemeActivity.class).getIntExtra("projectId", 0));
        detail.findViewById(R.id.tv_house_detail).performClick();
        assertEquals("/yk/wap/house/rule.htm?projectId=1501", started(WebViewActivity.class).getStringExtra("url"));
        detail.findViewById(R.id.ll_address).performClick();
        assertEquals("23.115", started(BaiduNearbyInfoActivity.class).getStringExtra("lat"));
        detail.findViewById(R.id.tv_house_type_more).performClick();
        assertEquals("151", started(TypeDetailActivity.class).getStringExtra("unitId"));
        clickText(detail, "B户型");
        assertEquals("152", started(TypeDetailActivity.class).getStringExtra("unitId"));
        detail.findViewById(R.id.tv_information_gomore).performClick();
        assertEquals(1501, started(HouseDynamicActivity.class).getIntExtra("projectId", 0));
        detail.findViewById(R.id.ll_dynamic).performClick();
        assertEquals(1501, started(AddHouseDynamicActivity.class).getIntExtra("projectId", 0));
        detail.findViewById(R.id.vp_top).findViewById(R.id.img_content).performClick();
        assertEquals("效果图", started(PictureShowActivity.class).getExtras().getString("currentTitle"));

        // The managers: call and SMS the one with a number; the one without gets a toast.
        detail.findViewById(R.id.ll_call).performClick();
        assertTrue(detail.findViewById(R.id.rel_manager).isShown());
        ListView managers = (ListView) detail.findViewById(R.id.lv_manager);
        waitFor("the managers", () -> managers.getChildCount() == 2);
        managers.getChildAt(0).findViewById(R.id.img_call).performClick();
        assertEquals("tel:13700001501", started(Intent.ACTION_DIAL).getData().toString());
        managers.getChildAt(0).findViewById(R.id.img_msg).performClick();
        assertEquals("smsto:13700001501", started(Intent.ACTION_SENDTO).getData().toString());
        managers.getChildAt(1).findViewById(R.id.img_call).performClick();
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.img_close).performClick();
        assertFalse(detail.findViewById(R.id.rel_manager).isShown());
    }
}
