/*
 * POSTs the stored username and password as a URL-encoded form body to the given HTTPS URL, then
 * returns the response stream for MyDownloadTask to read.
 */
package com.lanvavia;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class Vpinuser extends MyDownloadTask {

	@Override
	public InputStream downloadUrl(String strUrl) throws IOException {

		java.io.InputStream is = null;
        java.net.URL url = null;
        HttpsURLConnection urlConnection = null;

        url = new java.net.URL(strUrl);
        urlConnection = (HttpsURLConnection) url.openConnection();
        urlConnection.setReadTimeout(10000 /* milliseconds */);
        urlConnection.setConnectTimeout(15000 /* milliseconds */);
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.connect();
        
        String userid = Vpin.send_user();
		String passwdid = Vpin.send_passwd();
		
		// The body is username=<u>&passwd=<p>, with each part URL-encoded so that "&" or "="
		// inside a value can't split fields. A null value makes URLEncoder.encode throw
		// NullPointerException.
		String data1 =  URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(userid, "UTF-8");	
	 	data1 += "&" + URLEncoder.encode("passwd", "UTF-8") + "=" + URLEncoder.encode(passwdid, "UTF-8");	
	        
	      OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
	         wr.write(data1);
	          wr.flush();
	        
	   is = urlConnection.getInputStream();
		   
        return is;
	}
	
}
