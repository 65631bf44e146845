/*
 * Class with no fields or methods, so instances carry no data.
 */
package app.stats;

public class EventParams {
}
