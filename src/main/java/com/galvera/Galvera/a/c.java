/*
 * Holds the signed-in account in the static field c, saves it as JSON in private shared
 * preferences under "data", and tells registered login and logout listeners about changes. An
 * account is restored from preferences by a(), set directly by a(a), or looked up over the
 * network, either by an identifier or through the auth view whose result k handles. k passes that
 * result back through access$1600 and access$1500. A listener is dropped once a notification call
 * on it returns true, otherwise it stays registered for later events.
 */
package com.galvera.Galvera.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.ListIterator;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class c {

	/**
	 * ArrayList allows duplicates, so a listener added twice is notified twice, and b(n) removes
	 * only its first occurrence.
	 */
	private static ArrayList loginListeners = new ArrayList();

	private static ArrayList logoutListeners = new ArrayList();

	/**
	 * Null means no account; c() reports exactly this test.
	 */
	static a c;

	/**
	 * An empty stored string, which g() writes on logout, leaves c as it is with no notification.
	 * Malformed JSON sets c to null and notifies nobody.
	 */
	public static void a() {
		String accountData = com.galvera.Galvera.e.f.f().getSharedPreferences(
				"EpAccountPrefsFile", Context.MODE_PRIVATE).getString("data",
				"");

		if (accountData != null && accountData.length() != 0) {
			try {
				JSONObject json = new JSONObject(accountData);
				c = new a(json);
				b((Exception) null);
			} catch (JSONException e) {
				c = null;
			}
		}
	}

	/**
	 * Listeners are told first, then the account is saved. Passing null notifies them with null
	 * and saves an empty string.
	 */
	public static void a(a account) {
		c = account;
		b((Exception) null);
		g();
	}

	public static void a(n loginListener) {
		loginListeners.add(loginListener);
	}

	public static void a(o logoutListener) {
		logoutListeners.add(logoutListener);
	}

	/**
	 * A non-null e sends onError to each listener, otherwise onLogin with the current account.
	 * Removal goes through the iterator so the loop can drop listeners while it walks the list.
	 */
	private static void b(Exception e) { // used internally
		synchronized (loginListeners) {
			n loginListener;
			for (ListIterator it = loginListeners.listIterator(); it.hasNext();) {
				loginListener = (n) it.next();

				if (e != null) {
					if (loginListener.onError(e)) {
						it.remove();
					}
				} else {
					if (loginListener.onLogin(c)) {
						it.remove();
					}
				}
			}
		}
	}

	/**
	 * Lets k, in the same package, report an auth error or cancellation to the login listeners.
	 */
	static void access$1500(Exception e) {
		b(e);
	}

	/**
	 * With no account, login is started through c(n) first. The /me/connections GET is sent in
	 * both cases, with its reply going to an object built from the same options and callback.
	 */
	public static void a(String options, p callback) {
		if (!c()) {
			c(new l(options, callback));
		}
		com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET,
				"/me/connections", (HttpEntity) null,
				(com.galvera.Galvera.communication.b.m) new m(options,
						callback));
	}

	/**
	 * Reached from k once the auth view returns an access token; the /me URL is built from that
	 * token, which is also handed to the reply object.
	 */
	static void access$1600(String accessToken) {
		String url = com.galvera.Galvera.communication.b.a
				.a("/me", "access_token", accessToken);
		com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, url,
				(HttpEntity) null,
				(com.galvera.Galvera.communication.b.m) new j(accessToken));
	}

	// requests an access token with the user's name and password
	static void access$1700(String username, String password) {
		// A JSONException from put is swallowed, so the POST below still goes out with whatever
		// fields were set.
		JSONObject json = new JSONObject();
		try {
			json.put("grant_type", "password");
			json.put("username", username);
			json.put("password", password);
			json.put("client_id", com.galvera.Galvera.e.b.a);
			json.put("client_secret", com.galvera.Galvera.e.b.b);
		} catch (JSONException e) {
		}
		com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.POST,
				com.galvera.Galvera.e.a.a("kGalveraAccessTokenURLKey"), json,
				new d());
	}

	/**
	 * Builds a "verified" URL under the app API base plus the identifier. newAccount is passed on
	 * to the reply object.
	 */
	private static void a(String identifier, boolean newAccount) {
		String baseAPIURI = com.galvera.Galvera.communication.b.a.a(
				com.galvera.Galvera.e.a.a("kGalveraAppAPIURLKey"), "verified");

		String apiURLParams = com.galvera.Galvera.communication.b.a.a(baseAPIURI, "identifier",
				identifier);

		com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, apiURLParams,
				(HttpEntity) null,
				(com.galvera.Galvera.communication.b.m) new i(newAccount, identifier));
	}

	/**
	 * When already signed in, the listener is called once directly, its return value ignored, and
	 * it is not registered. Otherwise it is registered and a verified lookup starts for the
	 * identifier from d.d.b().
	 */
	public static void a(boolean newAccount, n loginListener) {
		if (c != null) {
			loginListener.onLogin(c);
		} else {
			a(loginListener);
			a(com.galvera.Galvera.d.d.b(), newAccount);
		}
	}

	public static a b() {
		return c;
	}

	public static void b(n loginListener) {
		loginListeners.remove(loginListener);
	}

	public static void b(o logoutListener) {
		logoutListeners.remove(logoutListener);
	}

	static void access$1900(String identifier) {
		a(identifier, false);
	}

	// opens the view for adding a connection to the given service
	static void access$2000(String service, p callback) {
		// Opens the add-connection view for the given service with a fixed redirect URI; the
		// result goes to an object holding the callback and service.
		Intent intent = com.galvera.Galvera.view.g.a(com.galvera.Galvera.view.j.ADD_CONNECTION);
		intent.putExtra("service", service);
		intent.putExtra("redirect_uri", "x-galvera://connection");
		com.galvera.Galvera.view.g.a(intent, new e(callback, service));
	}

	/**
	 * Same early return as a(boolean, n), but here the auth view is opened with client id, secret
	 * and redirect URI, and k receives its result.
	 */
	public static void c(n loginListener) {
		if (c != null) {
			loginListener.onLogin(c);
		} else {

			a(loginListener);
			Intent intent = com.galvera.Galvera.view.g.a(com.galvera.Galvera.view.j.AUTH);
			intent.putExtra("client_secret", com.galvera.Galvera.e.b.b);
			intent.putExtra("client_id", com.galvera.Galvera.e.b.a);
			intent.putExtra("redirect_uri", com.galvera.Galvera.e.b.c);
			k resultListener = new k();
			com.galvera.Galvera.view.g.a(intent, resultListener);
		}
	}

	// creates a user for the given identifier
	static void access$2100(String identifier) {
		JSONObject json = new JSONObject();
		try {
			json.put("identifier", identifier);
		} catch (JSONException e) {
		}
		com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.POST,
				"/users", json, new f(identifier));
	}

	public static boolean c() {
		return c != null;
	}

	/**
	 * c is cleared and saved before cookies are removed and listeners run, so each listener sees
	 * the signed-out state while receiving the previous account, which is null if none was held.
	 */
	public static void d() {
		a prevAccount = c;
		c = null;
		g();

		// delete cookies on logout
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		synchronized (logoutListeners) {
			o logoutListener;
			for (ListIterator it = logoutListeners.listIterator(); it.hasNext();) {
				logoutListener = (o) it.next();
				if (logoutListener.onLogout(prevAccount)) {
					it.remove();
				}
			}
		}
	}

	public static void e() {
		String identifier = com.galvera.Galvera.d.d.b();
		String baseAPIURI = com.galvera.Galvera.communication.b.a.a(
				com.galvera.Galvera.e.a.a("kGalveraAppAPIURLKey"),
				"connect/verify/reset");
		String apiURLParams = com.galvera.Galvera.communication.b.a.a(baseAPIURI, "identifier", identifier);

		com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, apiURLParams,
				(HttpEntity) null,
				(com.galvera.Galvera.communication.b.m) new g());
	}

	/**
	 * Same verified lookup as a(String, boolean), for the stored identifier, with a different
	 * reply object.
	 */
	public static void f() {
		String identifier = com.galvera.Galvera.d.d.b();
		String baseAPIURI = com.galvera.Galvera.communication.b.a.a(
				com.galvera.Galvera.e.a.a("kGalveraAppAPIURLKey"), "verified");

		String apiURLParams = com.galvera.Galvera.communication.b.a.a(baseAPIURI, "identifier",
				identifier);

		com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, apiURLParams,
				(HttpEntity) null,
				(com.galvera.Galvera.communication.b.m) new h());
	}

	/**
	 * An empty string is written when no account is held, which a() later treats as nothing to
	 * restore. commit writes synchronously and its result is ignored.
	 */
	public static void g() {
		String accountJSON = "";

		if (c()) {
			accountJSON = c.a().toString();
		}

		SharedPreferences settings = com.galvera.Galvera.e.f.f()
				.getSharedPreferences("EpAccountPrefsFile",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("data", accountJSON);
		editor.commit();
	}
}
