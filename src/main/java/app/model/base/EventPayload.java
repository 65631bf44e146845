package app.model.base;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventPayload extends BaseEntity {
    private String token;

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setParams(EventContext eventParam) {
    }

    public void setQueue(ConcurrentLinkedQueue<SessionToken> pushedSessions) {
    }

    public void setItems(List<Object> items) {
    }

    public void setSession(SessionToken currentSession) {
    }

    public void setName(String name) {
    }

    public void setScreen(String screen) {
    }
}
