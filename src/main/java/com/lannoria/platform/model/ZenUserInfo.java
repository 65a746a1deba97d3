/*
 * Holds the logged-in user, parsed by Gson and carried across Intent boundaries as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order with the
 * same types, so adding a field means changing both. CREATOR rebuilds instances through that
 * constructor.
 */
package com.lannoria.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in platform user (the "data" object of the server's login answer). Parcelable, as
 * it travels in an Intent bundle to the H5 game activity.
 */
public class ZenUserInfo implements Parcelable {
    private String userId;
    private String username;
    private String password;
    private String mobile;
    private String eKey;
    private String key;
    private int platType;
    private double platCoin;
    /**
     * Read from the JSON key "hasRealName", the same key DevDefine.buildUserJson adds to the user
     * JSON.
     */
    @SerializedName("hasRealName")
    private int mHasRealName;

    public ZenUserInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: six strings, an int, a double, then an int.
     * Any mismatch shifts every later value.
     */
    protected ZenUserInfo(Parcel in) {
        userId = in.readString();
        username = in.readString();
        password = in.readString();
        mobile = in.readString();
        eKey = in.readString();
        key = in.readString();
        platType = in.readInt();
        platCoin = in.readDouble();
        mHasRealName = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(mobile);
        dest.writeString(eKey);
        dest.writeString(key);
        dest.writeInt(platType);
        dest.writeDouble(platCoin);
        dest.writeInt(mHasRealName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor or other special parcel content.
        return 0;
    }

    public static final Creator<ZenUserInfo> CREATOR = new Creator<ZenUserInfo>() {
        @Override
        public ZenUserInfo createFromParcel(Parcel in) {
            return new ZenUserInfo(in);
        }

        @Override
        public ZenUserInfo[] newArray(int size) {
            return new ZenUserInfo[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEKey() {
        return eKey;
    }

    public String getKey() {
        return key;
    }

    public int getPlatType() {
        return platType;
    }

    public void setPlatCoin(double platCoin) {
        this.platCoin = platCoin;
    }

    public int getmHasRealName() {
        return mHasRealName;
    }

    public void setmHasRealName(int hasRealName) {
        this.mHasRealName = hasRealName;
    }
}
