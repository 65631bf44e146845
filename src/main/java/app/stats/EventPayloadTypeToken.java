/*
 * Supplies the EventPayload type that EventStorage.load hands to Gson when decoding each stored
 * line.
 */
package app.stats;

import app.model.base.EventPayload;

import com.google.gson.reflect.TypeToken;

public class EventPayloadTypeToken extends TypeToken<EventPayload> {
    EventPayloadTypeToken(EventStorage eventStorage) {
    }
}
