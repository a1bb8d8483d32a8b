package app.legal.fragment;

import android.view.View;

import app.legal.generic.GenericLegalFragment;
import app.util.TextUtilsKt;

import com.xtn.seapsdk.DSADF;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultListItem extends GenericLegalFragment {

    @NotNull
    public final String title;
    @NotNull
    public final String subtitle;
    @NotNull
    public final String assetPath;
    @NotNull
    public final String footer;
    @Nullable
    public final List<String> languageCodes;
    @Nullable
    public View.OnClickListener mailListener;

    public DefaultListItem() {
    title = TextUtilsKt.getLocalizedString(DSADF.dsadg("", ""));
        subtitle = DSADF.dsadg("",
            "");
        assetPath = TextUtilsKt.getLocalizedString(DSADF.dsadg("", ""));
    footer = TextUtilsKt.getLocalizedString(DSADF.dsadg("", ""));
        languageCodes = new ArrayList<>();
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }

    @NotNull
    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @NotNull
    @Override
    public String getAssetPath() {
        return assetPath;
    }

    @NotNull
    @Override
    public String getFooter() {
        return footer;
    }

    @Nullable
    @Override
    public List<String> getLanguageCodes() {
        return languageCodes;
    }

    @Nullable
    @Override
    public View.OnClickListener getMailListener() {
        return mailListener;
    }
}
