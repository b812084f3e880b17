package com.lenovo.lsf.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

class PsPushHttpRequest
{
  static final String TAG = "LENOVOIDSDK";
  private static boolean isSSL = true;
  private static final int DEFAULTTIMEOUT = 10000;

  public PsPushHttpRequest(boolean account)
  {
  }

  @SuppressWarnings("static-access")
private boolean isWap(Context con)
  {
    boolean rtn = false;
    try
    {
      ConnectivityManager cm = 
        (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm == null)
      {
        rtn = false;
      }
      else
      {
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
        {
          rtn = false;
        }
        else
        {
          boolean isMobile = "mobile".equals(info.getTypeName().toLowerCase());
          if ((isMobile) && (info.getExtraInfo().toLowerCase().indexOf("wap") > 0))
          {
            rtn = true;
          }
          else
          {
            rtn = false;
          }
        }
      }
    }
    catch (Exception e)
    {
      rtn = false;
    }
    return rtn;
  }

  public PsPushHttpReturn executeHttpGet(Context context, String url)
  {
    PsPushHttpReturn rtn = new PsPushHttpReturn();

    if (PsLogUtil.getDebugLevel(context) > 0)
      Log.i("LENOVOIDSDK", "URL: " + url.replace("https://", "http://"));
    int rcode;
    String responbody;
    try {
      String tmpURL = url.replaceAll(" ", "%20");

      HttpParams httpParameters = new BasicHttpParams();

      HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);

      HttpConnectionParams.setSoTimeout(httpParameters, 10000);

      HttpClientParams.setRedirecting(httpParameters, true);

      DefaultHttpClient httpClient = 
        new DefaultHttpClient(httpParameters);
      HttpGet getRequest = new HttpGet(tmpURL);

      HttpResponse response = httpClient.execute(getRequest);

      rcode = response.getStatusLine().getStatusCode();
      if (PsLogUtil.getDebugLevel(context) > 0) {
        Log.i("LENOVOIDSDK", "ResponseCode: " + String.valueOf(rcode));
      }
      responbody = EntityUtils.toString(response.getEntity());
      if (PsLogUtil.getDebugLevel(context) > 0) {
        Log.i("LENOVOIDSDK", "Responsebody: " + responbody);
      }

      httpClient.getConnectionManager().shutdown();

      rtn.setCode(rcode);
      rtn.setBody(responbody);
      rtn.setReader(new StringReader(responbody));
    }
    catch (Exception e)
    {
    	Log.i("LENOVOIDSDK", "PsPushHttpRequest.executeHttpGet() Exception : " + e.getMessage());
      rtn.setBody("");
      rtn.setReader(new StringReader(""));
    }

    return rtn;
  }

  public PsPushHttpReturn executeHttpGetInputStream(Context context, String url) {
    PsPushHttpReturn rtn = new PsPushHttpReturn();

    rtn.setCode(-1);

    if (PsLogUtil.getDebugLevel(context) > 0)
      Log.i("LENOVOIDSDK", "URL: " + url);
    int rcode;
    byte[] body = null;
    try {
      String tmpURL = url.replaceAll(" ", "%20");

      HttpParams httpParameters = new BasicHttpParams();

      HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);

      HttpConnectionParams.setSoTimeout(httpParameters, 10000);

      HttpClientParams.setRedirecting(httpParameters, true);

      DefaultHttpClient httpClient = 
        new DefaultHttpClient(httpParameters);
      HttpGet getRequest = new HttpGet(tmpURL);

      HttpResponse response = httpClient.execute(getRequest);

      rcode = response.getStatusLine().getStatusCode();
      if (PsLogUtil.getDebugLevel(context) > 0) {
        Log.i("LENOVOIDSDK", "ResponseCode: " + String.valueOf(rcode));
      }
      body = EntityUtils.toByteArray(response.getEntity());

      httpClient.getConnectionManager().shutdown();

      rtn.setCode(rcode);
      rtn.setStream(new ByteArrayInputStream(body));
    }
    catch (Exception e)
    {
    	Log.i("LENOVOIDSDK", "PsPushHttpRequest.executeHttpGetInputStream() Exception :" + e.getMessage());

      body = new byte[1];
      body[0] = 0;

      rtn.setStream(new ByteArrayInputStream(body));
    }

    return rtn;
  }

  public PsPushHttpReturn executeHttpPost(Context context, String url, String body, String contentType)
  {
    PsPushHttpReturn rtn = new PsPushHttpReturn();

    if (PsLogUtil.getDebugLevel(context) > 0) {
      Log.i("LENOVOIDSDK", "URL: " + url.replace("https://", "http://"));
      if ((body != null) && ((!body.contains("password=")) && 
        (!body.contains("onekpass="))))
      {
        Log.i("LENOVOIDSDK", "POST: " + body);
      }
    }
    int rcode;
    String responbody;
    try {
      String tmpURL = url.replaceAll(" ", "%20");
      String tmpbody = body;
      if (body != null) {
        tmpbody = body.replaceAll(" ", "%20");
      }

      HttpParams httpParameters = new BasicHttpParams();

      HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);

      HttpConnectionParams.setSoTimeout(httpParameters, 10000);

      HttpClientParams.setRedirecting(httpParameters, true);

      DefaultHttpClient httpClient = 
        new DefaultHttpClient(httpParameters);
      HttpPost postRequest = new HttpPost(tmpURL);

      postRequest.addHeader("Content-Type", contentType);
      StringEntity param = new StringEntity(tmpbody);
      postRequest.setEntity(param);

      HttpResponse response = httpClient.execute(postRequest);

      rcode = response.getStatusLine().getStatusCode();
      
      if (PsLogUtil.getDebugLevel(context) > 0) {
        Log.i("LENOVOIDSDK", "ResponseCode: " + String.valueOf(rcode));
      }
      responbody = EntityUtils.toString(response.getEntity());
      if (PsLogUtil.getDebugLevel(context) > 0) {
        Log.i("LENOVOIDSDK", "Responsebody: " + responbody);
      }
      
      Log.i("pushdebug", "ResponseCode: " + String.valueOf(rcode));      
      Log.i("pushdebug", "Responsebody: " + responbody);
      
      httpClient.getConnectionManager().shutdown();

      rtn.setCode(rcode);
      rtn.setBody(responbody);
      rtn.setReader(new StringReader(responbody));
    }
    catch (Exception e)
    {
    	Log.i("LENOVOIDSDK", "PsPushHttpRequest.executeHttpPost() Exception : " + e.getMessage());
      rtn.setBody("");
      rtn.setReader(new StringReader(""));
    }

    return rtn;
  }

  @SuppressWarnings("deprecation")
public PsPushHttpReturn executeHttpsGet(Context context, String url)
  {
    int rcode;
    String responbody;
    PsPushHttpReturn rtn = new PsPushHttpReturn();

    if (PsLogUtil.getDebugLevel(context) > 0) {
      Log.i("LENOVOIDSDK", "URL: " + url);
    }
    if (isWap(context))
    {
      Log.i("LENOVOIDSDK", "Connect is WAP");
      rtn = executeHttpGet(context, url);
    }
    else {
      if (!isSSL)
      {
        Log.i("LENOVOIDSDK", "Can not SSL");
        rtn = executeHttpGet(context, url);
      }
      else
      {
        DefaultHttpClient httpClient = null;
        try
        {
          url = url.replaceAll(" ", "%20");

          httpClient = new DefaultHttpClient();
          HttpProtocolParams.setUserAgent(httpClient.getParams(), "Android-Push/0.1");

          HttpGet getRequest = new HttpGet(url);

          HttpResponse response = httpClient.execute(getRequest);

          rcode = response.getStatusLine().getStatusCode();
          responbody = EntityUtils.toString(response.getEntity());

          rtn.setCode(rcode);
          rtn.setBody(responbody);
          rtn.setReader(new StringReader(responbody));

          if (PsLogUtil.getDebugLevel(context) > 0) {
            Log.i("LENOVOIDSDK", "ResponseCode: " + String.valueOf(rcode));
          }
          if (PsLogUtil.getDebugLevel(context) > 0) {
            Log.i("LENOVOIDSDK", "Responsebody: " + responbody);
          }

        }
        catch (Exception e) {
        	 Log.i("LENOVOIDSDK", "PsPushHttpRequest.executeHttpsGet() Exception : " + e.getMessage());
          if ((e instanceof SSLHandshakeException))
            rtn.setCode(-2);
          else {
            rtn.setCode(-1);
          }
          rtn.setBody("");
          rtn.setReader(new StringReader(""));
        } finally {
          if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
          }
        }
      }
    }

    return rtn;
  }

  @SuppressWarnings("deprecation")
public PsPushHttpReturn executeHttpsPost(Context context, String url, String body, String contentType)
  {
    int rcode;
    String responbody;
    PsPushHttpReturn rtn = new PsPushHttpReturn();

    if (PsLogUtil.getDebugLevel(context) > 0) {
      Log.i("LENOVOIDSDK", "URL: " + url);
      if ((body != null) && ((!body.contains("password=")) && 
        (!body.contains("onekpass="))))
      {
        Log.i("LENOVOIDSDK", "POST: " + body);
      }
    }
    if (isWap(context))
    {
      Log.i("LENOVOIDSDK", "Connect is WAP");
      rtn = executeHttpPost(context, url, body, contentType);
    }
    else {
      if (!isSSL)
      {
        Log.i("LENOVOIDSDK", "Can not SSL");
        rtn = executeHttpPost(context, url, body, contentType);
      }
      else
      {
        DefaultHttpClient httpClient = null;
        try
        {
          String tmpURL = url.replaceAll(" ", "%20");
          String tmpbody = body.replaceAll(" ", "%20");

          httpClient = new DefaultHttpClient();
          HttpProtocolParams.setUserAgent(httpClient.getParams(), "Android-Push/0.1");

          HttpPost postRequest = new HttpPost(tmpURL);

          postRequest.addHeader("Content-Type", contentType);
          StringEntity param = new StringEntity(tmpbody);
          postRequest.setEntity(param);

          HttpResponse response = httpClient.execute(postRequest);

          rcode = response.getStatusLine().getStatusCode();
          responbody = EntityUtils.toString(response.getEntity());

          rtn.setCode(rcode);
          rtn.setBody(responbody);
          rtn.setReader(new StringReader(responbody));
          
          Log.i("pushdebug", "ResponseCode: " + String.valueOf(rcode));
          Log.i("pushdebug", "Responsebody: " + responbody);

          if (PsLogUtil.getDebugLevel(context) > 0) {
            Log.i("LENOVOIDSDK", "ResponseCode: " + String.valueOf(rcode));
          }
          if (PsLogUtil.getDebugLevel(context) > 0) {
            Log.i("LENOVOIDSDK", "Responsebody: " + responbody);
          }

        }
        catch (Exception e)
        {
        	Log.i("LENOVOIDSDK", "PsPushHttpRequest.executeHttpsPost() Exception : " + e.getMessage());

          if ((e instanceof SSLHandshakeException))
            rtn.setCode(-2);
          else {
            rtn.setCode(-1);
          }
          rtn.setBody("");
          rtn.setReader(new StringReader(""));
        } finally {
          if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
          }
        }
      }
    }

    return rtn;
  }
}
