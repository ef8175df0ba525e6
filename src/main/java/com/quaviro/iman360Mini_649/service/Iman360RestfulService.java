package com.quaviro.iman360Mini_649.service;

import com.quaviro.iman360Mini_649.config.Iman360Config;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * One call to the comic site's RESTful service: set the URL, add the params, execute, then read
 * the response body. The HTTP status is not checked; a transport failure throws from execute.
 */
public class Iman360RestfulService {
	public enum ResuestMethod {
		GET, POST
	}

	private String url = null;
	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	private String response = null;

	public Iman360RestfulService() {
	}

	public Iman360RestfulService(String url) {
		this.url = url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	/**
	 * Drops the params added so far.
	 */
	public void reset() {
		params.clear();
	}

	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * POST sends the params form-encoded (UTF-8) as the body, GET puts them in the query string.
	 */
	public void execute(ResuestMethod method) throws Exception {
		HttpUriRequest request;
		if (method == ResuestMethod.POST) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request = post;
		} else {
			String getURL = url;
			if (!params.isEmpty()) {
				getURL += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params, "UTF-8");
			}
			request = new HttpGet(getURL);
		}

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, Iman360Config.connectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, Iman360Config.socketTimeOut);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse httpResponse = httpClient.execute(request);
			response = (httpResponse.getEntity() != null)
					? EntityUtils.toString(httpResponse.getEntity(), "UTF-8") : "";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * The body text of the last execute, null before any.
	 */
	public String getResponse() {
		return response;
	}
}
