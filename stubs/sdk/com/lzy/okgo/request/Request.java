/*
 * Stand-in for OkGo's GET/POST request builders (com.lzy.okgo.request); not the real library.
 * A small working HTTP client over HttpURLConnection.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: GET sends the params as the query string, POST as a url-encoded form.
 * execute() runs it on its own thread and calls back on the main thread.
 */
public class Request<T>
{
	private static final String TAG = "OkGo";

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";

	private static final int TIMEOUT_MS = 15000;

	private final String mMethod;
	private final String mUrl;
	private Object mTag;
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public Request(String method, String url)
	{
		mMethod = method;
		mUrl = url;
	}

	/**
	 * The tag is used here only in the failure log. Real OkGo also uses it to cancel pending
	 * requests by tag, which this stub cannot do.
	 */
	public Request<T> tag(Object tag)
	{
		mTag = tag;
		return this;
	}

	public Request<T> headers(HttpHeaders headers)
	{
		if (headers != null)
		{
			mHeaders.putAll(headers.toMap());
		}
		return this;
	}

	public Request<T> params(Map<String, String> params)
	{
		if (params != null)
		{
			for (Map.Entry<String, String> e : params.entrySet())
			{
				if (e.getKey() != null)
				{
					mParams.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
		}
		return this;
	}

	public void execute(final StringCallback callback)
	{
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Response<String> response;
				try
				{
					response = send();
				}
				catch (Exception e)
				{
					Log.w(TAG, mMethod + " " + mUrl + " (tag " + mTag + ") failed: " + e);
					response = new Response<String>(-1, null);
				}

				final Response<String> result = response;
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (callback == null)
						{
							return;
						}
						if (result.code() >= 200 && result.code() < 300)
						{
							callback.onSuccess(result);
						}
						else
						{
							callback.onError(result);
						}
					}
				});
			}
		}, "OkGo-" + mMethod).start();
	}

	private Response<String> send() throws IOException
	{
		String query = encodeParams();
		String url = mUrl;
		if (METHOD_GET.equals(mMethod) && !query.isEmpty())
		{
			url = url + (url.contains("?") ? "&" : "?") + query;
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setRequestMethod(mMethod);
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setUseCaches(false);
			for (Map.Entry<String, String> e : mHeaders.entrySet())
			{
				conn.setRequestProperty(e.getKey(), e.getValue());
			}

			if (METHOD_POST.equals(mMethod))
			{
				byte[] form = query.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(form.length);
				OutputStream out = conn.getOutputStream();
				try
				{
					out.write(form);
				}
				finally
				{
					out.close();
				}
			}

			int code = conn.getResponseCode();
			InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
			String body = (in == null) ? "" : readText(in, charsetOf(conn.getContentType()));
			return new Response<String>(code, body);
		}
		finally
		{
			conn.disconnect();
		}
	}

	private String encodeParams() throws UnsupportedEncodingException
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : mParams.entrySet())
		{
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String charsetOf(String contentType)
	{
		if (contentType != null)
		{
			for (String part : contentType.split(";"))
			{
				String p = part.trim();
				if (p.toLowerCase().startsWith("charset="))
				{
					return p.substring("charset=".length()).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private static String readText(InputStream in, String charset) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
			{
				out.write(buf, 0, n);
			}
			try
			{
				return out.toString(charset);
			}
			catch (UnsupportedEncodingException e)
			{
				return out.toString("UTF-8");
			}
		}
		finally
		{
			in.close();
		}
	}
}
