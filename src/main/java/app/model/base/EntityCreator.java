/*
 * Rebuilds a BaseEntity subclass from a parcel produced by BaseEntity.writeToParcel. It reads the
 * class name, creates an instance through the no-argument constructor, then assigns each declared
 * field in getDeclaredFields order. Any exception, such as an unknown class, no usable constructor
 * or a mismatched value, is logged and the result is null.
 */
package app.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.log.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class EntityCreator implements Parcelable.Creator<BaseEntity> {
    EntityCreator() {
    }

    @Override
    public BaseEntity createFromParcel(Parcel parcel) {
        try {
            // Needs a no-argument constructor reachable from this package, which is why EventBatch
            // and KeyedValue declare package-private ones.
            Object entity = Class.forName(parcel.readString()).newInstance();
            for (Field field : entity.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value;
                if (field.getType().equals(List.class)) {
                    // A fresh ArrayList receives the elements, so a List field always comes back
                    // as an ArrayList.
                    ArrayList list = new ArrayList<>();
                    value = list;
                    parcel.readList(list, Class.forName(field.getDeclaringClass().getName()).getClassLoader());
                } else {
                    value = parcel.readValue(field.getType().getClassLoader());
                }
                field.set(entity, value);
            }
            return (BaseEntity) entity;
        } catch (Exception e) {
            LogUtil.e("BaseEntity", e.toString());
            return null;
        }
    }

    @Override
    public BaseEntity[] newArray(int size) {
        return new BaseEntity[size];
    }
}
