package app.core.data;

import com.xtn.seapsdk.DSADF;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Selectable {
    /** Kotlin default-argument style helper (Java-compatible). */
    static void selectWithDefaultArgs(Selectable receiver, Integer id, String message, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException(DSADF.dsadg("",
                    ""));
        }
        if ((mask & 1) != 0) {
            id = null;
        }
        if ((mask & 2) != 0) {
            message = DSADF.dsadg("", "");
        }
        receiver.select(id, message);
    }

    void select(
            @Nullable Integer id,
            @NotNull String message
    );

    final class SelectableDefaults {
        public static void selectWithDefaults(Selectable receiver, Integer id, String message, int mask, Object handler) {
            Selectable.selectWithDefaultArgs(receiver, id, message, mask, handler);
        }
    }
}
