package app.model.base;

import java.util.List;

public class EventBatch extends BaseEntity {
    public EventBatch(DeviceInfo deviceInfo, List<EventPayload> formatDataQueue) {
    }
}
