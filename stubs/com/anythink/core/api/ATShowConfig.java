/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.core.api;

public class ATShowConfig {
    public static class Builder {
        public Builder scenarioId(String id) {
            return this;
        }

        public Builder showCustomExt(String ext) {
            return this;
        }

        public ATShowConfig build() {
            return new ATShowConfig();
        }
    }
}
