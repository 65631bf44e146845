/*
 * Supplies string values by key. DeviceInfo.load uses it to fill device identifiers.
 */
package app.stats;

public interface ParamReader {
    String readString(String key);
}
