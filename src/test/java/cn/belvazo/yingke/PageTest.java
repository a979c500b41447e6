/*
 * Robolectric tests that drive the app's screens as a user would: the home tab's web page and the
 * actions its JS bridge sends, sharing from that page, QR scanning from the camera and from a
 * gallery picture, the project and nearby maps, the picture gallery, and picking or previewing
 * attached photos. Each test builds activities, simulates taps or input, and then asserts on
 * views, toasts or the next launch queued on the shadow application. started() removes the launch
 * it checks from that queue, and helpers clear the queue after intermediate pickers, so each check
 * sees only the launch it expects. PhoneData serves the static rows list as a content provider,
 * registered under the contacts or media authority so the app's queries read the rows a test has
 * put there. The baidu.poi system property feeds nearby places to the map tests and is cleared
 * after every test.
 */
package cn.belvazo.yingke;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.belvazo.yingke.activity.AlbumActivity;
import cn.belvazo.yingke.activity.BNGuideActivity;
import cn.belvazo.yingke.activity.BaiduMapActivity;
import cn.belvazo.yingke.activity.BaiduNearbyInfoActivity;
import cn.belvazo.yingke.activity.BrokerRegisterActivity;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.PhotoPreviewActivity;
import cn.belvazo.yingke.activity.PictureGridActivity;
import cn.belvazo.yingke.activity.PictureShowActivity;
import cn.belvazo.yingke.activity.PreviewActivity;
import cn.belvazo.yingke.activity.RealNameVerifyActivity;
import cn.belvazo.yingke.activity.RecommendDetailActivity;
import cn.belvazo.yingke.activity.RegisterActivity;
import cn.belvazo.yingke.activity.SettlementApplyActivity;
import cn.belvazo.yingke.activity.VisitConfirmationActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.bean.AlbumInfo;
import cn.belvazo.yingke.category.dealRecord.activity.DealRecordListActivity;
import cn.belvazo.yingke.utils.AlbumInfoUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.MyWebView_liqin;
import cn.belvazo.yingke.view.album.ui.BoxingActivity;
import cn.belvazo.yingke.view.zxing.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageTest extends AppTestCase {

    /**
     * Set only by the tests that log in; openHomePage and openScanner build their own local
     * MainActivity instead.
     */
    private MainActivity main;

    /** The view showing this text, once the screen shows it. */
    private static View waitForText(View root, String text) {
        // A one-element array, because the lambda cannot assign a local variable; each poll stores
        // its lookup, so the array holds the match once the wait ends.
        View[] found = new View[1];
        waitFor(text, () -> (found[0] = viewWithText(root, text)) != null);
        return found[0];
    }

    /** The screen the app asked to start last, not yet created. */
    private Intent started(Class<? extends Activity> expected) {
        // The wait only peeks, so the intent stays queued; getNextStartedActivity then removes it,
        // and the next call to this helper sees the launch after it.
        waitFor(expected.getSimpleName() + " to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Class names are compared as strings, and an intent without a component gives "null", so
        // an implicit intent fails this assertion with the intent printed as its message.
        assertEquals(next.toString(), expected.getName(), String.valueOf(next.getComponent() == null ? null : next.getComponent().getClassName()));
        return next;
    }

    /** The page calls the app's JS bridge, which runs on the WebView's own thread. */
    private static void pageCalls(WebViewActivity web, String json) throws InterruptedException {
        MyWebView_liqin page = (MyWebView_liqin) web.findViewById(R.id.myweb);
        // showToast is the bridge entry point the page calls; it runs on a separate thread, and
        // join makes the call finish before the check below.
        Thread bridge = new Thread(() -> page.showToast(json), "JavaBridge");
        bridge.start();
        bridge.join();
        // Screens are started on the main thread, not on the bridge's.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** From the app's home tab, its H5 module opens the page in the WebView. */
    private WebViewActivity openHomePage() {
        // A fresh MainActivity per call, held locally, so the main field is left as it was.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) waitForText(main.getWindow().getDecorView(), "楼盘专题").getParent()).performClick();
        return follow(WebViewActivity.class);
    }

    @Test
    public void aHomeModuleShowsItsWebPageWhoseActionsOpenScreens() throws Exception {
        // The web screen opened by the home tab's 楼盘专题 module.
        WebViewActivity web = openHomePage();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page URL must begin with the backend address, the page path and appType=ANDROID
        // followed by "&", so at least one more query parameter follows.
        assertTrue(url, url.startsWith(backend.url() + "/yk/wap/default/pageNew.htm?appType=ANDROID&"));
        // The page body fetched from that URL must mention the project 珠江悦府.
        assertTrue(fetch(url).contains("珠江悦府"));
        // Action type "rz" must lead to the real-name verification screen.
        pageCalls(web, "{\"type\":\"rz\"}");
        started(RealNameVerifyActivity.class);
    }

    @Test
    public void eachPageActionGoesWhereItSays() throws Exception {
        WebViewActivity web = openHomePage();
        pageCalls(web, "{\"type\":\"loginView\"}");
        // The login screen is told, through its "where" extra, which part of the app asked for it.
        assertEquals("SettingFragment", started(LoginActivity.class).getStringExtra("where"));
        pageCalls(web, "{\"type\":\"regisView\"}");
        started(RegisterActivity.class);
        // A relative link is passed to the new web screen exactly as the page sent it.
        pageCalls(web, "{\"type\":\"sqjm\",\"url\":\"/yk/wap/joinCompany/toRecommendQCode.htm\"}");
        assertEquals("/yk/wap/joinCompany/toRecommendQCode.htm", started(WebViewActivity.class).getStringExtra("url"));
        pageCalls(web, "{\"type\":\"other\",\"url\":\"http://news.example/a.htm\"}");
        Intent outside = started(WebViewActivity.class);
        assertEquals("http://news.example/a.htm", outside.getStringExtra("url"));
        // A page of another site loads as it is, without the user's parameters.
        WebViewActivity news = Robolectric.buildActivity(WebViewActivity.class, outside).setup().get();
        // The loaded URL equals the extra exactly, so nothing is appended for an outside link.
        assertEquals("http://news.example/a.htm", shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadedUrl());
        // An action the app does not know, without a link, is left alone.
        pageCalls(web, "{\"type\":\"praise\"}");
        waitFor("the main thread", () -> true);
        // Nothing may be queued for the unknown action once the wait has returned.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // A tel: link that the page navigates to must turn into a dial intent.
        shadowOf((WebView) web.findViewById(R.id.webview)).getWebViewClient()
                .shouldOverrideUrlLoading((WebView) web.findViewById(R.id.webview), "tel:4008001234");
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        // The page asks for a contact; the user picks one of the phone's contacts.
        PhoneData.rows.clear();
        Map<String, Object> contact = new HashMap<>();
        contact.put(ContactsContract.Contacts._ID, "7");
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "王女士");
        contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "13600000001");
        PhoneData.rows.add(contact);
        // Registering under the contacts authority makes the app's query on a contacts URI read
        // this row; PhoneData answers every URI the same way.
        Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
        pageCalls(web, "{\"type\":\"txl\"}");
        waitFor("the contact picker", () -> shadowOf(web).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker launch is also queued on the application; clearing it keeps it from reaching
        // a later started() check.
        shadowOf(app).clearNextStartedActivities();
        // The returned URI ends in "7", the row's _ID, and the app answers the page through
        // returnTel with the contact's name and number.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("javascript:returnTel('王女士','13600000001')",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The page's file field: the WebView asks the app for a file, the user picks a picture.
        WebChromeClient chrome = shadowOf((WebView) web.findViewById(R.id.webview)).getWebChromeClient();
        Uri[][] chosen = new Uri[1][];
        // onShowFileChooser must return true, taking charge of the callback; the lambda records
        // the URIs handed back.
        assertTrue(chrome.onShowFileChooser((WebView) web.findViewById(R.id.webview), uris -> chosen[0] = uris, null));
        Intent choose = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, choose.getAction());
        shadowOf(app).clearNextStartedActivities();
        // The chooser result is passed on to the WebView callback unchanged.
        shadowOf(web).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        assertEquals("file:///sdcard/a.jpg", String.valueOf(chosen[0][0]));
        pageCalls(web, "{\"type\":\"close\"}");
        // Action type "close" finishes the web screen.
        waitFor("the page to close", web::isFinishing);
    }

    /** The page offers sharing; the user picks where to share to in the share panel and taps 分享. */
    private WebViewActivity shareTo(String platform, String expectedToast) throws Exception {
        WebViewActivity web = openHomePage();
        // The "fx" action carries the short link, the long link, a title, an empty picture and a
        // text, and makes the title bar's share button appear.
        pageCalls(web, "{\"type\":\"fx\",\"url\":\"http://s.example/1\",\"longUrl\":\"/yk/wap/default/pageNew.htm\","
                + "\"title\":\"楼盘专题\",\"pic\":\"\",\"content\":\"本周新盘\"}");
        View share = web.findViewById(R.id.title_bar_myshare2);
        waitFor("the share button", share::isShown);
        // The share target chosen in the panel is set through the "platform" entry of the
        // "sharesdk" preferences; commit writes it synchronously, before the tap.
        app.getSharedPreferences("sharesdk", 0).edit().putString("platform", platform).commit();
        share.performClick();
        // The outcome of a share shows only as a toast, so the test waits for the expected text.
        waitFor(expectedToast, () -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
        return web;
    }

    @Test
    public void aPageThatOffersSharingIsSharedFromTheTitleBarOrAtOnce() throws Exception {
        WebViewActivity web = shareTo("Wechat", "分享成功");
        // Resetting toasts stops the next wait from matching the toast already shown.
        ShadowToast.reset();
        // A page may share at once, and without a picture: the app's own share picture goes.
        pageCalls(web, "{\"type\":\"webfx\",\"url\":\"http://s.example/2\",\"longUrl\":\"http://s.example/2\","
                + "\"title\":\"开盘\",\"content\":\"周六开盘\"}");
        waitFor("the share result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSharePanelCopiesTheLinkAndReportsAFailedShare() throws Exception {
        // The 复制链接 target puts the page's short link on the clipboard and confirms with 已复制.
        shareTo("复制链接", "已复制");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://s.example/1", clip.getText().toString());
        // A share that fails reports 分享失败.
        shareTo("QQ", "分享失败");
    }

    /** Home's scan button: the user allows the camera when asked, and the scanner opens. */
    private CaptureActivity openScanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_scan).performClick();
        // A permission request is not recorded on every run; when there is one, it must carry the
        // camera request code, and the test grants both permissions and reports them back as
        // granted, 0 being PERMISSION_GRANTED.
        if (shadowOf(main).getLastRequestedPermission() != null) {
            String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            assertEquals(MyApplication.PERMISSION_CAMERA, shadowOf(main).getLastRequestedPermission().requestCode);
            shadowOf(app).grantPermissions(asked);
            main.onRequestPermissionsResult(MyApplication.PERMISSION_CAMERA, asked, new int[]{0, 0});
        }
        CaptureActivity capture = follow(CaptureActivity.class);
        // The scanner launch is removed so that started() afterwards sees only what the scan
        // itself opens.
        shadowOf(app).clearNextStartedActivities();
        return capture;
    }

    private static BitMatrix qrCode(String text, int width, int height) throws Exception {
        // The UTF-8 hint lets text with Chinese characters, as in the later codes, be encoded.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
    }

    /** The scanner's preview surface comes up and the camera delivers a frame showing a QR code of this text. */
    private static void showToCamera(CaptureActivity capture, String text) throws Exception {
        SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.surfaceview)).getHolder();
        // Each callback registered on the fake holder is told the surface exists, which lets the
        // scanner open the camera.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) capture.findViewById(R.id.surfaceview))
                .getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is read from the camera manager's private field "camera" by reflection, to
        // reach its preview size and deliver a frame to it.
        Field field = capture.getCameraManager().getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture.getCameraManager());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is landscape; the scanner turns it upright and reads its framing rectangle.
        Rect rect = capture.getCameraManager().getFramingRectInPreview();
        BitMatrix code = qrCode(text, rect.width(), rect.height());
        // Room for an NV21 frame: a full luminance plane of width × height bytes plus a half-size
        // chroma plane, e.g. 640×480 gives 460800 bytes; only the luminance part is written, and
        // the chroma stays 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int x = 0; x < size.width; x++) {
            for (int y = 0; y < size.height; y++) {
                // A frame pixel (x, y) lands at column height−1−y and row x once the frame is
                // turned upright, then shifts by the framing rectangle; e.g. for a 640×480 preview
                // and a rectangle at left 40, top 100, pixel (100, 439) gives col 0, row 0, the
                // code's top-left module.
                int col = size.height - 1 - y - rect.left;
                int row = x - rect.top;
                // Pixels outside the rectangle stay light, giving the code a light border.
                boolean dark = col >= 0 && row >= 0 && col < rect.width() && row < rect.height() && code.get(col, row);
                // Luminance is row-major, so (x, y) sits at x + y × width; 0 is black and 255
                // (stored as byte −1) white.
                frame[x + y * size.width] = (byte) (dark ? 0 : 255);
            }
        }
        // The frame goes to the preview callback the scanner registered, as one camera frame.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scanningAPageCodeWithTheCameraOpensThePage() throws Exception {
        CaptureActivity capture = openScanner();
        // A code holding one of the backend's page URLs.
        showToCamera(capture, backend.url() + "/yk/wap/default/pageNew.htm?cityId=1");
        Intent page = started(WebViewActivity.class);
        assertEquals(backend.url() + "/yk/wap/default/pageNew.htm?cityId=1", page.getStringExtra("url"));
        // After a successful scan the scanner closes itself.
        assertTrue(capture.isFinishing());
    }

    @Test
    public void whatACodeHoldsDecidesWhereTheScanGoes() throws Exception {
        // A customer link carrying id=k1 opens that customer's recommendation detail, marked as
        // entered by scanning.
        showToCamera(openScanner(), "http://h5.example/toMyCustomerScanError.htm?id=k1&n=王女士");
        Intent detail = started(RecommendDetailActivity.class);
        assertEquals("k1", detail.getStringExtra("linkCustomerProjectId"));
        assertEquals("SCAN", detail.getStringExtra("enterType"));
        showToCamera(openScanner(), "http://h5.example/reg.htm?activityType=register&refereePhone=13800138000");
        assertEquals("13800138000", started(BrokerRegisterActivity.class).getStringExtra("refereePhone"));
        // A referee phone of only 7 digits is still passed on as it is.
        showToCamera(openScanner(), "http://h5.example/reg.htm?activityType=register&refereePhone=1380013");
        assertEquals("1380013", started(BrokerRegisterActivity.class).getStringExtra("refereePhone"));
        // Comma-separated "android,IP,<address>" text stores the address under "myIP" in the app's
        // preferences instead of opening a screen.
        showToCamera(openScanner(), "android,IP,http://10.0.2.2:8080");
        waitFor("the setting", () -> "http://10.0.2.2:8080".equals(SharedPreferencesUtil.getString(app, "myIP")));
    }

    /** The user taps 相册 in the scanner and picks a picture saved from this QR code text (none: a plain picture). */
    private CaptureActivity pickPicture(String text) throws Exception {
        CaptureActivity capture = openScanner();
        capture.findViewById(R.id.text_sao).performClick();
        // 相册 asks the system for a picture with ACTION_PICK.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(app).clearNextStartedActivities();
        // A 400×400 white picture with the 360×360 code drawn 20 px in from each edge; an empty
        // 360 matrix (no text) leaves it all white.
        BufferedImage picture = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = text == null ? new BitMatrix(360) : qrCode(text, 360, 360);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // Picture pixel (x, y) takes code module (x−20, y−20), so (20, 20) is the code's
                // top-left module and the outer 20 px stay white.
                boolean dark = x >= 20 && y >= 20 && x < 380 && y < 380 && code.get(x - 20, y - 20);
                picture.setRGB(x, y, dark ? 0 : 0xffffff);
            }
        }
        // The picture is saved to the app's files directory and returned as a file URI, as the
        // gallery would return it.
        File file = new File(app.getFilesDir(), "code.png");
        ImageIO.write(picture, "png", file);
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return capture;
    }

    @Test
    public void aPictureOfACodeFromTheGalleryOpensItsPage() throws Exception {
        pickPicture("http://h5.example/favourable.htm?id=3&yhName=开盘优惠");
        Intent page = started(WebViewActivity.class);
        assertEquals("http://h5.example/favourable.htm?id=3&yhName=开盘优惠", page.getStringExtra("url"));
        // The screen title is taken from the link's yhName parameter.
        assertEquals("开盘优惠", page.getStringExtra("title"));
    }

    @Test
    public void aPictureWithoutACodeSaysSoAndClosesTheScanner() throws Exception {
        CaptureActivity capture = pickPicture(null);
        // A picture with no readable code gives a 无法识别二维码 toast, and the scanner closes.
        waitFor("the toast", () -> "无法识别二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void theProjectMapPinsTheProjectAndNavigatesThereFromHere() {
        // The coordinates and address are passed as strings, with the title shown on the pin.
        Intent intent = new Intent(app, BaiduMapActivity.class).putExtra("title", "珠江悦府")
                .putExtra("lng", "113.3245").putExtra("lat", "23.1190").putExtra("address", "珠江新城花城大道8号");
        BaiduMapActivity screen = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        // Exactly one overlay, the project's pin.
        waitFor("the pin", () -> map.getOverlays().size() == 1);
        Marker pin = (Marker) map.getOverlays().get(0);
        assertEquals(23.119, pin.getPosition().latitude, 1e-4);
        // The pin's icon is built from a view holding the title and the address.
        View label = pin.getIcon().getView();
        assertEquals("珠江悦府", ((TextView) label.findViewById(R.id.dt_title)).getText().toString());
        assertEquals("珠江新城花城大道8号", ((TextView) label.findViewById(R.id.dt_content)).getText().toString());
        // The phone has storage and the user lets the app use it and the location; tapping the pin navigates from here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // With storage mounted and both permissions granted, a pin tap starts navigation.
        map.getOnMarkerClickListener().onMarkerClick(pin);
        BNGuideActivity guide = Robolectric.buildActivity(BNGuideActivity.class, started(BNGuideActivity.class)).setup().get();
        // The guide screen shows a location other than the pin's coordinates.
        assertEquals("经度 113.264，纬度 23.129", ((TextView) guide.findViewById(R.id.tv_guide_location)).getText().toString());
    }

    @After
    public void noPlaces() {
        // Cleared after every test so that places set by one test never reach another.
        System.clearProperty("baidu.poi");
    }

    /** The project's nearby map, opened from the detail's 地址 row or, given one, from its map strip's category. */
    private BaiduNearbyInfoActivity openNearby(int category) {
        HouseDetailActivity detail = openDetail("江湾新城");
        // Category 0 stands for the detail's 地址 row; any other value is the id of the map strip's
        // category button to tap.
        detail.findViewById(category == 0 ? R.id.ll_address : category).performClick();
        return Robolectric.buildActivity(BaiduNearbyInfoActivity.class, started(BaiduNearbyInfoActivity.class)).setup().get();
    }

    /** The marker of the index-th place found (-1: the project itself). */
    private static Marker marker(BaiduMap map, int index) {
        // Each overlay is cast to a Marker and matched on the "index" in its extra info; the
        // result is null when no marker has that index.
        for (Object overlay : map.getOverlays()) {
            if (((Marker) overlay).getExtraInfo().getInt("index") == index) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    @Test
    public void theNearbyMapShowsPlacesOfACategoryWithinTheRadiusTheirDistanceAndNavigates() {
        // Places separated by ";" with "|" between category, name, line and "latitude,longitude";
        // two 地铁 stations and one 公交 stop.
        System.setProperty("baidu.poi", "地铁|江泰路|2号线|23.1170,113.3010;地铁|晓港|8号线|23.1150,113.3095;"
                + "公交|江湾路站|江湾路|23.1155,113.3015");
        BaiduNearbyInfoActivity screen = openNearby(0);
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        screen.findViewById(R.id.item2).performClick();
        // The project's own marker is counted, so 2 overlays mean one station within 500 m, and 3
        // after rb2 mean both 地铁 stations within 1000 m; the 公交 stop is of another category.
        waitFor("the stations within 500 m", () -> map.getOverlays().size() == 2);
        screen.findViewById(R.id.rb2).performClick();
        waitFor("the stations within 1000 m", () -> map.getOverlays().size() == 3);
        map.getOnMarkerClickListener().onMarkerClick(marker(map, 0));
        // The name reads line, "-", station name plus 站, with a trailing space; the distance is
        // given in whole metres.
        assertEquals("2号线-江泰路站 ", ((TextView) screen.findViewById(R.id.tv_msg_name)).getText().toString());
        assertEquals("222m", ((TextView) screen.findViewById(R.id.tv_msg_distance)).getText().toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Tapping the project's own marker (-1) starts navigation, as on the project map.
        map.getOnMarkerClickListener().onMarkerClick(marker(map, -1));
        started(BNGuideActivity.class);
    }

    @Test
    public void aCategoryWithNothingNearSaysSoAndClosesItsLoader() {
        // Opened from the strip's rb5 button, which preselects 医院.
        BaiduNearbyInfoActivity screen = openNearby(R.id.house_detail_rb5);
        // The strip's 医院 comes marked.
        TextView hospital = (TextView) viewWithText(screen.findViewById(R.id.item6), "医院");
        assertEquals(screen.getResources().getColor(R.color.yellow2), hospital.getCurrentTextColor());
        screen.findViewById(R.id.item6).performClick();
        // A category without places shows 可视范围内无设施.
        waitFor("no hospital", () -> "可视范围内无设施".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        screen.findViewById(R.id.item7).performClick();
        waitFor("no shop", () -> "可视范围内无设施".equals(ShadowToast.getTextOfLatestToast()));
        // After two empty searches the latest dialog, the loader, must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theGalleryOpensOnTheTappedPhotoSwipesAndShowsAllByCategory() {
        HouseDetailActivity detail = openDetail("江湾新城");
        // The detail's top pager shows 江湾新城's first pictures; the user goes to the fourth, 园林, and taps it.
        ViewPager top = (ViewPager) detail.findViewById(R.id.vp_top);
        waitFor("the pictures", () -> top.getChildCount() > 1);
        // Switched without smooth scrolling; idling the main looper lets the pager lay out the new
        // page.
        top.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View shown = null;
        // The pager keeps neighbouring pages as children, so the page on screen is the one whose
        // left edge equals the pager's scroll position.
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i).getLeft() == top.getScrollX()) {
                shown = top.getChildAt(i);
            }
        }
        shown.findViewById(R.id.img_content).performClick();
        PictureShowActivity gallery = Robolectric.buildActivity(PictureShowActivity.class, started(PictureShowActivity.class)).setup().get();
        TextView title = (TextView) gallery.findViewById(R.id.title_bar_centre);
        // The title reads category, two spaces and the place within that category; the fourth top
        // picture is the second of four 园林 pictures.
        waitFor("the tapped photo", () -> "园林  2/4".equals(title.getText().toString()));
        assertEquals("中庭园林实景", ((TextView) gallery.findViewById(R.id.pictureshow_description2)).getText().toString());
        ((ViewPager) gallery.findViewById(R.id.house_type_vp)).setCurrentItem(2);
        // Swiping to page 2 moves the title to the next picture, 会所, third of four.
        assertEquals("会所  3/4", title.getText().toString());
        // The right title bar button switches to the all-pictures view, sorted by category.
        gallery.findViewById(R.id.pictureshow_title_bar_r_cb).performClick();
        assertEquals("全部图片", title.getText().toString());
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler_picture_all);
        // Measuring and laying out the list makes it bind view holders, which
        // findViewHolderForAdapterPosition needs; a 4000 px height leaves room for every item.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        // 效果图's header and 2 pictures, 实景图's header and 4, then 户型图's header and its plan.
        assertEquals("户型图（1）", ((TextView) grid.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.textview)).getText().toString());
        // Adapter position 9 is the floor plan under the 户型图 header at position 8; tapping it
        // opens that plan as picture 1 of 1.
        grid.findViewHolderForAdapterPosition(9).itemView.performClick();
        waitFor("the floor plan", () -> "A户型 3房2厅...  1/1".equals(title.getText().toString()));
        // Back from the gallery finishes it.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    /** The phone's own data, as the host has it: a provider's rows, each a map of column to value. */
    public static class PhoneData extends ContentProvider {
        /**
         * Static, so every provider instance and registration serves the same list; tests clear
         * and refill it before registering.
         */
        static final List<Map<String, Object>> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // With no projection, the columns are the first row's keys, so the list must hold a
            // row then.
            if (columns == null) {
                columns = rows.get(0).keySet().toArray(new String[0]);
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            // Uri, selection, arguments and order are not used: every query returns every row,
            // with null for a column a row lacks.
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    values[c] = row.get(columns[c]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * The provider only answers queries: type, insert, delete and update return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Clients tab → 郑女士's 提交到访确认单 → 手机相册: the album picker, with the Camera album's grid opened. */
    private PictureGridActivity openCameraAlbum() {
        // The phone's Camera album holds three photos.
        PhoneData.rows.clear();
        // Three photos in one bucket, so the album list shows a single Camera album; sizes are
        // 20000, 40000 and 60000 bytes.
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> row = new HashMap<>();
            row.put(MediaStore.Images.Media._ID, i);
            row.put(MediaStore.Images.Media.BUCKET_ID, "b1");
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            row.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/Camera/IMG_" + i + ".jpg");
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + i + ".jpg");
            row.put(MediaStore.Images.Media.SIZE, 20000 * i);
            PhoneData.rows.add(row);
        }
        // "media" is the MediaStore authority, so the app's image queries read these rows.
        Robolectric.setupContentProvider(PhoneData.class, "media");
        main = logIn("13800138000", "abc123");
        // The client's row button for submitting a visit confirmation starts the photo flow.
        clientRow(main, "郑女士").findViewById(R.id.tv_commit_declarationForm).performClick();
        // The album option from that flow, reached once permissions are handled.
        allowAndPick(main, R.id.tv_pic_album);
        AlbumActivity album = follow(AlbumActivity.class);
        // The first and only album, Camera.
        shadowOf((ListView) album.findViewById(R.id.lv_album)).performItemClick(0);
        return follow(PictureGridActivity.class);
    }

    private static void tick(PictureGridActivity grid, int position) {
        GridView photos = (GridView) grid.findViewById(R.id.grid);
        // GridView children cover only visible items, so the child index is the position minus the
        // first visible one; e.g. with 0 first visible, position 2 is child 2.
        photos.getChildAt(position - photos.getFirstVisiblePosition()).findViewById(R.id.img_delete).performClick();
    }

    /** The visit slip upload that the clients tab opens with the picked photo. */
    private void uploadsVisitSlipOf(String path) {
        Intent upload = started(VisitConfirmationActivity.class);
        // The visit confirmation belongs to that client's linked project, 1812.
        assertEquals("1812", upload.getStringExtra("linkCustomerProjectId"));
        // Exactly one picked photo is handed over, as a serialized list.
        List<?> picked = (List<?>) upload.getSerializableExtra("imageItemsList");
        assertEquals(1, picked.size());
        assertEquals(path, ((AlbumInfo.ImageItem) picked.get(0)).path);
    }

    @Test
    public void photosTickedInAnAlbumAreHandedBack() {
        PictureGridActivity grid = openCameraAlbum();
        tick(grid, 0);
        tick(grid, 2);
        // Once one photo is ticked, ticking another shows the one-photo limit.
        assertEquals("最多可选1张图片", ShadowToast.getTextOfLatestToast());
        tick(grid, 0);
        tick(grid, 2);
        grid.findViewById(R.id.tv_affirm).performClick();
        // After the further taps, only the first photo reaches the upload.
        uploadsVisitSlipOf("/sdcard/DCIM/Camera/IMG_1.jpg");
    }

    @Test
    public void aPhotoPreviewedFromTheGridIsPickedThere() {
        PictureGridActivity grid = openCameraAlbum();
        GridView photos = (GridView) grid.findViewById(R.id.grid);
        // Tapping a grid item opens the preview at that photo rather than ticking it.
        shadowOf(photos).performItemClick(0);
        PhotoPreviewActivity preview = follow(PhotoPreviewActivity.class);
        ((ViewPager) preview.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Selecting from the preview, on its second page, ticks IMG_2.
        preview.findViewById(R.id.title_bar_right_select).performClick();
        // The selection is held in the AlbumInfoUtils singleton, shared between the grid and the
        // preview.
        assertEquals("/sdcard/DCIM/Camera/IMG_2.jpg", AlbumInfoUtils.getInstance().getSelectImgList().get(0).path);
        preview.findViewById(R.id.tv_affirm).performClick();
        uploadsVisitSlipOf("/sdcard/DCIM/Camera/IMG_2.jpg");
    }

    /** The first shown view under root with this text, or the clickable row that holds it, tapped. */
    private static void tap(View root, String text) {
        View view = waitForText(root, text);
        // Climbs to the nearest ancestor with a click listener; the text must sit in a clickable
        // view or row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void aPreviewOfAttachedPhotosHandsBackThoseNotDeleted() throws Exception {
        List<File> photos = phonePhotos("deal1.jpg", "deal2.jpg");
        // Me → 成交资料 → the 珠江悦府 deal → 报备资料's add tile: two photos from the album, then the first one tapped.
        main = logIn("13700137000", "team666");
        tap(main.getWindow().getDecorView(), "成交资料");
        DealRecordListActivity records = follow(DealRecordListActivity.class);
        tap(records.getWindow().getDecorView(), "珠江悦府");
        SettlementApplyActivity form = follow(SettlementApplyActivity.class);
        GridView report = (GridView) form.findViewById(R.id.grid_report);
        waitForText(form.getWindow().getDecorView(), "王女士");
        // Position 0, the add tile, opens the picture options; the 王女士 text shows that the deal
        // has loaded.
        report.getAdapter().getView(0, null, report).findViewById(R.id.rootView).performClick();
        form.findViewById(R.id.tv_pic_album).performClick();
        allow(form);
        // The first two album photos are picked for the report grid.
        pickInAlbum(form, started(BoxingActivity.class), 0, 1);
        // Three tiles: the add tile and the two picked photos.
        assertEquals(3, report.getAdapter().getCount());
        // The add tile comes first.
        report.getAdapter().getView(1, null, report).findViewById(R.id.rootView).performClick();
        Intent opened = started(PhotoPreviewActivity.class);
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, opened).setup().get();
        // Deleting the shown photo needs the confirm button of the dialog that follows.
        preview.findViewById(R.id.title_bar_right_delete).performClick();
        preview.findViewById(R.id.tv_dialog_confirm).performClick();
        preview.findViewById(R.id.title_bar_left).performClick();
        // Leaving by the title bar's back button sets result code 1.
        assertEquals(1, shadowOf(preview).getResultCode());
        // The preview's result is handed back to the form as the answer to the launch that opened
        // it.
        shadowOf(form).receiveResult(opened, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(2, report.getAdapter().getCount());
        // Only the second photo remains after the first was deleted.
        assertEquals(photos.get(1).getPath(), ((AlbumInfo.ImageItem) report.getAdapter().getItem(0)).path);
    }

    @Test
    public void thePreviewShowsThePictureItIsGiven() throws Exception {
        // A blank 30×20 PNG, passed as bytes in the "bitmap" extra; the preview must show it at
        // the same size.
        BufferedImage picture = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", bytes);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("bitmap", bytes.toByteArray())).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }
}
