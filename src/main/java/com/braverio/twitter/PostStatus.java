package com.braverio.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.braverio.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import twitter4j.internal.org.json.JSONException;
import twitter4j.internal.org.json.JSONObject;

/**
 * Posts the text in params[0] as a status and reports whether it was posted. message starts as the
 * failure text and is replaced only when the response parses.
 */
public class PostStatus extends AsyncTask<String, Void, Boolean>{
	Context mcontext;
	ProgressDialog pb;
	String message = "Status not posted successfully.";
	public PostStatus(Context c){
		mcontext = c;
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread, so mcontext must be able to show a dialog. onPostExecute also
		// casts it to Activity.
		pb = new ProgressDialog(mcontext);
		pb.setMessage("Posting Your Tweet...");
		if(pb.isShowing() == false){
			pb.show();
		}
	}
	@Override
	protected Boolean doInBackground(String... params) {
		// HTTP/1.1 with Expect: 100-continue turned off, so the body goes out with the headers and
		// not after an interim reply.
		HttpParams p = new BasicHttpParams();
		
		HttpProtocolParams.setVersion(p, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(p, HTTP.ISO_8859_1);
		HttpProtocolParams.setUseExpectContinue(p, false);
		HttpConnectionParams.setTcpNoDelay(p, true);
		HttpConnectionParams.setSocketBufferSize(p, 8192);
		
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager tsccm = new ThreadSafeClientConnManager(p, schReg);
		
		DefaultHttpClient mClient = new DefaultHttpClient(tsccm, p);
		OAuthConsumer mConsumer = new CommonsHttpOAuthConsumer(
				"YOUR_CONSUMER_KEY",
				"YOUR_CONSUMER_SECRET");
		// TweetDialog starts this task only when both values are non-null.
		String mToken = AppSettings.getTwitterUserToken(mcontext);
		String mSecret = AppSettings.getTwitterUserSecret(mcontext);
		mConsumer.setTokenWithSecret(mToken, mSecret);
		
		String url = AppSettings.getTwitterUrl(mcontext) + "/1/statuses/update.json";
		HttpPost postTweet = new HttpPost(url);
		
		JSONObject json = new JSONObject();
		
		try {
			String tweetText = params[0];
			json.put("status", tweetText);
			LinkedList<BasicNameValuePair> out = new LinkedList<BasicNameValuePair>();
		    out.add(new BasicNameValuePair("status", tweetText));
			// The body is form-encoded UTF-8. OAuth 1.0 includes form parameters in the signature
			// base string, so the entity must be set before signing.
			postTweet.setEntity(new UrlEncodedFormEntity(out, HTTP.UTF_8));
		
		    // Replaces the request's params with ones that only turn off Expect-continue.
		    postTweet.setParams(getParams());
		
	    	// Signing adds the Authorization header. Changing the URL, method or body after this
	    	// line breaks the signature.
	    	mConsumer.sign(postTweet); 
	    		
	    	InputStream data = mClient.execute(postTweet).getEntity().getContent();
	    	byte[] buffer = new byte[24];
	    	int len = 0;
	    	ByteArrayOutputStream responseBuilder = new ByteArrayOutputStream();
	    	
	    	// Keeps only the len bytes actually read. For example, a 50-byte body arrives as 24,
	    	// 24 and 2, and the last chunk must not carry 22 stale bytes. The body is decoded
	    	// whole, so a UTF-8 character split across two reads stays intact.
	    	while ((len = data.read(buffer)) != -1) {
	    		responseBuilder.write(buffer, 0, len);
	    	}
	    	
	    	// A body that is not JSON throws JSONException, which returns false.
	    	JSONObject jsonObj = new JSONObject(responseBuilder.toString(HTTP.UTF_8));
	    	
			// An "error" reply is a failure, except a duplicate: that status is already posted.
			// message tells the user which it was.
			if(!jsonObj.isNull("error")){
				message = jsonObj.getString("error");
				message = message + ".";
				if(message.contains("Status is a duplicate")){
					message = "Status is a duplicate.";
					return true;
				}
				else{
					return false;
				}
				
    		}
			else{
				message = "Status posted succesfully.";
				return true;
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} 
		catch (OAuthMessageSignerException e) {
			e.printStackTrace();
			return false;
		} 
		catch (OAuthExpectationFailedException e) {
			e.printStackTrace();
			return false;
		} 
		catch (OAuthCommunicationException e) {
			e.printStackTrace();
			return false;
		} 
		catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally {
			// Closes the connection and the response it was reading.
			mClient.getConnectionManager().shutdown();
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// pb is null only if onPreExecute did not run.
		if (pb!=null && pb.isShowing()) {
			pb.dismiss();
		}
		Toast.makeText(mcontext, message, Toast.LENGTH_SHORT).show();
		// Throws ClassCastException if the task was built with a non-Activity context. A tweet
		// that was not posted keeps its dialog open, with its text, to be sent again.
		Activity activity = (Activity) mcontext;
		if(result && activity instanceof TweetDialog){
			activity.finish();
		}
	}
	
	public HttpParams getParams() {
	    final HttpParams p = new BasicHttpParams();
	    HttpProtocolParams.setUseExpectContinue(p, false);
	    return p;
	}

}
