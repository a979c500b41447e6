package cn.belvazo.yingke.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One album (a media bucket) of the phone's pictures and its images. Images are handed between
 * screens in Intent extras, so both classes are Serializable.
 */
public class AlbumInfo implements Serializable {

    public String bucketId;
    public String bucketName;
    public ArrayList<ImageItem> imageItems;

    public class ImageItem implements Serializable {
        public String name;
        public String path;
        public String size;
        public boolean isSelected;
    }
}
