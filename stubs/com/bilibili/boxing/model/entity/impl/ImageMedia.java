// Stand-in for the Boxing picker (com.bilibili.boxing): a picked picture.
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.io.File;

public class ImageMedia extends BaseMedia {

    /** A picture at this path; its size is the file's length. */
    public ImageMedia(String id, String path) {
        super(id, path);
        mSize = path == null ? 0 : new File(path).length();
    }

    protected ImageMedia(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ImageMedia> CREATOR = new Parcelable.Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel source) {
            return new ImageMedia(source);
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };
}
