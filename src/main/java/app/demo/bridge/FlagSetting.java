package app.demo.bridge;

import com.xtn.seapsdk.DSADF;

public interface FlagSetting {
    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setVisible(boolean visible);

    long getDuration();

    /**
     * Calls setEnabled, using false when bit 0 of the mask is set.
     * A non-null marker is rejected.
     */
    static void setFlagDefault(FlagSetting fs, boolean enabled, int flags, Object marker) {
        if (marker != null)
            throw new UnsupportedOperationException(DSADF.dsadg("", ""));

        fs.setEnabled((flags & 1) != 0 ? false : enabled);
    }

    /**
     * Calls setVisible, using false when bit 0 of the mask is set.
     * A non-null marker is rejected.
     */
    static void setAltFlagDefault(FlagSetting fs, boolean visible, int flags, Object marker) {
        if (marker != null)
            throw new UnsupportedOperationException(DSADF.dsadg("", ""));

        fs.setVisible((flags & 1) != 0 ? false : visible);
    }

    final class DefaultImpls {
        public static void setEnabledDefault(FlagSetting fs, boolean enabled, int flags, Object marker) {
            FlagSetting.setFlagDefault(fs, enabled, flags, marker);
        }

        public static void setVisibleDefault(FlagSetting fs, boolean visible, int flags, Object marker) {
            FlagSetting.setAltFlagDefault(fs, visible, flags, marker);
        }
    }
}
