// Stand-in for ShareSDK's OnekeyShare (the share panel of a share service). show() opens no panel
// and sends nothing: it shares to the platform set with setPlatform, or to Wechat when none is
// set (as if the user picked it), lets the customize callback edit the parameters, and reports
// onComplete to the callback, on the main thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class OnekeyShare {

    private static final int ACTION_SHARE = 9;

    private String text, title, titleUrl, url, imageUrl, imagePath, platform;
    private boolean silent;
    private boolean ssoDisabled;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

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

    public void show(Context context) {
        final Platform target = ShareSDK.getPlatform(platform != null ? platform : Wechat.NAME);
        final Platform.ShareParams params = new Platform.ShareParams(text, title, titleUrl, url, imageUrl, imagePath);
        final PlatformActionListener listener = callback;
        final ShareContentCustomizeCallback customizer = customizeCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    if (listener != null) {
                        listener.onError(null, ACTION_SHARE, new IllegalArgumentException("unknown platform " + platform));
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
