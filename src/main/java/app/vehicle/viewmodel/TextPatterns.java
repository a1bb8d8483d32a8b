package app.vehicle.viewmodel;

import com.xtn.seapsdk.DSADF;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

public final class TextPatterns {
    @NotNull
    public static final Regex pattern = new Regex(DSADF.dsadg("", ""));

    public static final Regex getPattern() {
        return pattern;
    }
}
