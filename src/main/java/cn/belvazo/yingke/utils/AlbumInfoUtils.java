/*
 * Scans the device's MediaStore images larger than 5120 bytes into albums grouped by bucket,
 * leaving out files that sit directly in the app's compressed-image cache directory, and keeps one
 * shared selection list for an image picker. getInstance lazily builds the single instance, whose
 * constructor runs the scan. The scan needs WRITE_EXTERNAL_STORAGE; without it the album list is
 * left null on first use, or emptied. The select methods flip ImageItem.isSelected and keep
 * selectedItems in step, matching items by path. changeStatus and toVisitConfirmationActivity pass
 * events on to every registered AlbumObserver.
 */
package cn.belvazo.yingke.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.bean.AlbumInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumInfoUtils {
    /**
     * Only albums with at least one kept image, in HashMap iteration order, so the albums are not
     * sorted.
     */
    private ArrayList<AlbumInfo> albumInfoList;
    private static AlbumInfoUtils albumInfoUtils = null;
    /**
     * Directory whose direct children are left out of every album.
     */
    private String cachePath;
    //选中的图片集合
    private ArrayList<AlbumInfo.ImageItem> selectedItems;
    private List<AlbumObserver> observers = new ArrayList<>();

    /**
     * Set true only after a full scan and reset to false when the storage permission is missing.
     */
    private boolean initSuccess = false;

    private AlbumInfoUtils() {
        initAlbumInfo();
    }

    public static AlbumInfoUtils getInstance() {
        if (albumInfoUtils == null) {
            albumInfoUtils = new AlbumInfoUtils();
        }
        return albumInfoUtils;
    }

    /**
     * Existing lists are cleared in place before rescanning, so callers still holding them see
     * them emptied even if the scan then stops for lack of permission.
     */
    public void initAlbumInfo() {
        if (albumInfoList != null) {
            albumInfoList.clear();
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }

        Context context = MyApplication.getContext();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            initSuccess = false;
            return;
        }
        cachePath = AlbumBitmapUtils.getCacheDirectoryPath(context, true);//获取应用的压缩文件存储路径

        HashMap<String, AlbumInfo> hashMap = new HashMap<String, AlbumInfo>();
        AlbumInfo albumInfo = null;
        AlbumInfo.ImageItem imageItem = null;
        ContentResolver contentResolver = context.getContentResolver();
        //照片列
        String[] photoColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Keeps only images over 5120 bytes, so files of 5 KB or less never appear.
        String select = MediaStore.Images.Media.SIZE + " > 5120";

        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoColumns, select, null, null);
        //遍历查询获得图片文件信息。
        try {
        if (cursor != null && cursor.moveToFirst()) {
            do {

                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                String bucket_display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String bucket_id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                // Bucket id is the grouping key; the first row seen for a bucket creates its
                // AlbumInfo and sets its display name.
                albumInfo = hashMap.get(bucket_id);

                if (albumInfo == null) {
                    albumInfo = new AlbumInfo();
                    albumInfo.imageItems = new ArrayList<AlbumInfo.ImageItem>();
                    albumInfo.bucketName = bucket_display_name;
                    albumInfo.bucketId = bucket_id;
                    hashMap.put(bucket_id, albumInfo);
                }

                imageItem = albumInfo.new ImageItem();
                imageItem.size = size;
                imageItem.isSelected = false;
                imageItem.path = path;
                imageItem.name = name;
                // Stripping "/" + name from the path gives the parent directory, e.g.
                // "/sdcard/cache/a.jpg" with name "a.jpg" gives "/sdcard/cache"; the item is kept
                // unless that equals cachePath, or "" when cachePath is null.
                if (!path.replace("/" + name, "").equals(cachePath == null ? "" : cachePath)) {
                    albumInfo.imageItems.add(imageItem);
                }
            } while (cursor.moveToNext());
        }
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        ArrayList<AlbumInfo> list = new ArrayList<AlbumInfo>();
        for (Map.Entry<String, AlbumInfo> entry : hashMap.entrySet()) {
            AlbumInfo value = entry.getValue();
            // Buckets whose every image was in the cache directory end up empty and are dropped;
            // kept buckets have their items reversed from cursor order.
            if (value.imageItems != null && value.imageItems.size() > 0) {
                Collections.reverse(value.imageItems);
                list.add(value);
            }
        }
        // A new list is assigned, so references to the previous list keep the cleared old one.
        albumInfoList = list;
        initSuccess = true;
    }

    public ArrayList<AlbumInfo> getAlbumInfo() {
        return albumInfoList;
    }

    public AlbumInfo getAlbumInfo(int index) {
        // Returns null when index is at or past the end, or before any scan has built the list.
        if (albumInfoList != null && albumInfoList.size() > index) {
            return albumInfoList.get(index);
        } else {
            return null;
        }
    }

    /**
     * 设置选中图片
     */

    public void setSelectedList(ArrayList<AlbumInfo.ImageItem> pathList) {
        // Marks each album item whose path appears in pathList and counts matches; once the count
        // reaches pathList.size() the current album's image loop stops early. Items selected
        // before are not cleared here.
        if (albumInfoList == null) {
            return;
        }
        int index = 0;
        if (pathList != null) {
            for (int i = 0; i < albumInfoList.size(); i++) {
                AlbumInfo albumInfo = albumInfoList.get(i);
                for (int j = 0; j < albumInfo.imageItems.size(); j++) {
                    AlbumInfo.ImageItem imageItem = albumInfo.imageItems.get(j);
                    for (int k = 0; k < pathList.size(); k++) {
                        if (pathList.get(k).path.equals(imageItem.path)) {
                            imageItem.isSelected = true;
                            index++;
                        }
                    }
                    if (index == pathList.size()) {
                        break;
                    }
                }
            }
        }
        // Keeps the caller's list object itself as the selection, or a new empty list when null.
        selectedItems = pathList == null ? new ArrayList<AlbumInfo.ImageItem>() : pathList;
    }

    /*
        获取所选中的图片张数
    */
    public int getSelectCount() {
        return selectedItems == null ? 0 : selectedItems.size();
    }

    /**
     * 获取所选中的图片
     */
    public ArrayList<AlbumInfo.ImageItem> getSelectImgList() {
        return selectedItems;
    }

    /**
     * Adds the observer once; registering the same observer again has no effect.
     */
    public void setObserver(AlbumObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
            observers.add(observer);
        } else {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(AlbumObserver observer) {
        if (observers != null) {
            if (observers.contains(observer)) {
                observers.remove(observer);
            }
        }
    }

    /**
     * Only notifies observers; it changes neither isSelected nor selectedItems.
     */
    public void changeStatus(String imageItemPath, boolean isSelected) {
        if (observers != null) {
            for (int i = 0; i < observers.size(); i++) {
                AlbumObserver observer = observers.get(i);
                if (observer != null) {
                    observer.onStatusChange(imageItemPath, isSelected);
                }
            }
        }
    }


    /**
     * Builds the selection followed by every image of the album at position, first dropping
     * selected entries that belong to this album so they appear once, in album order. Example:
     * selection [X from album 1, A], album = [A, B] gives [X, A, B]. With no selection it returns
     * the album's own imageItems list.
     */
    public List<AlbumInfo.ImageItem> getPreviewImgList(int position) {
        List<AlbumInfo.ImageItem> list = new ArrayList<>();
        if (selectedItems != null) {
            list.addAll(selectedItems);
        }
        List<AlbumInfo.ImageItem> temp = new ArrayList<>();
        if (list.size() == 0) {
            list = albumInfoList.get(position).imageItems;
        } else {
            for (int i = 0; i < albumInfoList.get(position).imageItems.size(); i++) {
                if (albumInfoList.get(position).imageItems.get(i).isSelected == true) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).path.equals(albumInfoList.get(position).imageItems.get(i).path)) {
                            list.remove(j);
                        }
                    }
                }
            }
            list.addAll(albumInfoList.get(position).imageItems);
        }
        return list;
    }

    /**
     * 选择或取消一个图片
     *
     * @param maxImgCount 最多可选张数，不大于0时不限制
     * @return 操作后该图片是否为选中状态
     */
    public boolean select(int position, int position2, int maxImgCount) {
        // An out-of-range album or image index returns false and changes nothing.
        if (albumInfoList == null || albumInfoList.size() <= position) return false;
        AlbumInfo albumInfo = albumInfoList.get(position);
        if (albumInfo == null || albumInfo.imageItems == null || albumInfo.imageItems.size() <= position2) {
            return false;
        }
        AlbumInfo.ImageItem imageItem = albumInfoList.get(position).imageItems.get(position2);
        // The limit is checked against the shared selection across all albums, not just this one.
        int selectCount = selectedItems == null ? 0 : selectedItems.size();
        if (!imageItem.isSelected) {
            // Example: maxImgCount 9 with 9 already selected makes an unselected item show a toast
            // and return false; maxImgCount 0 allows any count.
            if (maxImgCount <= 0 || selectCount < maxImgCount) {
                imageItem.isSelected = true;
            } else {
                ToastUtils.showShort("最多可选" + maxImgCount + "张图片");
                return false;
            }
        } else {
            imageItem.isSelected = false;
        }
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        boolean isSelect = imageItem.isSelected;
        if (isSelect) {
            // Path match guards against adding the same image twice when the list already holds
            // it.
            boolean isChoiced = false;
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.get(i).path.equals(imageItem.path)) {
                    isChoiced = true;
                }
            }
            if (selectedItems.size() == 0 || !isChoiced) {
                selectedItems.add(imageItem);
            }
        } else {
            // Deselecting removes only the first entry with this path.
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.get(i).path.equals(imageItem.path)) {
                    selectedItems.remove(i);
                    break;
                }
            }
        }
        return isSelect;
    }

    /**
     * Sets isSelected on items with this path; break leaves only the current album's loop, so a
     * matching path in a later album is updated too, while selectedItems still gets one entry
     * through the path check.
     */
    public void select(String path, boolean isSelect) {
        if (albumInfoList != null) {
            for (int i = 0; i < albumInfoList.size(); i++) {
                AlbumInfo albumInfo = albumInfoList.get(i);
                for (int j = 0; j < albumInfo.imageItems.size(); j++) {
                    if (albumInfoList.get(i).imageItems.get(j).path.equals(path)) {
                        albumInfoList.get(i).imageItems.get(j).isSelected = isSelect;
                        if (selectedItems == null) {
                            selectedItems = new ArrayList<>();
                        }
                        if (isSelect) {
                            boolean isChoiced = false;
                            for (int k = 0; k < selectedItems.size(); k++) {
                                if (selectedItems.get(k).path.equals(path)) {
                                    isChoiced = true;
                                }
                            }
                            if (selectedItems.size() == 0 || !isChoiced) {
                                selectedItems.add(albumInfoList.get(i).imageItems.get(j));
                            }
                        } else {
                            for (int k = 0; k < selectedItems.size(); k++) {
                                if (selectedItems.get(k).path.equals(path)) {
                                    selectedItems.remove(k);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 发送广播结束相册选择界面
     */
    public void finishAlbumActivity() {
        // Sends an application-wide broadcast with action "RECEIVE_ALBUM_CANCEL"; whatever
        // receiver is registered for that action does the closing.
        Context context = MyApplication.getContext();
        Intent intent = new Intent("RECEIVE_ALBUM_CANCEL");
        context.sendBroadcast(intent);
    }

    /**
     * 进入到访客信息确认界面
     */
    public void toVisitConfirmationActivity(String date) {
        // Each observer gets the shared selection list, which can be null if nothing was ever
        // selected, together with the given date string.
        if (observers != null) {
            for (int i = 0; i < observers.size(); i++) {
                AlbumObserver observer = observers.get(i);
                if (observer != null) {
                    observer.onSelectNoFinish(getSelectImgList(), date);
                }
            }
        }
    }
}
