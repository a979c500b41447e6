// Stand-in for ShareSDK's ShareContentCustomizeCallback (share service): may change the
// parameters just before a platform shares them.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
