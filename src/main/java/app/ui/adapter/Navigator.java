package app.ui.adapter;

import com.xtn.seapsdk.DSADF;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Navigator {
    /** Kotlin default-argument style helper (Java-compatible). */
    static void navigateToWithDefaultArgs(Navigator receiver, ContactModel contact, boolean isButton, String note, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException(DSADF.dsadg("",
                    ""));
        }
        if ((mask & 4) != 0) {
            note = DSADF.dsadg("", "");
        }
        receiver.navigateTo(contact, isButton, note);
    }

    void navigateTo(
            @NotNull ContactModel contact,
            boolean isButton,
            @NotNull String note
    );

    void onNavigationFailed(
            @Nullable ContactModel contact,
            @Nullable String message
    );

    final class NavigatorDefaults {
        public static void navigateToDefaults(Navigator receiver, ContactModel contact, boolean isButton, String note, int mask, Object handler) {
            Navigator.navigateToWithDefaultArgs(receiver, contact, isButton, note, mask, handler);
        }
    }
}
