// Stand-in for ShareSDK's OnekeyShare (the share panel of a share service). show() opens no panel
// and sends nothing: it shares to the platform set with setPlatform, else to the one the user picks
// (the string "platform" in the SharedPreferences file "sharesdk", Wechat when unset), lets the
// customize callback edit the parameters, and reports onComplete to the callback, or onError for
// a platform it does not know, on the main thread. A pick that names a button added with
// setCustomerLogo runs that button's listener instead.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {

    private static final int ACTION_SHARE = 9;

    private String text, title, titleUrl, url, imageUrl, imagePath, platform;
    private boolean silent;
    private boolean ssoDisabled;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private final Map<String, View.OnClickListener> customerLogos = new LinkedHashMap<>();

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLogos.put(label, listener);
    }

    public void show(final Context context) {
        final String picked = platform != null ? platform
                : context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE).getString("platform", Wechat.NAME);
        final View.OnClickListener button = customerLogos.get(picked);
        if (button != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    button.onClick(new View(context));
                }
            });
            return;
        }
        final Platform target = ShareSDK.getPlatform(picked);
        final Platform.ShareParams params = new Platform.ShareParams(text, title, titleUrl, url, imageUrl, imagePath);
        final PlatformActionListener listener = callback;
        final ShareContentCustomizeCallback customizer = customizeCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    if (listener != null) {
                        listener.onError(null, ACTION_SHARE, new IllegalArgumentException("unknown platform " + picked));
                    }
                    return;
                }
                if (customizer != null) {
                    customizer.onShare(target, params);
                }
                if (listener != null) {
                    listener.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}
