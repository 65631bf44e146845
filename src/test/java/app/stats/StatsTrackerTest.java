/*
 * Tests that StatsTracker keeps tracked click and view events in StatsCore.storage until one
 * batched POST is accepted. Requests go through a LoopbackPeer set as proxy, so the tracker's
 * fixed upload host is recorded here. A 500 answer leaves both events stored, and a 200 answer
 * empties the store.
 */
package app.stats;

import static app.LoopbackPeer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.LoopbackPeer;
import app.model.base.EventContext;
import app.model.base.SessionToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

@RunWith(RobolectricTestRunner.class)
public class StatsTrackerTest {
    /**
     * Rethrows the load failure unchecked so this can run inside the await lambda, which cannot
     * throw checked exceptions.
     */
    private static int stored() {
        try {
            return StatsCore.storage.load().size();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void storesTrackedEventsAndFlushesThemAsOneBatch() throws Exception {
        try (LoopbackPeer peer = new LoopbackPeer().asProxy()) {
            StatsTracker.init(RuntimeEnvironment.getApplication(), null);
            // The resumed activity is what the payload reports as the screen, which is why
            // "Activity" appears in the asserted JSON.
            Robolectric.buildActivity(Activity.class).setup();
            SessionToken session = new SessionToken();
            session.setToken("s1");
            StatsTracker.trackClick(session, new ConcurrentLinkedQueue<>(), new EventContext(), Arrays.asList("buy"));
            StatsTracker.trackView(session, new ConcurrentLinkedQueue<>(), new EventContext(), Arrays.asList("shop"));
            assertEquals(2, stored());

            peer.status = 500;  // not taken: the events stay
            StatsTracker.flush();
            // Waits for the refused request, then sleeps briefly so a delete that arrived late
            // would show before the count is checked.
            await(() -> peer.requests.size() == 1);
            Thread.sleep(200);
            assertEquals(2, stored());

            peer.status = 200;
            StatsTracker.flush();
            await(() -> stored() == 0);
            // Index 1 is the second flush, the first being the refused one.
            String request = peer.requests.get(1);
            assertTrue(request, request.startsWith("POST http://staging.stats.example/stats/upload {"));
            // Both events travel in one events array, click first, each tagged with the activity's
            // simple class name.
            assertTrue(request, request.matches(".*\"events\":\\[\\{.*\"name\":\"EVENT_CLICK\",\"screen\":\"Activity\".*"
                    + "\"name\":\"EVENT_VIEW\",\"screen\":\"Activity\".*"));
        }
    }
}
