/*
 * Runs one HTTP request described by the task's fields and reports the outcome through
 * mAsyncCallback. Before run(), nameValueParams must hold a "url" entry, which becomes the base
 * URL, and may hold a "Set-cookie" map. run() checks connectivity, moves cookies into the default
 * CookieHandler, and for POST sends the remaining parameters as a JSON body. It then maps the
 * status code: 200 succeeds with the body text, 301 or 302 reruns against the Location header, and
 * any other code fails with a VZException built from the error body.
 */
package com.telvobex.mobility.framework.task;

import com.telvobex.mobility.framework.ResponseString;

import com.telvobex.mobility.framework.VZCloudConfig;
import com.telvobex.mobility.framework.VZCloudServiceHelper;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.exception.NetworkNotAvailableException;
import com.telvobex.mobility.framework.logger.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class VZAbstractCloudTask extends VZAbstractSyncableCancellableTask {
	
	public String tag = VZAbstractCloudTask.class.getSimpleName();	
	
	public String baseURL = "https://login.acme.example/";
	
	public String webApi;

	/**
	 * Shared with cancel(), which disconnects it from another thread. Each redirect rerun replaces
	 * it with a new connection.
	 */
	public HttpURLConnection urlConnection = null;
	
	public VZNetworkManager networkManager;
	
	public String requestType;
	
	public boolean customCookie = false ;
	
	public HashMap<String, Object> nameValueParams;

	/**
	 * Holds every Location followed in the current chain of nested run() calls so that a repeat
	 * can be detected. Each run() clears it on exit.
	 */
	private final Set<String> redirectedUrls = new HashSet<String>();

	public VZAbstractCloudTask(VZAbstractTaskType taskType, VZNetworkManager networkManager) {
		
		super(taskType);
		
		this.networkManager = networkManager;
	}
	
	public String getWebApi() {
		
		return webApi;
	}

	public String getBaseURL() {
		
		return baseURL;
	}
	
	public HashMap<String, Object> getNameValueParams() {
		
		return nameValueParams;
	}
	
	public VZNetworkManager getNetworkManager() {
		
		return networkManager;
	}
	
	public String getRequestType() {
		
		return requestType;
	}

	public URL getURL() throws MalformedURLException {
		
		return new URL(getBaseURL() + getWebApi());
	}
	
	public boolean isSetCustomCookie() {
		return customCookie;
	}

	/**
	 * Only JSON object text passes. An array such as "[1]", or plain text, makes the JSONObject
	 * constructor throw, and the method returns false.
	 */
	public boolean isValidJSONFormat(String strJson) {
		boolean valid = false;
		 
		 try {
			 new JSONObject(strJson);
			 valid = true; 
		 } catch(JSONException ex) {
			ex.printStackTrace();
		 }
		return valid;
	}
	
	@Override
	public void run() {
		
		// Connectivity is checked only when a network manager was supplied; with none, the request
		// is attempted anyway.
		if(networkManager != null && !networkManager.isOnline()) {
			mAsyncCallback.onFailure(new NetworkNotAvailableException());
			return;
		}
		
		// Starts as 400 so that an exception before any response arrives, such as a missing "url"
		// parameter, is reported with status 400.
		int responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
		try {

			Object baseUrl = nameValueParams.remove("url");
			
			setBaseURL(baseUrl.toString());

			// Must come after setBaseURL, because the cookie URI is built from the base URL just
			// set.
			setCookie();
			
			Log.d(tag, "URL : "+getURL().toString());
			urlConnection = (HttpURLConnection) getURL().openConnection();
			
			urlConnection.setRequestMethod(requestType);
			urlConnection.setConnectTimeout(15000);

			Log.i(tag, "Requst type : " + requestType);

			// Only POST sends a body. For other methods the remaining parameters are not sent.
			if (requestType.equalsIgnoreCase(VZCloudConfig.REQUEST_TYPE.POST.name())) {
				
				urlConnection.setRequestProperty("Content-Type", "application/json");
				urlConnection.setDoOutput(true);
				if (networkManager != null)
					urlConnection.setRequestProperty("User-Agent", VZCloudServiceHelper.getUserAgent(networkManager.getContext()));
				DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
				String urlParameters = VZCloudServiceHelper.getPayloadJson(nameValueParams);			
				outputStream.write(urlParameters.getBytes("UTF-8"));
				outputStream.flush();
				outputStream.close();
			} else {
				
				if (networkManager != null)
					urlConnection.setRequestProperty("User-Agent", VZCloudServiceHelper.getUserAgent(networkManager.getContext()));
			}
			Log.d(tag, "User Agent : "+urlConnection.getRequestProperty("User-Agent"));
			urlConnection.connect();

			try {
				responseCode = urlConnection.getResponseCode();
				Log.d(tag, "response code : "+responseCode);
			} catch (IOException e) {
				responseCode = urlConnection.getResponseCode();
			}
			
			Log.i(tag, ">>>>>>>>> Response Headers ==> " + getURL());

			logResponseHeaders(urlConnection.getHeaderFields());
			String message = urlConnection.getResponseMessage();
			Log.i(tag, "response : " + responseCode + " , " + message);

			if (responseCode != HttpURLConnection.HTTP_OK) {

				// Only 301 and 302 are followed. If the Location header is absent, control falls
				// through and the body is read as on success.
				if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					// Follow the redirect by running again against the new location
					String newUrl = urlConnection.getHeaderField("Location");

					if (newUrl != null) {

						// Trace: the first request to A redirects to B, and B is stored. B
						// redirects to A, and A is stored. A redirects to B again, so the add
						// fails and the IOException is reported from the outer catch with that
						// response's status.
						if (!redirectedUrls.add(newUrl)) {
							throw new IOException("Redirect loop at " + newUrl);
						}
						// The Location URL is used whole, so webApi is cleared. Each rerun can
						// redirect again, but a location already visited ends the request.
						nameValueParams.put("url", newUrl);
						setWebAPI("");
						urlConnection.disconnect();
						// The nested run() reports the outcome itself. This call just returns, and
						// its finally clears the set again and disconnects the newest connection,
						// which the nested call has already closed.
						run();
						return;
					}
				} else {
					VZException exception = new VZException();
					String response = null;
					try {
						response = VZCloudServiceHelper.toString(urlConnection.getErrorStream());
					} catch (Exception e) {
						// Fail safe mechanism
						response =  VZCloudServiceHelper.toString(urlConnection.getInputStream());
					}
					Log.d("Acme","response ==> " + getURL().toExternalForm() + ":\n " + response);
					// A JSON object body fills the exception's own fields. Any other text is kept
					// as the raw response, with the status code used as the error code.
					if (isValidJSONFormat(response)) {
						exception.setPropertiesFromString(response);
					} else {
						exception.setErrorCode(responseCode);
						exception.setResponseObject(new ResponseString(response));
					}
					mAsyncCallback.onFailure(exception);
					return;
				}
			}
			
			String response = VZCloudServiceHelper.toString(urlConnection.getInputStream());
			Log.d(tag,"response ==> " + getURL().toExternalForm() + ":\n " + response);
			mAsyncCallback.onSuccess(new ResponseString(response));

		} catch (Exception e) {
			e.printStackTrace();
			// After cancel(), any exception, such as one caused by the disconnect, is not
			// reported.
			if(!isCancelled())
				throwVZException(responseCode, e);
		}  finally {
			redirectedUrls.clear();
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	@Override
	public void cancel() {
	
		super.cancel();
		
		// The flag is set first, so a failure the disconnect causes in run() is dropped. The
		// disconnect itself runs on a new thread rather than the caller's.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					if(urlConnection != null)
						urlConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void setBaseURL(String baseURL) {
		
		this.baseURL = baseURL;
	}

	/*
	 * Setting Cookie and remove it from Parameter List 
	 */
	
	public void setCookie() {
		
		Object cookies = null;
		// The "Set-cookie" entry is removed whether or not customCookie is set, so it never
		// reaches the POST body.
		if(nameValueParams != null && nameValueParams.containsKey("Set-cookie")){
			cookies = nameValueParams.remove("Set-cookie");
		}
		
		if(customCookie) {
			
			try {
				// A CookieManager is installed as the process-wide default if none exists, and
				// HttpURLConnection reads cookies from that default.
				if(CookieHandler.getDefault() == null)
					CookieHandler.setDefault(new CookieManager());
				
				if(cookies != null) {
					if(((HashMap<String,String>)cookies).isEmpty() == false) {
						URI uri  = URI.create(getBaseURL());
						Map<String, List<String>> map = VZCloudServiceHelper.createRequestCookieFromMap((HashMap<String, String>) cookies);
						Log.d(tag, "Cookie URI : "+uri.toASCIIString());
						CookieManager.getDefault().put(uri, map);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} 	
		}
	}

	public void setNameValueParams(HashMap<String, Object> nameValueParams) {
		
		this.nameValueParams = nameValueParams;
	}
	
	public void setRequestType(String requestType) {
		
		this.requestType = requestType;
	}
	
	public void setSetCustomCookie(boolean isSetCustomCookie) {
		this.customCookie = isSetCustomCookie;
	}
	
	public void setWebAPI(String webApi) {
		
		this.webApi = webApi;
	}
	
	public void throwVZException(int rspCode, Exception e) {
		
		VZException vzException = new VZException(e);
		vzException.setStatusCode(rspCode);
		mAsyncCallback.onFailure(vzException);
	}
	
	public void throwVZException(int rspCode, Exception e, long totalBytesConsumed, File file) {
		
		VZFileUtils.deleteFolderRecursively(file.getAbsolutePath());
		throwVZException(rspCode, e, totalBytesConsumed);
	}

	public void throwVZException(int rspCode, Exception e, long totalBytesConsumed) {
		
		VZException vzException = new VZException(e);
		vzException.setStatusCode(rspCode);
		vzException.setTotalBytesConsumed(totalBytesConsumed);
		mAsyncCallback.onFailure(vzException);
	}

	/**
	 * Set-Cookie values print as <hidden>. HttpURLConnection lists the status line under a null
	 * key, which prints as "null".
	 */
	public final void logResponseHeaders(Map<String, List<String>> stringListMap) {
		if (stringListMap == null) {
			return;
		}

		StringBuilder builder = new StringBuilder();
		Set<String> keys = stringListMap.keySet();
		builder.append("{ ");
		for (String key : keys) {
			builder.append("\t");
			builder.append(key);
			builder.append(": ");
			// Cookie values carry the session and are kept out of the log
			boolean hidden = "Set-Cookie".equalsIgnoreCase(key);
			for (String value : stringListMap.get(key)) {
				builder.append(hidden ? "<hidden>" : value);
				builder.append("\n");
			}
		}
		builder.append(" }");
		Log.d(tag, builder.toString());
	}

}
