// Stand-in for the Boxing picker (com.bilibili.boxing): one picked media file.
package com.bilibili.boxing.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseMedia implements Parcelable {

    protected String mId;
    protected String mPath;
    protected long mSize;

    public BaseMedia(String id, String path) {
        mId = id;
        mPath = path;
    }

    protected BaseMedia(Parcel in) {
        mId = in.readString();
        mPath = in.readString();
        mSize = in.readLong();
    }

    public String getId() {
        return mId;
    }

    /** The file's absolute path. */
    public String getPath() {
        return mPath;
    }

    /** The file's length in bytes. */
    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mPath);
        dest.writeLong(mSize);
    }
}
