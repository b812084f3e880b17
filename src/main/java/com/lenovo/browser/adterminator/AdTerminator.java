/*
 * Blocks ad requests and injects page-cleanup actions into web views, gated by a user setting that
 * the request and injection methods re-read on every call. init loads one rule subscription (a
 * downloaded file if it exists, otherwise a bundled asset) and a host whitelist file, each parsed
 * on its own low-priority thread. Rules and whitelist entries therefore appear some time after
 * init returns, and calls made before then see empty state. Parsed subscriptions go into the
 * shared Matcher that shouldBlockRequest consults through matchUrl, and the inject methods hand
 * page URLs to ElemHideHelper unless the page host is whitelisted. getInstance creates one
 * instance lazily and returns it on every later call.
 */
package com.lenovo.browser.adterminator;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.data.LeFileHelper;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.webkit.LeWebView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

public class AdTerminator {
   /**
    * Rule subscription that init prefers over the bundled asset; it is used only if this file
    * exists when init runs.
    */
   public static final String kernelPath = LeFileManager.getFilesDirPath() + "/kernel.dat";
   /**
    * Whitespace-separated host list that init loads into hostWhitelist.
    */
   public static final String kernelExtraPath = LeFileManager.getFilesDirPath() + "/kernel_extra.dat";
   private static AdTerminator instance = null;
   /**
    * Keyword index over the rules of every attached subscription; attachSubscription fills it from
    * worker threads and matchUrl reads it.
    */
   private Matcher matcher = new Matcher();
   /**
    * Subscriptions attached so far, scanned by hasSubscription so the same file path or asset name
    * is not parsed twice.
    */
   private ArrayList subscriptions = new ArrayList();
   /**
    * Exact host names whose pages skip injection and whose frames' requests are never blocked.
    * loadHostList's worker adds to it while holding this object's lock, which isWhitelistedHost
    * also takes.
    */
   HashSet hostWhitelist = new HashSet();

   // Loads a subscription either from a file path or from an asset on a background thread.
   private void addSubscriptionAsync(final Context context, final String url, final String assetName) {
      // A null context makes the call do nothing. When both url and assetName are non-empty, the
      // file path wins.
      if(context != null) {
         Log.d("AdTerminator", "about to add subscription: ");
         long startTime = System.currentTimeMillis();
         Thread thread = new Thread(new SafeRunnable() {
            @Override
            public void runSafely() {
               String name = null;
               long startTime = System.currentTimeMillis();
               String subscriptionContent;
               if(!TextUtils.isEmpty(url)) {
                  // The duplicate check runs on the worker thread against subscriptions attached
                  // by loads that have already finished.
                  if(AdTerminator.this.hasSubscription(url)) {
                     Log.d("AdTerminator", "already has this subscription loaded");
                     return;
                  }

                  subscriptionContent = LeFileHelper.readFile(url);
                  name = url;
               } else if(!TextUtils.isEmpty(assetName)) {
                  if(AdTerminator.this.hasSubscription(assetName)) {
                     Log.d("AdTerminator", "already has this subscription loaded");
                     return;
                  }

                  subscriptionContent = LeFileHelper.readAsset(context, assetName);
                  name = assetName;
               } else {
                  subscriptionContent = null;
               }

               // Null or empty content attaches nothing, so the name is not recorded and a later
               // load under the same name is tried again.
               if(!TextUtils.isEmpty(subscriptionContent)) {
                  Subscription sub = new Subscription(subscriptionContent, name);
                  AdTerminator.this.attachSubscription(sub);
               }

               long endTime = System.currentTimeMillis();
               Log.d("AdTerminator", "real parse subscription time: " + (endTime - startTime));
            }
         });
         // Parsing runs at minimum thread priority. The time logged below covers only creating and
         // starting the thread, not the parse.
         thread.setPriority(Thread.MIN_PRIORITY);
         thread.start();
         long endTime = System.currentTimeMillis();
         Log.d("AdTerminator", "add subscription time: " + (endTime - startTime));
      }
   }

   /**
    * Keeps the two structures in step: each attached subscription is remembered for duplicate
    * checks and indexed for matching.
    */
   private void attachSubscription(Subscription subscription) {
      this.subscriptions.add(subscription);
      this.matcher.addSubscription(subscription);
   }

   public static AdTerminator getInstance() {
      if(instance == null) {
         instance = new AdTerminator();
      }

      return instance;
   }

   /**
    * Returns true when the URL's host is in the whitelist, and also when the URL cannot be parsed,
    * because host then stays null and result keeps its initial true. Callers therefore skip
    * injection for unparseable URLs.
    */
   private boolean isUrlWhitelisted(String url) {
      String host = null;
      boolean result = true;

      try {
         host = (new URL(url)).getHost();
      } catch (Exception e) {
      }

      if(host != null) {
         result = this.isWhitelistedHost(host);
      }

      return result;
   }

   private boolean isEnabled() {
      // The setting is read on each call, so switching it off stops blocking and injection without
      // reloading any rules.
      return (Boolean)LeSettingManager.getInstance().getItem(6).getValue2();
   }

   /**
    * True only for a non-https page whose host contains one fixed substring. A null web view, an
    * empty URL or a parse failure gives false.
    */
   private boolean isSpecialSite(LeWebView webView) {
      boolean result = false;
      if(webView != null) {
         String url = webView.getCurrUrl();
         if(!TextUtils.isEmpty(url)) {
            try {
               URL parsedUrl = new URL(url);
               if(!parsedUrl.getProtocol().equals("https") && parsedUrl.getHost().contains("3g.163.com")) {
                  result = true;
               }
            } catch (Exception e) {
            }
         }
      }

      return result;
   }

   /**
    * Exact match only, with no walk up to parent domains. One fixed host always counts, plus any
    * host loaded from the whitelist file; the lock keeps reads from overlapping the loader
    * thread's additions.
    */
   private synchronized boolean isWhitelistedHost(String host) {
      return host.equals("wap.se7c.com") || this.hostWhitelist.contains(host);
   }

   /**
    * Linear scan by name; a subscription with an empty name never matches.
    */
   final boolean hasSubscription(String name) {
      boolean subscriptionGot = false;
      if(this.subscriptions.size() != 0) {
         for(int i = 0; i < this.subscriptions.size(); ++i) {
            Subscription subs = (Subscription)this.subscriptions.get(i);
            if(subs != null && subs.matchesName(name)) {
               subscriptionGot = true;
               break;
            }
         }
      }

      return subscriptionGot;
   }

   private synchronized void loadHostList(final Context context, final String path) {
      // Once any host has been added, the call does nothing and the file is not read again.
      if(this.hostWhitelist.size() > 0) {
         Log.d("AdTerminator", "FHWL is already loaded!");
      } else {
         Thread thread = new Thread(new SafeRunnable() {
            @Override
            public void runSafely() {
               long startTime = System.currentTimeMillis();
               String content = null;
               if(!TextUtils.isEmpty(path)) {
                  content = LeFileHelper.readFile(path);
               }

               if(!TextUtils.isEmpty(content)) {
                  // Hosts are separated by spaces, CR or LF, and the set drops repeats. For
                  // example, "a.com b.com\na.com" adds two hosts.
                  StringTokenizer tokens = new StringTokenizer(content, " \r\n", false);

                  while(tokens.hasMoreTokens()) {
                     String token = tokens.nextToken();
                     // Each add takes the object's lock so isWhitelistedHost never reads the set
                     // mid-update.
                     synchronized(AdTerminator.this) {
                        AdTerminator.this.hostWhitelist.add(token);
                     }
                  }
               }

               long endTime = System.currentTimeMillis();
               Log.d("AdTerminator", "real parse FHWL time: " + (endTime - startTime));
            }
         });
         thread.setPriority(Thread.MIN_PRIORITY);
         thread.start();
      }

   }

   public void init(Context context) {
      if(!this.isEnabled()) {
         Log.d("AdTerminator", "settings is off, not init!");
      } else {
         // Falls back to the bundled asset only when the downloaded file is absent. A present but
         // empty file still blocks the fallback and then yields no rules.
         if(!this.loadSubscription(context, kernelPath)) {
            this.loadSubscriptionAsset(context, "adterminator/abp_block_rules");
         }

         this.loadHostFile(context, kernelExtraPath);
      }

   }

   public void injectOnErrorHandler(LeWebView webView) {
      // The error handler script is injected only on the page that isSpecialSite picks out.
      if(this.isEnabled() && this.isSpecialSite(webView)) {
         ElemHideHelper.injectOnErrorHandler(webView);
      }

   }

   public void injectCssBlock(LeWebView webView, String url) {
      if(this.isEnabled()) {
         // Skips injection when the page host is whitelisted or the URL does not parse; the
         // cookie, local-storage and bottom-fixed injections use the same gate.
         if(this.isUrlWhitelisted(url)) {
            Log.d("AdTerminator/mercury", "injectElemHideCSS: skip url " + url);
         } else {
            ElemHideHelper.injectCssBlock(webView, url);
         }
      }

   }

   /**
    * Returns true as soon as the file exists. Parsing happens later on a worker thread, so true
    * does not mean the rules are usable yet.
    */
   public boolean loadSubscription(Context context, String path) {
      boolean subscriptionGot = false;
      if(context != null && !TextUtils.isEmpty(path)) {
         File sub = new File(path);
         if(sub.exists()) {
            this.addSubscriptionAsync(context, path, (String)null);
            subscriptionGot = true;
         }
      }

      return subscriptionGot;
   }

   public boolean matchUrl(String url, String elemType, String origin, boolean thirdParty) {
      long startTime = System.currentTimeMillis();
      // Only the first 50 characters are matched and used in the cache key. For example, a
      // 120-character URL is judged by its first 50, so two URLs sharing that prefix get the same
      // answer for the same type, origin and third-party flag.
      String shortUrl = url.substring(0, Math.min(50, url.length()));
      boolean result = this.matcher.matches(shortUrl, elemType, origin, thirdParty);
      long endTime = System.currentTimeMillis();
      Log.d("AdTerminator", "match time: " + (endTime - startTime));
      if(result) {
         Log.d("AdTerminator", "matched url: " + shortUrl);
      }

      return result;
   }

   public boolean shouldBlockRequest(String url, String frameOrigin, int type, boolean thirdParty) {
      boolean blocked = false;
      // Blocks only when the setting is on, the type number is not 0 (which typeName maps to
      // DOCUMENT), the request is third-party, the frame origin is not an exactly whitelisted
      // host, and the matcher hits. A null frameOrigin passes the whitelist test but then fails
      // Matcher.matches, which rejects an empty origin, so such requests are not blocked.
      if(this.isEnabled() && type != 0 && thirdParty && (frameOrigin == null || !this.isWhitelistedHost(frameOrigin)) && this.matchUrl(url, ContentType.typeName(type), frameOrigin, thirdParty)) {
         Logger.log("block url! type: " + type + ", third_party: " + thirdParty + ", url: " + url + " frameOrigin:" + frameOrigin);
         blocked = true;
      }

      return blocked;
   }

   public void injectCookies(LeWebView webView, String url) {
      if(this.isEnabled()) {
         if(this.isUrlWhitelisted(url)) {
            Log.d("AdTerminator/mercury", "injectElemHideCookies: skip url " + url);
         } else {
            ElemHideHelper.injectCookies(webView, url);
         }
      }

   }

   /**
    * Same contract as loadSubscription: true means the file existed, not that its hosts are
    * already loaded.
    */
   public boolean loadHostFile(Context context, String path) {
      boolean subscriptionGot = false;
      if(context != null && !TextUtils.isEmpty(path)) {
         File sub = new File(path);
         if(sub.exists()) {
            this.loadHostList(context, path);
            subscriptionGot = true;
         }
      }

      return subscriptionGot;
   }

   public void loadSubscriptionAsset(Context context, String assetName) {
      if(context != null && !TextUtils.isEmpty(assetName)) {
         this.addSubscriptionAsync(context, (String)null, assetName);
      }

   }

   public void injectLocalStorage(LeWebView webView, String url) {
      if(this.isEnabled()) {
         if(this.isUrlWhitelisted(url)) {
            Log.d("AdTerminator/mercury", "injectElemHideLocals: skip url " + url);
         } else {
            ElemHideHelper.injectLocalStorage(webView, url);
         }
      }

   }

   public void injectBottomFixed(LeWebView webView, String url) {
      if(this.isEnabled()) {
         if(this.isUrlWhitelisted(url)) {
            Log.d("AdTerminator/mercury", "injectElemHideBlockBottomFixed: skip url " + url);
         } else {
            ElemHideHelper.injectBottomFixed(webView, url);
         }
      }

   }
}
