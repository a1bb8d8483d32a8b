// Stand-in for the Gigya sign-in SDK, which no registry serves: keeps in memory the accounts registered and the
// session of the last login, and answers each call from its inputs through the caller's callback.
package com.gigya.android.sdk;

import android.app.Application;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Gigya<T extends GigyaAccount> {

    public static final String LOGIN_ID = "loginID";
    public static final String PASSWORD = "password";
    public static final String SESSION_EXPIRATION = "sessionExpiration";
    public static final String UID = "UID";

    private static final int STATUS_OK = 200;
    private static final int STATUS_BAD_REQUEST = 400;
    private static final int STATUS_FORBIDDEN = 403;

    private static Application application;
    private static Gigya<?> instance;

    private final Map<String, StoredAccount> accounts = new HashMap<>();
    private final Map<String, GigyaAccount> sessions = new HashMap<>();
    private SessionInfo session;
    private String apiKey;
    private String apiDomain;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Gigya<GigyaAccount> getInstance() {
        return getInstance(GigyaAccount.class);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <V extends GigyaAccount> Gigya<V> getInstance(Class<V> accountClass) {
        if (instance == null) {
            instance = new Gigya<V>();
        }
        return (Gigya<V>) instance;
    }

    public synchronized void init(String apiKey, String apiDomain) {
        this.apiKey = apiKey;
        this.apiDomain = apiDomain;
    }

    /**
     * Unlike the real SDK, which sends the request to the sign-in service, this stub ignores the
     * api name and answers at once. The reply is the given parameters plus error code 0, status
     * 200 and, while a session is valid, the UID of its account.
     */
    public void send(String api, Map<String, ?> params, GigyaCallback<GigyaApiResponse> callback) {
        callback.onSuccess(new GigyaApiResponse(answer(params)));
    }

    /**
     * When the wanted type is an account, this stub gives the account of the current session or a
     * not-logged-in error instead of a reply from the service. Any other type is the echoed
     * parameter map, converted through Gson when it is not already a GigyaApiResponse.
     */
    @SuppressWarnings("unchecked")
    public <H> void send(String api, Map<String, ?> params, int requestMethod, Class<H> clazz, GigyaCallback<H> callback) {
        if (GigyaAccount.class.isAssignableFrom(clazz)) {
            GigyaAccount account = currentAccount();
            if (account == null) {
                callback.onError(new GigyaError(GigyaError.NOT_LOGGED_IN, STATUS_FORBIDDEN));
            } else {
                callback.onSuccess((H) account);
            }
            return;
        }
        GigyaApiResponse response = new GigyaApiResponse(answer(params));
        if (clazz.isInstance(response)) {
            callback.onSuccess((H) response);
        } else {
            Gson gson = new Gson();
            callback.onSuccess(gson.fromJson(response.asJson(), clazz));
        }
    }

    /**
     * The login id and password are checked only against accounts registered in this process. The
     * id is trimmed and compared case-insensitively, the password exactly, and no request reaches
     * the service.
     */
    @SuppressWarnings("unchecked")
    public void login(Map<String, ?> params, GigyaLoginCallback<T> callback) {
        StoredAccount stored;
        synchronized (this) {
            Object loginId = params.get(LOGIN_ID);
            Object password = params.get(PASSWORD);
            stored = loginId == null ? null : accounts.get(key(loginId.toString()));
            if (stored == null || password == null || !stored.password.equals(password.toString())) {
                stored = null;
            } else {
                startSession(stored.account, expiration(params.get(SESSION_EXPIRATION)));
            }
        }
        if (stored == null) {
            callback.onError(new GigyaError(GigyaError.INVALID_LOGIN, STATUS_FORBIDDEN));
        } else {
            callback.onSuccess((T) stored.account);
        }
    }

    /**
     * Provider login always fails in this stub with a provider-unavailable error, whatever the
     * provider and parameters.
     */
    public void login(String provider, Map<String, ?> params, GigyaLoginCallback<T> callback) {
        callback.onError(new GigyaError(GigyaError.PROVIDER_UNAVAILABLE, STATUS_BAD_REQUEST));
    }

    /**
     * Registration keeps the account only in memory for this process, with its e-mail already
     * verified, and starts a session for it at once.
     */
    @SuppressWarnings("unchecked")
    public void register(String email, String password, Map<String, ?> params, GigyaLoginCallback<T> callback) {
        GigyaError error = null;
        GigyaAccount account = null;
        synchronized (this) {
            if (email == null || password == null) {
                error = new GigyaError(GigyaError.MISSING_PARAMETER, STATUS_BAD_REQUEST);
            } else if (accounts.containsKey(key(email))) {
                error = new GigyaError(GigyaError.LOGIN_ID_EXISTS, STATUS_BAD_REQUEST);
            } else {
                account = new GigyaAccount();
                account.setUID(UUID.randomUUID().toString().replace("-", ""));
                account.getProfile().setEmail(email);
                account.getEmails().getVerified().add(email);
                account.setVerified(true);
                accounts.put(key(email), new StoredAccount(password, account));
                startSession(account, expiration(params.get(SESSION_EXPIRATION)));
            }
        }
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess((T) account);
        }
    }

    public void verifyLogin(String uid, GigyaCallback<T> callback) {
        GigyaAccount account = currentAccount();
        if (account == null || (uid != null && !uid.equals(account.getUID()))) {
            callback.onError(new GigyaError(GigyaError.NOT_LOGGED_IN, STATUS_FORBIDDEN));
        } else {
            deliver(account, callback);
        }
    }

    public void getAccount(GigyaCallback<T> callback) {
        deliver(currentAccount(), callback);
    }

    public void getAccount(boolean invalidateCache, Map<String, ?> params, GigyaCallback<T> callback) {
        deliver(currentAccount(), callback);
    }

    public void setAccount(T account, GigyaCallback<T> callback) {
        GigyaAccount current;
        synchronized (this) {
            current = currentAccount();
            if (current != null && account != null && account != current) {
                current.setProfile(account.getProfile());
                current.getData().putAll(account.getData());
            }
        }
        deliver(current, callback);
    }

    public void setAccount(Map<String, ?> params, GigyaCallback<T> callback) {
        GigyaAccount current;
        synchronized (this) {
            current = currentAccount();
            if (current != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        current.getData().put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        deliver(current, callback);
    }

    public synchronized void setSession(SessionInfo session) {
        this.session = session;
    }

    public synchronized SessionInfo getSession() {
        return session;
    }

    public synchronized void logout() {
        if (session != null) {
            sessions.remove(session.getSessionToken());
        }
        session = null;
    }

    @SuppressWarnings("unchecked")
    private void deliver(GigyaAccount account, GigyaCallback<T> callback) {
        if (account == null) {
            callback.onError(new GigyaError(GigyaError.NOT_LOGGED_IN, STATUS_FORBIDDEN));
        } else {
            callback.onSuccess((T) account);
        }
    }

    private synchronized GigyaAccount currentAccount() {
        if (session == null || !session.isValid()) {
            return null;
        }
        return sessions.get(session.getSessionToken());
    }

    private synchronized Map<String, Object> answer(Map<String, ?> params) {
        Map<String, Object> map = new LinkedHashMap<>(params);
        map.put(GigyaApiResponse.ERROR_CODE, 0);
        map.put(GigyaApiResponse.STATUS_CODE, STATUS_OK);
        GigyaAccount account = currentAccount();
        if (account != null) {
            map.put(UID, account.getUID());
        }
        return map;
    }

    private void startSession(GigyaAccount account, long expiration) {
        String token = UUID.randomUUID().toString();
        String secret = UUID.randomUUID().toString();
        SessionInfo info = new SessionInfo(secret, token, expiration);
        sessions.put(token, account);
        account.setSessionInfo(info);
        session = info;
    }

    private static long expiration(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    private static String key(String loginId) {
        return loginId.trim().toLowerCase(Locale.ROOT);
    }

    private static final class StoredAccount {
        final String password;
        final GigyaAccount account;

        StoredAccount(String password, GigyaAccount account) {
            this.password = password;
            this.account = account;
        }
    }
}
