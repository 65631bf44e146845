// Stand-in for the ad mediation SDK: its init options.
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    public boolean debug, staging;

    public static class Builder {
        private final MIMOAdSdkConfig cfg = new MIMOAdSdkConfig();

        public Builder setDebug(boolean debug) {
            cfg.debug = debug;
            return this;
        }

        public Builder setStaging(boolean staging) {
            cfg.staging = staging;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return cfg;
        }
    }
}
