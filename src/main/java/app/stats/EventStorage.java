/*
 * Keeps tracked events in the file stats_events, one Gson JSON line per EventPayload. add appends
 * a line, load decodes every line in file order, and remove rewrites the file without its first
 * count lines. All three methods are synchronized on the instance, so an add cannot slip in
 * between remove's load and its rewrite.
 */
package app.stats;

import android.content.Context;

import app.model.base.EventPayload;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Pending events, one JSON line each, in a file of the app's files folder.
 */
class EventStorage {
    private final File file;
    private final Gson gson = new Gson();

    EventStorage(Context context) {
        file = new File(context.getFilesDir(), "stats_events");
    }

    synchronized void add(EventPayload payload) throws IOException {
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(gson.toJson(payload) + "\n");
        }
    }

    synchronized List<EventPayload> load() throws IOException {
        List<EventPayload> events = new ArrayList<>();
        if (!file.exists()) {
            return events;
        }
        // The token's type tells Gson which class each line decodes to.
        Type type = new EventPayloadTypeToken(this).getType();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null; ) {
                events.add(gson.<EventPayload>fromJson(line, type));
            }
        }
        return events;
    }

    /** Drops the first count events, the ones a flush has sent. */
    synchronized void remove(int count) throws IOException {
        List<EventPayload> events = load();
        // Opening without append empties the file at once, so the lines to keep must already be in
        // memory from the load above.
        try (Writer writer = new FileWriter(file)) {
            for (EventPayload payload : events.subList(count, events.size())) {
                writer.write(gson.toJson(payload) + "\n");
            }
        }
    }
}
