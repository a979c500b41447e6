/*
 * Callbacks AlbumInfoUtils fires when an image's selection changes and when the selection is
 * handed on.
 */
package cn.belvazo.yingke.utils;

import cn.belvazo.yingke.bean.AlbumInfo;

import java.util.List;

public interface AlbumObserver {
    public void onStatusChange(String object, boolean isSelect);

    public void onSelectNoFinish(List<AlbumInfo.ImageItem> imageItems, String date);
}
