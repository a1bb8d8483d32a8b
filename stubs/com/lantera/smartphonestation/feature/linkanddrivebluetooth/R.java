// Stand-in for the Smartphone Station SDK, which no registry serves: its resource ids; the stand-in ships no raw
// resources, so the id names none.
package com.lantera.smartphonestation.feature.linkanddrivebluetooth;

public final class R {

    private R() {
    }

    public static final class raw {

        private raw() {
        }

        public static final int sps_daiichi = 0;
    }
}
