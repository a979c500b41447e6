// Stand-in for the Baidu navigation SDK's IBNTTSManager (spoken guidance, not rebuilt).
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Handler;

public interface IBNTTSManager {

    interface IBNOuterTTSPlayerCallback {
        int playTTSText(String text, String speechId, int type, String extra);

        void stopTTS();

        int getTTSState();
    }

    interface IOnTTSPlayStateChangedListener {
        void onPlayStart();

        void onPlayEnd(String speechId);

        void onPlayError(int code, String message);
    }

    void initTTS(Context context, String sdcardRootPath, String appFolderName, String appId);

    void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener);

    void setOnTTSStateChangedHandler(Handler handler);
}
