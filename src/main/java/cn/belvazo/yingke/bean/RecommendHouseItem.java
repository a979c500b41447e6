/*
 * Carries a house id, a house name and a phone-hide setting between Android components through a
 * Parcel. writeToParcel and createFromParcel must handle the three Strings in the same order,
 * houseId, houseName, phoneHideWay, or values land in the wrong fields.
 */
package cn.belvazo.yingke.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用来在多楼盘报备结果界面作为传递数据的类
 *
 */
public class RecommendHouseItem implements Parcelable {

    public String houseId;
    public String houseName;
    public String phoneHideWay;

    public RecommendHouseItem(String houseId, String houseName, String phoneHideWay) {
        this.houseId = houseId;
        this.houseName = houseName;
        this.phoneHideWay = phoneHideWay;
    }

    public RecommendHouseItem() {
    }

    @Override
    public int describeContents() {
        // 0 marks that no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(houseId);
        dest.writeString(houseName);
        dest.writeString(phoneHideWay);
    }

    public static final Parcelable.Creator<RecommendHouseItem> CREATOR = new Parcelable.Creator<RecommendHouseItem>() {
        @Override
        public RecommendHouseItem createFromParcel(Parcel source) {
            // Uses the no-argument constructor and fills the fields in write order; readString
            // gives back null where null was written.
            RecommendHouseItem item = new RecommendHouseItem();
            item.houseId = source.readString();
            item.houseName = source.readString();
            item.phoneHideWay = source.readString();
            return item;
        }

        @Override
        public RecommendHouseItem[] newArray(int size) {
            return new RecommendHouseItem[size];
        }
    };
}
