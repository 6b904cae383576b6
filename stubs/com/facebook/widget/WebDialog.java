/*
 * Stand-in for the Facebook SDK (sign-in/social service): a plain dialog showing the action and
 * its parameters. Send completes with a new id (under "request" for apprequests, else under
 * "post_id"); Cancel or back completes with a FacebookException.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Each Send takes the next id from lastId, which every dialog shares, so ids run 1, 2, 3 across
 * all dialogs of the process.
 */
public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static long lastId = 0;

	private final AlertDialog dialog;

	private WebDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void show() {
		dialog.show();
	}

	public static class Builder {
		private final Context context;
		private String from;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, String applicationId, String action, Bundle parameters) {
			this.context = context;
			this.from = "app_id: " + applicationId;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this(context, (String) null, action, parameters);
			from = "session";
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			StringBuilder text = new StringBuilder(from);
			for (String key : parameters.keySet()) {
				text.append('\n').append(key).append(": ").append(parameters.getString(key));
			}
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(action)
					.setMessage(text)
					.setPositiveButton("Send", (d, which) -> {
						Bundle values = new Bundle();
						values.putString("apprequests".equals(action) ? "request" : "post_id", String.valueOf(++lastId));
						listener.onComplete(values, null);
					})
					.setNegativeButton("Cancel", (d, which) -> d.cancel())
					.setOnCancelListener(d -> listener.onComplete(null, new FacebookException("User canceled the dialog")))
					.create();
			return new WebDialog(dialog);
		}
	}
}
