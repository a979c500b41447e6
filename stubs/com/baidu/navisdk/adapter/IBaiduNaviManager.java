// Stand-in for the Baidu navigation SDK's IBaiduNaviManager (a navigation engine, not rebuilt).
package com.baidu.navisdk.adapter;

import android.app.Activity;

public interface IBaiduNaviManager {

    interface INaviInitListener {
        /** Status 0: the key check passed. */
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    void init(Activity activity, String sdcardRootPath, String appFolderName, INaviInitListener listener);
}
