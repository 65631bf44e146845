package app.model.base;

import app.stats.EventParams;

/**
 * The parameters of a tracked event.
 */
public class EventContext extends EventParams {
}
