package app.legal.fragment;

import android.view.View;

import app.legal.generic.GenericLegalFragment;
import app.util.TextUtilsKt;

import com.xtn.seapsdk.DSADF;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OptionalItemsListItem extends GenericLegalFragment {

    @Nullable
    public final String title;
    @Nullable
    public final String subtitle;
    @Nullable
    public final List<String> languageCodes;
    @NotNull
    public final String assetPath;
    @NotNull
    public final String footer;
    @Nullable
    public View.OnClickListener mailListener;

    public OptionalItemsListItem(
            @Nullable String title,
            @Nullable String subtitle,
            @Nullable List<String> languageCodes
    ) {
        this.title = title;
        this.subtitle = subtitle;
        this.languageCodes = languageCodes;
        this.assetPath = TextUtilsKt.getLocalizedString(DSADF.dsadg("", ""));
        this.footer = TextUtilsKt.getLocalizedString(DSADF.dsadg("", ""));
    }

    @Nullable
    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    @Override
    public List<String> getLanguageCodes() {
        return languageCodes;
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
    public View.OnClickListener getMailListener() {
        return mailListener;
    }
}
