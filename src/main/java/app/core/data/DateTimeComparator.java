package app.core.data;

import com.xtn.seapsdk.DSADF;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DateTimeComparator implements Comparator<String> {
    @NotNull
    public final DateFormat primaryFormat =
            new SimpleDateFormat(DSADF.dsadg("",
                    ""));
    @NotNull
    public final DateFormat fallbackFormat =
            new SimpleDateFormat(DSADF.dsadg("", ""));

    @Override
    public int compare(@Nullable String lhs, @Nullable String rhs) {
        return Long.compare(parseTime(lhs), parseTime(rhs));
    }

    public final long parseTime(@Nullable String time) {
        return parseTimeWithFormat(time, primaryFormat);
    }

    // Retries once with the fallback format; returns -1 if both fail.
    public final long parseTimeWithFormat(String time, DateFormat format) {
        try {
            Date date = format.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            if (format != fallbackFormat) {
                return parseTimeWithFormat(time, fallbackFormat);
            } else {
                DebugLog.log(e.toString());
                return -1;
            }
        }
    }
}
