/*
 * Checks Parcelable models against their own CREATORs: parcel writes the values in order, the
 * CREATOR reads them, writeToParcel writes a second parcel, and the two byte arrays must match.
 * The getters checked afterwards show each field landed in its place.
 */
package com.xiaomi.gamecenter.sdk.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.adc.AdcError;
import com.xiaomi.gamecenter.sdk.dialog.ParcelPayload;
import com.xiaomi.gamecenter.sdk.fault.FaultInfo;
import com.xiaomi.gamecenter.sdk.session.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each model read by its CREATOR from a parcel writes the same bytes back. */
@RunWith(RobolectricTestRunner.class)
public class ParcelModelsTest {

    private static Parcel parcel(Object... values) {
        Parcel p = Parcel.obtain();
        for (Object v : values) {
            // Chooses the write call by runtime type; anything else is cast to String, so a null
            // is written as a null string and any other type throws ClassCastException.
            if (v instanceof Integer) p.writeInt((Integer) v);
            else if (v instanceof Long) p.writeLong((Long) v);
            else if (v instanceof Byte) p.writeByte((Byte) v);
            else if (v instanceof Parcelable) p.writeParcelable((Parcelable) v, 0);
            else p.writeString((String) v);
        }
        // Rewound so the CREATOR reads from the first value.
        p.setDataPosition(0);
        return p;
    }

    private static <T extends Parcelable> T roundTrip(Parcelable.Creator<T> creator, Parcel in) {
        T model = creator.createFromParcel(in);
        Parcel out = Parcel.obtain();
        model.writeToParcel(out, 0);
        // The class's simple name is the failure message, which shows which model broke.
        assertArrayEquals(model.getClass().getSimpleName(), in.marshall(), out.marshall());
        return model;
    }

    @Test
    public void modelsWriteWhatTheyRead() {
        AppInfo app = roundTrip(AppInfo.CREATOR, parcel("id", "key", "pkg", "name", "1.0", "7", "icon",
                "dl", "desc", "dev", "ch"));
        assertEquals("id", app.appId);
        assertEquals("ch", app.channel);
        // The nested AppInfo is written with writeParcelable, and record.info shows it was read
        // back whole.
        Record record = roundTrip(Record.CREATOR, parcel(3, 4, "n", "t", app));
        assertEquals("ch", record.info.channel);
        assertEquals("b", roundTrip(Pair.CREATOR, parcel("a", "b")).second);
        assertEquals(9, roundTrip(Item.CREATOR, parcel("l", 9)).level);
        roundTrip(Session.CREATOR, parcel("s", "k", "u", "m", 5L, "nick", "ak"));
        assertTrue(roundTrip(AdcError.CREATOR, parcel(1, 2, "msg")).toString().contains("subErrorCode='2'"));
        assertEquals("url", roundTrip(FaultInfo.CREATOR, parcel(1, "title", "c", "url")).getUrl());
        ParcelPayload payload = roundTrip(ParcelPayload.CREATOR, parcel(6, (byte) 1, "p", "b", "e", 2, "pi"));
        // The byte 1 is read back as isAdult true.
        assertTrue(payload.isAdult());
        assertEquals("pi", payload.getPi());
    }
}
