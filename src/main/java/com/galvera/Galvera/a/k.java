/*
 * Handles the result of the auth view opened by c.c(n), branching on the code it receives. A code
 * of 2 parses the returned JSON and passes its access token on to fetch the user. Codes 0 and 1
 * report cancel or failure to the login listeners, and any other code does nothing.
 */
package com.galvera.Galvera.a;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.av;

import java.util.ArrayList;

import org.json.JSONObject;

final class k implements av {
	public final void a(int requestCode, Intent data, Bundle resultBundle) {
		switch (requestCode) {
		case 2:
			String response = resultBundle.getString("data");

			// A null response, bad JSON or a missing access_token all land in the catch and reach
			// the listeners through onError.
			try {
				JSONObject obj = new JSONObject(response);
				final String accessToken = obj.getString("access_token");
				String[] scopeArray = obj.optString("scope").split(",");
				ArrayList scopes = new ArrayList();

				for (String scope : scopeArray) {
					scopes.add(scope);
				}

				c.access$1600(accessToken);

			} catch (Exception e) {
				e.printStackTrace();
				c.access$1500(e);
			}

			break;
		case 0:
			// cancel
			c.access$1500(new Exception("Auth canceled"));
			break;
		case 1:
			c.access$1500(new Exception("Auth failed"));
			break;
		}
	}
}
