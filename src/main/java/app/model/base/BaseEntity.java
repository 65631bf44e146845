/*
 * Parcelable base for model classes that serialises itself by reflection. writeToParcel writes the
 * concrete class name, then every field declared directly on that class, in getDeclaredFields
 * order. EntityCreator reads them back in that same order, so inherited fields are not carried.
 * toString renders the object as JSON through Gson.
 */
package app.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.log.LogUtil;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.List;

public class BaseEntity implements Parcelable, Cloneable {
    public final static Parcelable.Creator<BaseEntity> CREATOR = new EntityCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The class name goes first so EntityCreator can pick the class to instantiate before
        // reading any field.
        parcel.writeString(getClass().getCanonicalName());
        Field[] fields = getClass().getDeclaredFields();
        int length = fields.length;
        int index = 0;
        while (index < length) {
            Field field = fields[index];
            field.setAccessible(true);
            try {
                // Only fields declared exactly as List use writeList. Every other type, including
                // other collections, goes through writeValue.
                if (field.getType().equals(List.class)) {
                    parcel.writeList((List) field.get(this));
                } else {
                    parcel.writeValue(field.get(this));
                }
            } catch (IllegalAccessException e) {
                LogUtil.e("BaseEntity", e.toString());
            }
            index++;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy, so referenced objects and lists are shared with the
        // original.
        return super.clone();
    }

}
