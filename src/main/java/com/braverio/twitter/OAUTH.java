package com.braverio.twitter;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braverio.AppSettings;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * OAuth 1.0a sign-in to Twitter. It gets a request token, shows the authorize page, and when the
 * page is sent on to CALLBACK_URL trades the verifier for the user's token and secret, which it
 * stores. It finishes with RESULT_OK, or RESULT_CANCELED on any failure.
 */
public class OAUTH extends Activity {

	static final String CALLBACK_URL = "cleanup-oauth://twitter";

	CommonsHttpOAuthConsumer consumer;
	CommonsHttpOAuthProvider provider;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String twitter = AppSettings.getTwitterUrl(this);
		consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		provider = new CommonsHttpOAuthProvider(twitter + "/oauth/request_token",
				twitter + "/oauth/access_token", twitter + "/oauth/authorize");

		webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				new AccessTokenTask().execute(Uri.parse(url).getQueryParameter("oauth_verifier"));
				return true;
			}
		});
		new RequestTokenTask().execute();
	}

	class RequestTokenTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				String authorizeUrl = provider.retrieveRequestToken(consumer, CALLBACK_URL);
				AppSettings.setRequestToken(OAUTH.this, consumer.getToken());
				AppSettings.setRequestSecret(OAUTH.this, consumer.getTokenSecret());
				return authorizeUrl;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String authorizeUrl) {
			if (authorizeUrl == null) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				webView.loadUrl(authorizeUrl);
			}
		}
	}

	class AccessTokenTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... verifier) {
			try {
				consumer.setTokenWithSecret(AppSettings.getRequestToken(OAUTH.this), AppSettings.getRequestSecret(OAUTH.this));
				provider.retrieveAccessToken(consumer, verifier[0]);
				AppSettings.setTwitterUserToken(OAUTH.this, consumer.getToken());
				AppSettings.setTwitterUserSecret(OAUTH.this, consumer.getTokenSecret());
				AppSettings.setRequestToken(OAUTH.this, null);
				AppSettings.setRequestSecret(OAUTH.this, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean signedIn) {
			setResult(signedIn ? RESULT_OK : RESULT_CANCELED);
			finish();
		}
	}
}
