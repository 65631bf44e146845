package app.channel.apk;

/**
 * Description: Switch for channel debug logs
 */
public final class DebugFlags {
    /**
     * Gates logDebug and logError in ChannelUtil. Off by default, so nothing is logged.
     */
    public static boolean enabled = false;
}
