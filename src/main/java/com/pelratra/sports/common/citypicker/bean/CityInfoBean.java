/*
 * A city entry that Gson fills from the bundled list and that travels in intents as a Parcelable.
 */
package com.pelratra.sports.common.citypicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city of the city list: its area code (id) and name.
 */
public class CityInfoBean implements Parcelable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, id then name; changing one order
     * without the other swaps the values.
     */
    protected CityInfoBean(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild the object from an intent extra, as ActivityCityListSelect's
     * result needs.
     */
    public static final Creator<CityInfoBean> CREATOR = new Creator<CityInfoBean>() {
        @Override
        public CityInfoBean createFromParcel(Parcel in) {
            return new CityInfoBean(in);
        }

        @Override
        public CityInfoBean[] newArray(int size) {
            return new CityInfoBean[size];
        }
    };
}
