// Stand-in for the Facebook SDK 3.x FacebookDialog (com.facebook.widget.FacebookDialog), which no registry
// serves. The share dialog is the Facebook app's: present() sends the link, caption and description to that
// app (package com.facebook.katana) as a plain-text share; where the app is missing, startActivityForResult
// throws ActivityNotFoundException, as a share to any missing app does.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;

public class FacebookDialog {

	private static final String FACEBOOK_APP = "com.facebook.katana";
	private static final int SHARE_REQUEST_CODE = 0xface;

	public static class PendingCall {

		private final int requestCode;
		private final Intent requestIntent;

		PendingCall(int requestCode, Intent requestIntent) {
			this.requestCode = requestCode;
			this.requestIntent = requestIntent;
		}

		public int getRequestCode() {
			return requestCode;
		}

		public Intent getRequestIntent() {
			return requestIntent;
		}
	}

	public static class ShareDialogBuilder {

		private final Activity activity;
		private String caption;
		private String description;
		private String link;

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setCaption(String caption) {
			this.caption = caption;
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			this.description = description;
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public FacebookDialog build() {
			StringBuilder text = new StringBuilder();
			if (description != null) {
				text.append(description);
			}
			if (link != null) {
				text.append(text.length() > 0 ? "\n" : "").append(link);
			}
			Intent intent = new Intent(Intent.ACTION_SEND)
					.setType("text/plain")
					.setPackage(FACEBOOK_APP)
					.putExtra(Intent.EXTRA_TEXT, text.toString());
			if (caption != null) {
				intent.putExtra(Intent.EXTRA_SUBJECT, caption);
			}
			return new FacebookDialog(activity, new PendingCall(SHARE_REQUEST_CODE, intent));
		}
	}

	private final Activity activity;
	private final PendingCall call;

	private FacebookDialog(Activity activity, PendingCall call) {
		this.activity = activity;
		this.call = call;
	}

	public PendingCall present() {
		activity.startActivityForResult(call.getRequestIntent(), call.getRequestCode());
		return call;
	}
}
