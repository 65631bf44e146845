/*
 * getRom() probes the system properties once and keeps the result in a static field; it is
 * synchronized, so concurrent first callers do not probe twice. The ROMs are tried in declaration
 * order and the first with a non-empty version property wins. Its version and base version are
 * written onto the enum constant itself, so every caller in the process shares them. Other is the
 * result when nothing matches.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.identifier.SystemProperties;

public class OSUtils {
    /**
     * Vendor ROMs told apart by a system property each: the version name and, where the ROM has
     * one, a numeric base version.
     */
    public enum ROM {
        MIUI("ro.miui.ui.version.name", "ro.miui.ui.version.code"),
        EMUI("ro.build.version.emui", null),
        ColorOS("ro.build.version.opporom", null),
        FuntouchOS("ro.vivo.os.version", null),
        Other(null, null);

        private final String versionKey;
        private final String baseKey;
        private String version;
        /**
         * -1 means the ROM has no base-version property or its value is not a number.
         */
        private int baseVersion = -1;

        ROM(String versionKey, String baseKey) {
            this.versionKey = versionKey;
            this.baseKey = baseKey;
        }

        public int getBaseVersion() {
            return baseVersion;
        }

        public String getVersion() {
            return version;
        }
    }

    private static ROM rom;

    public static synchronized ROM getRom() {
        if (rom != null) {
            return rom;
        }
        // Set before the loop, so Other is both the answer when no property matches and the cached
        // result for later calls.
        rom = ROM.Other;
        for (ROM candidate : ROM.values()) {
            // Only Other has no key; it is never probed, only kept as the fallback.
            if (candidate.versionKey == null) {
                continue;
            }
            String version = SystemProperties.getProperty(candidate.versionKey);
            if (!TextUtils.isEmpty(version)) {
                candidate.version = version;
                if (candidate.baseKey != null) {
                    try {
                        // An absent or non-numeric value makes parseInt throw
                        // NumberFormatException, null included, so the base version stays -1.
                        candidate.baseVersion = Integer.parseInt(SystemProperties.getProperty(candidate.baseKey));
                    } catch (NumberFormatException e) {
                        candidate.baseVersion = -1;
                    }
                }
                rom = candidate;
                break;
            }
        }
        return rom;
    }
}
