/*
 * Carries one tracked event: its name, screen, token, context parameters, attached items, and the
 * current and queued session tokens. Apart from token, fields are only set, never read, through
 * the shown accessors.
 */
package app.model.base;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventPayload extends BaseEntity {
    private String token;
    private EventContext params;
    /**
     * Not declared as List, so BaseEntity parcels this queue through writeValue instead of
     * writeList.
     */
    private ConcurrentLinkedQueue<SessionToken> queue;
    /**
     * Declared as List, so it takes the writeList/readList path and is restored as an ArrayList.
     */
    private List<Object> items;
    private SessionToken session;
    private String name;
    private String screen;

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setParams(EventContext eventParam) {
        this.params = eventParam;
    }

    public void setQueue(ConcurrentLinkedQueue<SessionToken> pushedSessions) {
        this.queue = pushedSessions;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    public void setSession(SessionToken currentSession) {
        this.session = currentSession;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
}
