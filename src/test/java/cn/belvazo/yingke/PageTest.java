package cn.belvazo.yingke;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.RealNameVerifyActivity;
import cn.belvazo.yingke.activity.RegisterActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.view.MyWebView_liqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageTest extends AppTestCase {

    /** The view showing this text, once the screen shows it. */
    private static View waitForText(View root, String text) {
        View[] found = new View[1];
        waitFor(text, () -> (found[0] = findText(root, text)) != null);
        return found[0];
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen the app asked to start last, not yet created. */
    private Intent started(Class<? extends Activity> expected) {
        waitFor(expected.getSimpleName() + " to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The page calls the app's JS bridge, which runs on the WebView's own thread. */
    private static void pageCalls(WebViewActivity web, String json) throws InterruptedException {
        MyWebView_liqin page = (MyWebView_liqin) web.findViewById(R.id.myweb);
        Thread bridge = new Thread(() -> page.showToast(json), "JavaBridge");
        bridge.start();
        bridge.join();
        // Screens are started on the main thread, not on the bridge's.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner text = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return text.useDelimiter("\\A").next();
        }
    }

    /** From the app's home tab, its H5 module opens the page in the WebView. */
    private WebViewActivity openHomePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) waitForText(main.getWindow().getDecorView(), "楼盘专题").getParent()).performClick();
        return follow(WebViewActivity.class);
    }

    @Test
    public void aHomeModuleShowsItsWebPageWhoseActionsOpenScreens() throws Exception {
        WebViewActivity web = openHomePage();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.url() + "/yk/wap/default/pageNew.htm?appType=ANDROID&"));
        assertTrue(fetch(url).contains("珠江悦府"));
        pageCalls(web, "{\"type\":\"rz\"}");
        started(RealNameVerifyActivity.class);
    }

    @Test
    public void eachPageActionGoesWhereItSays() throws Exception {
        WebViewActivity web = openHomePage();
        pageCalls(web, "{\"type\":\"loginView\"}");
        assertEquals("SettingFragment", started(LoginActivity.class).getStringExtra("where"));
        pageCalls(web, "{\"type\":\"regisView\"}");
        started(RegisterActivity.class);
        pageCalls(web, "{\"type\":\"sqjm\",\"url\":\"/yk/wap/joinCompany/toRecommendQCode.htm\"}");
        assertTrue(started(WebViewActivity.class).getStringExtra("url").contains("toRecommendQCode.htm?appType=ANDROID&"));
        pageCalls(web, "{\"type\":\"other\",\"url\":\"http://news.example/a.htm\"}");
        assertEquals("http://news.example/a.htm", started(WebViewActivity.class).getStringExtra("url"));
        shadowOf((WebView) web.findViewById(R.id.webview)).getWebViewClient()
                .shouldOverrideUrlLoading((WebView) web.findViewById(R.id.webview), "tel:4008001234");
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        pageCalls(web, "{\"type\":\"close\"}");
        waitFor("the page to close", web::isFinishing);
    }

    /** The page offers sharing; the user picks where to share to in the share panel and taps 分享. */
    private void shareTo(String platform, String expectedToast) throws Exception {
        WebViewActivity web = openHomePage();
        pageCalls(web, "{\"type\":\"fx\",\"url\":\"http://s.example/1\",\"longUrl\":\"/yk/wap/default/pageNew.htm\","
                + "\"title\":\"楼盘专题\",\"pic\":\"\",\"content\":\"本周新盘\"}");
        View share = web.findViewById(R.id.title_bar_myshare2);
        waitFor("the share button", share::isShown);
        app.getSharedPreferences("sharesdk", 0).edit().putString("platform", platform).commit();
        share.performClick();
        waitFor(expectedToast, () -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPageThatOffersSharingIsSharedFromTheTitleBar() throws Exception {
        shareTo("Wechat", "分享成功");
    }

    @Test
    public void theSharePanelCopiesTheLinkAndReportsAFailedShare() throws Exception {
        shareTo("复制链接", "已复制");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://s.example/1", clip.getText().toString());
        shareTo("QQ", "分享失败");
    }
}
