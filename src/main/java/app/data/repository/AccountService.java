/*
 * Declares the account operations (registration, login, profile, verification codes, password
 * recovery and phone linking) as coroutine-style calls. Each such method takes a Continuation, and
 * most report their outcome through an ApiResult. Alongside the interface sit static helpers that
 * fill omitted arguments with defaults before calling the matching interface method. Each helper
 * reads a bit mask of which arguments to replace.
 */
package app.data.repository;

import com.zaldetra.global.telrerio.model.enrollment.RegisterParams;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Phone;
import com.gigya.android.sdk.account.models.Profile;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.xtn.seapsdk.DSADF;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AccountService {
    @Nullable
    Object register(@NotNull String language, @NotNull String country, @NotNull String firstName, @NotNull String lastName, @NotNull String email, @NotNull String password, @NotNull Continuation<? super ApiResult<String>> continuation);

    @Nullable
    Object updateProfile(@NotNull String language, @NotNull String country, boolean force, @Nullable String firstName, @Nullable String lastName, @NotNull String email, @Nullable String accessToken, @NotNull Continuation<? super ApiResult<?>> continuation);

    @Nullable
    Object login(@NotNull String email, @NotNull String password, boolean optIn, boolean forceLogout, @NotNull Continuation<? super ApiResult<String>> continuation);

    @Nullable
    Object socialLogin(boolean forceLogout, @NotNull Continuation<? super ApiResult<String>> continuation);

    @Nullable
    Object checkAccountExists(@NotNull String loginId, @NotNull Continuation<? super ApiResult<Boolean>> continuation);

    @Nullable
    Object fetchAccount(@NotNull String regToken, @NotNull Continuation<? super ApiResult<? extends GigyaAccount>> continuation);

    @Nullable
    Object getAccount(@NotNull Continuation<? super ApiResult<? extends GigyaAccount>> continuation);

    @Nullable
    Object getProfileById(@NotNull String profileId, @NotNull Continuation<? super ApiResult<? extends Profile>> continuation);

    /**
     * Unlike most members, this returns a Profile directly and signals failure by throwing
     * AccountException rather than through an ApiResult.
     */
    @Nullable
    Object getProfile(@NotNull Continuation<? super Profile> continuation) throws AccountException;

    @Nullable
    Object loginAccount(@NotNull String loginId, @NotNull String password, @NotNull RegisterParams registerParams, @NotNull Continuation<? super ApiResult<? extends GigyaAccount>> continuation);

    @Nullable
    Object registerAccount(@Nullable String regToken, @NotNull RegisterParams registerParams, @Nullable String referenceId, @NotNull Continuation<? super ApiResult<? extends GigyaApiResponse>> continuation);

    @Nullable
    Object updateAccount(@Nullable String regToken, @Nullable Boolean consent, @NotNull Continuation<? super ApiResult<? extends GigyaApiResponse>> continuation);

    @Nullable
    Object verifyCode(@NotNull String locale, @NotNull String channel, @NotNull String loginId, @NotNull String code, @NotNull Continuation<? super ApiResult<Integer>> continuation);

    /**
     * Synchronous, with no Continuation, unlike the calls around it.
     */
    boolean isLoggedIn();

    @Nullable
    Object getRecoveryToken(@NotNull String loginId, @NotNull String code, @NotNull Continuation<? super ApiResult<String>> continuation);

    /**
     * Synchronous; null is allowed by the signature.
     */
    @Nullable
    String getSessionToken();

    @Nullable
    Object linkPhone(@NotNull Phone phone, @NotNull Continuation<? super ApiResult<? extends GigyaAccount>> continuation);

    @Nullable
    Object resetPassword(@NotNull String loginId, @NotNull String locale, @NotNull Continuation<? super ApiResult<String>> continuation);

    /**
     * Static entry points that forward all their arguments, mask and marker included, to the
     * matching WithDefaults helper below.
     */
    public static final class AccountServiceDefaults {
        public static Object verifyCodeDefaults(AccountService accountService, String locale, String channel, String loginId, String code, Continuation continuation, int mask, Object marker) {
            return AccountService.verifyCodeWithDefaults(accountService, locale, channel, loginId, code, continuation, mask, marker);
        }

        public static Object registerAccountDefaults(AccountService accountService, String regToken, RegisterParams registerParams, String referenceId, Continuation continuation, int mask, Object marker) {
            return AccountService.registerAccountWithDefaults(accountService, regToken, registerParams, referenceId, continuation, mask, marker);
        }

        public static Object updateAccountDefaults(AccountService accountService, String regToken, Boolean consent, Continuation continuation, int mask, Object marker) {
            return AccountService.updateAccountWithDefaults(accountService, regToken, consent, continuation, mask, marker);
        }

        public static Object resetPasswordDefaults(AccountService accountService, String loginId, String locale, Continuation continuation, int mask, Object marker) {
            return AccountService.resetPasswordWithDefaults(accountService, loginId, locale, continuation, mask, marker);
        }
    }

    /**
     * Bit 1 of mask replaces locale and bit 2 replaces channel, each with a value from
     * DSADF.dsadg, before calling verifyCode. For example, mask 3 replaces both, mask 2 replaces
     * only channel, and mask 0 passes the caller's values through. loginId and code are never
     * replaced. A non-null marker always throws instead of calling the service.
     */
    static Object verifyCodeWithDefaults(AccountService accountService, String locale, String channel, String loginId, String code, Continuation continuation, int mask, Object marker) {
        if (marker == null) {
            if ((mask & 1) != 0) {
                locale = DSADF.dsadg("", "");
            }
            if ((mask & 2) != 0) {
                channel = DSADF.dsadg("", "");
            }
            return accountService.verifyCode(locale, channel, loginId, code, continuation);
        }
        throw new UnsupportedOperationException(DSADF.dsadg("",""));
    }

    /**
     * Only bit 4 is read, and it sets referenceId to null; regToken and registerParams always pass
     * through. For example, mask 5 and mask 4 both null the referenceId, while mask 1 changes
     * nothing. A non-null marker throws before the mask is read.
     */
    static Object registerAccountWithDefaults(AccountService accountService, String regToken, RegisterParams registerParams, String referenceId, Continuation continuation, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException(DSADF.dsadg("",""));
        } else if ((mask & 4) != 0) {
            referenceId = null;
        }
        return accountService.registerAccount(regToken, registerParams, referenceId, continuation);
    }

    /**
     * Bit 1 nulls regToken and bit 2 nulls consent. With mask 3, updateAccount receives null for
     * both. A non-null marker throws first.
     */
    static Object updateAccountWithDefaults(AccountService accountService, String regToken, Boolean consent, Continuation continuation, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException(DSADF.dsadg("",""));
        }
        if ((mask & 1) != 0) {
            regToken = null;
        }
        if ((mask & 2) != 0) {
            consent = null;
        }
        return accountService.updateAccount(regToken, consent, continuation);
    }

    /**
     * Bit 1 replaces loginId and bit 2 replaces locale with values from DSADF.dsadg, then
     * resetPassword is called. With mask 1 only loginId changes; with mask 0 both caller values
     * are kept. A non-null marker throws instead.
     */
    static Object resetPasswordWithDefaults(AccountService accountService, String loginId, String locale, Continuation continuation, int mask, Object marker) {
        if (marker == null) {
            if ((mask & 1) != 0) {
                loginId = DSADF.dsadg("", "");
            }
            if ((mask & 2) != 0) {
                locale = DSADF.dsadg("", "");
            }
            return accountService.resetPassword(loginId, locale, continuation);
        }
        throw new UnsupportedOperationException(DSADF.dsadg("",""));
    }
}
