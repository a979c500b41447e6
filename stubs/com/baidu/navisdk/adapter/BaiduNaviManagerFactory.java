// Stand-in for the Baidu navigation SDK's BaiduNaviManagerFactory (a navigation engine, not
// rebuilt). The speech and settings managers keep what they are given and say nothing.
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Handler;

public class BaiduNaviManagerFactory {

    private static final IBNTTSManager TTS_MANAGER = new IBNTTSManager() {
        private IOnTTSPlayStateChangedListener listener;
        private Handler handler;

        // This initTTS ignores every argument and sets nothing up, so no guidance is ever spoken,
        // unlike the SDK's, which starts its built-in speech engine.
        @Override
        public void initTTS(Context context, String sdcardRootPath, String appFolderName, String appId) {
        }

        @Override
        public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public void setOnTTSStateChangedHandler(Handler handler) {
            this.handler = handler;
        }
    };

    private static final IBNProfessionalNaviSettingManager SETTING_MANAGER = new IBNProfessionalNaviSettingManager() {
        private int dayNightMode;

        @Override
        public void setDayNightMode(int mode) {
            dayNightMode = mode;
        }
    };

    public static IBaiduNaviManager getBaiduNaviManager() {
        return BaiduNaviManager.getInstance();
    }

    public static IBNTTSManager getTTSManager() {
        return TTS_MANAGER;
    }

    public static IBNProfessionalNaviSettingManager getProfessionalNaviSettingManager() {
        return SETTING_MANAGER;
    }
}
