/*
 * Holds in static fields the view registered for inline playback and its full-screen copy, so any
 * VideoPicView can reach the active player; a set large view takes precedence as the current one.
 */
package cn.belvazo.yingke.view.advertVedioPicView;

/**
 * 视频容器（大小屏）
 */
public class VideoPlayerContainer {
    public static VideoPicView samllVideoView, lagerVideoView;

    public static VideoPicView getSamllVideoView() {
        return samllVideoView;
    }

    public static void setSamllVideoView(VideoPicView smallVideo) {
        samllVideoView = smallVideo;
    }

    public static VideoPicView getLagerVideoView() {
        return lagerVideoView;
    }

    public static void setLagerVideoView(VideoPicView lagerVideo) {
        lagerVideoView = lagerVideo;
    }

    /**
     * 获取当前的播放窗口
     *
     * @return
     */
    public static VideoPicView getCurrentVideoView() {
        if (getLagerVideoView() != null) {
            return getLagerVideoView();
        } else {
            return getSamllVideoView();
        }
    }

    /**
     * Finishes the small view, then the large one; a null slot is skipped.
     */
    public static void finishAllVideo() {
        if (getSamllVideoView() != null) {
            getSamllVideoView().onVideoFinish();
        }
        if (getLagerVideoView() != null) {
            getLagerVideoView().onVideoFinish();
        }
    }
}
