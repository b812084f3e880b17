/*
 * Carries out hiding actions in a web view page. Except for the error handler, each action is
 * keyed by the page host from Utils.extractHost and looked up in ElemHideFilter. CSS rules are
 * wrapped in a script template, cookie and local-storage actions are applied one at a time, and a
 * bottom-fixed script runs for hosts flagged for it. Script templates are read from assets on
 * first use and kept in static fields for the rest of the process.
 */
package com.lenovo.browser.adterminator;

import android.text.TextUtils;

import com.lenovo.browser.adterminator.filters.ElemHideFilter;
import com.lenovo.browser.core.data.LeFileHelper;
import com.lenovo.webkit.LeCookieManager;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.Iterator;

public class ElemHideHelper {
   /**
    * Templates read lazily; while a field is still null, the asset is read again on the next call
    * that needs it.
    */
   public static String cssBlockScript = null;
   public static String bottomFixedScript = null;
   public static String onErrorScript = null;

   public static void injectOnErrorHandler(LeWebView webView) {
      if(webView != null) {
         if(onErrorScript == null) {
            onErrorScript = LeFileHelper.readAsset(webView.getContext(), "adterminator/onerrorhandler");
         }

         webView.loadUrl("javascript: " + onErrorScript);
      }

   }

   public static void injectCssBlock(LeWebView webView, String url) {
      if(webView != null && !TextUtils.isEmpty(url)) {
         // An unparseable URL yields an empty host, which is passed to the lookup as is.
         String host = Utils.extractHost(url);
         String cssBlock = ElemHideFilter.getCssForDomain(host);
         if(!TextUtils.isEmpty(cssBlock)) {
            if(cssBlockScript == null) {
               cssBlockScript = LeFileHelper.readAsset(webView.getContext(), "adterminator/cssblock");
            }

            if(!TextUtils.isEmpty(cssBlockScript)) {
               // The template must contain one %s, which receives the CSS text for this host.
               String script = String.format(cssBlockScript, new Object[]{cssBlock});
               webView.loadUrl("javascript: " + script);
            }
         }
      }

   }

   public static void injectCookies(LeWebView webView, String url) {
      if(webView != null && !TextUtils.isEmpty(url)) {
         String host = Utils.extractHost(url);
         ArrayList list = ElemHideFilter.getCookieActions(host);
         if(list != null && list.size() > 0) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
               String cookie = (String)iterator.next();
               // $gmttime$ is replaced with the current time in milliseconds since the epoch, so
               // each injection writes a fresh value.
               if(cookie != null && cookie.contains("$gmttime$")) {
                  long now = System.currentTimeMillis();
                  cookie = cookie.replace("$gmttime$", String.valueOf(now));
               }

               // Each action string is set as one cookie for the page URL.
               LeCookieManager.setCookie(webView.getContext(), url, cookie);
            }
         }
      }

   }

   public static void injectLocalStorage(LeWebView webView, String url) {
      if(webView != null && !TextUtils.isEmpty(url)) {
         String host = Utils.extractHost(url);
         ArrayList list = ElemHideFilter.getLocalActions(host);
         if(list != null && list.size() > 0) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
               String localStorage = (String)iterator.next();
               if(localStorage != null && localStorage.contains("$gmttime$")) {
                  long now = System.currentTimeMillis();
                  localStorage = localStorage.replace("$gmttime$", String.valueOf(now));
               }

               // The action text becomes the argument list of localStorage.setItem, so it must
               // already be JavaScript arguments, such as a quoted key and a quoted value
               // separated by a comma.
               String script = String.format("javascript: (function(){window.localStorage.setItem(%s)})()", new Object[]{localStorage});
               webView.loadUrl(script);
            }
         }
      }

   }

   public static void injectBottomFixed(LeWebView webView, String url) {
      if(webView != null && !TextUtils.isEmpty(url)) {
         String host = Utils.extractHost(url);
         boolean fix = ElemHideFilter.isBottomFixed(host);
         if(fix) {
            if(bottomFixedScript == null) {
               bottomFixedScript = LeFileHelper.readAsset(webView.getContext(), "adterminator/hidebottomfixed");
            }

            if(!TextUtils.isEmpty(bottomFixedScript)) {
               webView.loadUrl("javascript: " + bottomFixedScript);
            }
         }
      }

   }
}
