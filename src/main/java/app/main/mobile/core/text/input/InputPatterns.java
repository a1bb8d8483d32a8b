package app.main.mobile.core.text.input;

import com.xtn.seapsdk.DSADF;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

public final class InputPatterns {
    @NotNull
    public static final Regex pattern =
            new Regex(DSADF.dsadg("", ""));

    public static final Regex getPattern() {
        return pattern;
    }
}
