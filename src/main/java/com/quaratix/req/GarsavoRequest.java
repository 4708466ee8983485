/*
 * Runs HTTP GET requests with Apache HttpClient, returning either the whole body as a String or
 * the open body stream. Each call rebuilds the client and request in initHttp; these, the response
 * and the read buffer are fields, so concurrent calls on one object share them. Failures are
 * printed and give an empty string or null instead of throwing.
 */
package com.quaratix.req;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GarsavoRequest {
	
	private HttpClient client;
	private HttpGet req;
	private HttpResponse res;
	private byte[] buffer = new byte[10024];
	private int bufferLength = 0;
	public String tag = "GarsavoRequest";
	
	public String makeRequest(String url) {
		String s = "";
		try {
			initHttp();
			req.setURI(new URI(url));
			res = client.execute(req);
			InputStream in = res.getEntity().getContent();
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			try {
				// read returns -1 at end of stream; each pass copies up to 10024 bytes into the
				// output buffer.
				while((bufferLength = in.read(buffer)) > 0) {
					bao.write(buffer, 0 , bufferLength);
				}
				bao.close();
			} finally {
				in.close();
			}
			
			//now make string
			s = new String(bao.toByteArray());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	@SuppressWarnings("resource")
	private String convertStreamToString(java.io.InputStream is) {
	    java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
	    return s.hasNext() ? s.next() : "";
	} 

	/**
	 * The caller owns the returned stream and must close it; it is null on any failure.
	 */
	public InputStream makeFileRequest(String url) {
		InputStream in = null;
		try {
			initHttp();
			req.setURI(new URI(url));
			res = client.execute(req);
			in = res.getEntity().getContent();
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	private void initHttp() throws Exception {
		HttpParams param = new BasicHttpParams();
		param.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, org.apache.http.HttpVersion.HTTP_1_1);
		param.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		// 20000 ms limits both the time to connect and the wait between data packets.
		HttpConnectionParams.setConnectionTimeout(param, 20000);
		HttpConnectionParams.setSoTimeout(param, 20000);
		client = new DefaultHttpClient(param);
		req = new HttpGet();
	}
}
