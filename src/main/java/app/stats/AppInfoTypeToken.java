package app.stats;

import app.model.base.EventPayload;

import com.google.gson.reflect.TypeToken;

public class AppInfoTypeToken extends TypeToken<EventPayload> {
    AppInfoTypeToken(EventStorage eventStorage) {
    }
}
