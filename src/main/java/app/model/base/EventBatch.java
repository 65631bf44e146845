/*
 * Pairs one DeviceInfo with a list of events. The package-private no-argument constructor lets
 * EntityCreator instantiate it reflectively.
 */
package app.model.base;

import java.util.List;

public class EventBatch extends BaseEntity {
    private DeviceInfo deviceInfo;
    private List<EventPayload> events;

    EventBatch() {
    }

    public EventBatch(DeviceInfo deviceInfo, List<EventPayload> events) {
        this.deviceInfo = deviceInfo;
        this.events = events;
    }
}
