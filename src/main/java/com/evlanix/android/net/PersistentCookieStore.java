/*
 * Cookie store that keeps its cookies in a BasicCookieStore in memory and mirrors them into one
 * preference string as a JSON array. The constructor reads that array back through load().
 * addCookie, clearExpired and clear change the memory store first and then rewrite the whole array
 * through save(); getCookies only reads memory. All public methods are synchronized on the store,
 * so save() always sees a consistent list.
 */
package com.evlanix.android.net;

import android.content.Context;
import android.content.SharedPreferences;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.cookie.ClientCookie;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * Cookie store kept in the app's preferences, so the session survives a restart. Every change is
 * written back at once; session cookies (no expiry) are kept too.
 */
class PersistentCookieStore implements CookieStore {
    /**
     * One private preferences file holding the whole cookie list under a single key.
     */
    private static final String PREFS_NAME = "com.evlanix.net.cookies";
    private static final String KEY_COOKIES = "cookies";

    private final SharedPreferences mPrefs;
    private final BasicCookieStore mCookies = new BasicCookieStore();

    PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        load();
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        mCookies.addCookie(cookie);
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return mCookies.getCookies();
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        // The preferences are rewritten only when at least one cookie was removed.
        boolean removed = mCookies.clearExpired(date);
        if (removed) {
            save();
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        // Writes an empty array rather than removing the key, so the next load() yields no
        // cookies.
        mCookies.clear();
        save();
    }

    private void load() {
        // Null on first run, before any cookie was ever saved.
        String saved = mPrefs.getString(KEY_COOKIES, null);
        if (saved == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing name throws JSONException and stops the load; cookies added before
                // that entry stay. A missing domain or path comes back as null through the null
                // fallback.
                BasicClientCookie cookie = new BasicClientCookie(item.getString("name"), item.optString("value", ""));
                cookie.setDomain(item.optString("domain", null));
                cookie.setPath(item.optString("path", null));
                cookie.setSecure(item.optBoolean("secure", false));
                if (item.has("expiry")) {
                    // Stored as milliseconds since the epoch, as written by save().
                    cookie.setExpiryDate(new Date(item.getLong("expiry")));
                }
                // the domain/path attributes decide how the cookie matches hosts and paths
                if (item.has("domainAttr")) {
                    cookie.setAttribute(ClientCookie.DOMAIN_ATTR, item.getString("domainAttr"));
                }
                if (item.has("pathAttr")) {
                    cookie.setAttribute(ClientCookie.PATH_ATTR, item.getString("pathAttr"));
                }
                // addCookie drops the ones that expired meanwhile
                mCookies.addCookie(cookie);
            }
        } catch (JSONException e) {
            // The stored string is not rewritten here; it stays as it was until the next change
            // calls save().
            e.printStackTrace();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Cookie cookie : mCookies.getCookies()) {
                JSONObject item = new JSONObject();
                item.put("name", cookie.getName());
                item.put("value", cookie.getValue());
                // putOpt skips null values, so an absent domain or path is left out and load()
                // restores it as null.
                item.putOpt("domain", cookie.getDomain());
                item.putOpt("path", cookie.getPath());
                item.put("secure", cookie.isSecure());
                if (cookie.getExpiryDate() != null) {
                    // A session cookie has no expiry key, and load() then leaves its expiry date
                    // null.
                    item.put("expiry", cookie.getExpiryDate().getTime());
                }
                // The raw domain and path attributes exist only on ClientCookie; other Cookie
                // types are saved without them.
                if (cookie instanceof ClientCookie) {
                    ClientCookie clientCookie = (ClientCookie) cookie;
                    if (clientCookie.containsAttribute(ClientCookie.DOMAIN_ATTR)) {
                        item.putOpt("domainAttr", clientCookie.getAttribute(ClientCookie.DOMAIN_ATTR));
                    }
                    if (clientCookie.containsAttribute(ClientCookie.PATH_ATTR)) {
                        item.putOpt("pathAttr", clientCookie.getAttribute(ClientCookie.PATH_ATTR));
                    }
                }
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the previously saved list is kept untouched.
            return;
        }
        // apply() updates the preferences in memory at once and writes to disk in the background.
        mPrefs.edit().putString(KEY_COOKIES, array.toString()).apply();
    }
}
