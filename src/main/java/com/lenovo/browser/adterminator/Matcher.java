/*
 * Decides whether a request URL matches a blocking rule, using a keyword index so that not every
 * rule is tested. addSubscription files each blocking filter under one keyword from its pattern
 * and stores whitelist filters by their domain string. matches first rejects whitelisted origins
 * and then looks up a cached answer. Only on a cache miss does it tokenize the URL and test the
 * filters filed under those tokens.
 */
package com.lenovo.browser.adterminator;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.adterminator.filters.FilterBase;
import com.lenovo.browser.adterminator.filters.WhiteListFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class Matcher {
   /**
    * A candidate is a separator followed by 3 or more lowercase letters, digits or %, and it must
    * be followed by another separator. * counts as neither, so runs touching a wildcard or the end
    * of the text are not candidates. pickKeyword strips the leading separator.
    */
   private static final Pattern keywordPattern = Pattern.compile("[^a-z0-9%*][a-z0-9%]{3,}(?=[^a-z0-9%*])");
   /**
    * URL tokens use the same character class as keywords, so a filter's keyword can equal a whole
    * URL token.
    */
   private static final Pattern tokenPattern = Pattern.compile("[a-z0-9%]{3,}");
   private ArrayList filters = new ArrayList();
   /**
    * Keyed by the whitelist filter's domain string; a later filter with the same string replaces
    * the earlier one.
    */
   private HashMap whiteListFilters = new HashMap();
   /**
    * Answers keyed by url, type, origin and third-party flag.
    */
   private HashMap resultCache = new HashMap();
   /**
    * Maps each keyword to the blocking filters filed under it, in the order they were added.
    */
   private HashMap keywordMap = new HashMap();

   // Picks the keyword of the filter pattern that has the fewest filters registered so far.
   private String pickKeyword(FilterBase filter) {
      // For example, the body ||ads.example.com^ yields candidates |ads, .example and .com, giving
      // keys ads, example and com. With nothing filed yet, every list is empty, so the tie goes to
      // the longer key, example.
      String result = "";
      String patternString = filter.getBody();
      if(!TextUtils.isEmpty(patternString)) {
         List keywords = Utils.findAll(keywordPattern, patternString.toLowerCase());
         if(keywords != null && keywords.size() > 0) {
            int selectedLength = 0;
            // Start value is larger than any list expected, so the first candidate is taken.
            int selectedListLength = 16777215;

            for(int i = 0; i < keywords.size(); ++i) {
               String keyword = (String)keywords.get(i);
               // Each candidate includes its separator, so the key left after substring(1) has at
               // least 3 characters.
               if(!TextUtils.isEmpty(keyword) && keyword.length() >= 2) {
                  String key = keyword.substring(1);
                  int listLength = 0;
                  if(this.keywordMap.containsKey(key)) {
                     listLength = ((ArrayList)this.keywordMap.get(key)).size();
                  }

                  if(listLength < selectedListLength || listLength == selectedListLength && key.length() > selectedLength) {
                     selectedListLength = listLength;
                     selectedLength = key.length();
                     result = key;
                  }
               }
            }
         }
      }

      return result;
   }

   private boolean isWhiteListed(String requestOrigin) {
      boolean whitelisted = false;
      boolean isDone = false;

      // Walks up the domain: a.b.example.com is tried as is, then b.example.com, example.com and
      // com. The walk stops at the first stored key or when no dot is left.
      while(!isDone) {
         if(this.whiteListFilters.containsKey(requestOrigin)) {
            whitelisted = true;
            isDone = true;
            FilterBase filter = (FilterBase)this.whiteListFilters.get(requestOrigin);
            if(filter != null) {
               Log.d("AdTerminator", "White list filter: " + filter.getOrigin());
            }
         } else {
            // 46 is the '.' character.
            int dotIndex = requestOrigin.indexOf(46);
            if(dotIndex < 0) {
               isDone = true;
            } else {
               requestOrigin = requestOrigin.substring(dotIndex + 1);
            }
         }
      }

      return whitelisted;
   }

   private boolean matchFilters(String url, String elemType, String origin, boolean thirdParty) {
      boolean matched = false;
      String checkUrl = url.toLowerCase();
      List tokens = Utils.findAll(tokenPattern, checkUrl);
      if(tokens == null) {
         tokens = new ArrayList();
      }

      // The empty token makes the filters filed under the empty key get tested for every URL,
      // after all real tokens.
      tokens.add("");

      for(int i = 0; i < tokens.size(); ++i) {
         String key = (String)tokens.get(i);
         if(key != null && this.keywordMap.containsKey(key)) {
            List list = (List)this.keywordMap.get(key);
            if(list != null) {
               for(int filterIndex = 0; filterIndex < list.size(); ++filterIndex) {
                  FilterBase filter = (FilterBase)list.get(filterIndex);
                  if(filter != null) {
                     // Filters receive the original-case URL; only the keyword lookup uses the
                     // lowercased copy. The first filter that matches ends both loops.
                     matched = filter.matches2(url, elemType, origin, thirdParty);
                     if(matched) {
                        break;
                     }
                  }
               }

               if(matched) {
                  break;
               }
            }
         }
      }

      return matched;
   }

   public void addSubscription(Subscription subscription) {
      int whiteCount = 0;
      int blockCount = 0;
      if(subscription != null && subscription.filters != null) {
         for(int i = 0; i < subscription.filters.size(); ++i) {
            FilterBase filter = (FilterBase)subscription.filters.get(i);
            if(filter != null) {
               // Priority 2 is counted as blocking and indexed, and priority 3 is cast to
               // WhiteListFilter; any other priority is ignored here.
               switch(filter.getPriority()) {
                  case 2:
                     ++blockCount;
                     String keyword = this.pickKeyword(filter);
                     // pickKeyword returns "" for filters without a usable keyword, and those
                     // filters are indexed under "" here.
                     if(keyword != null) {
                        if(!this.keywordMap.containsKey(keyword)) {
                           ArrayList keywordFilters = new ArrayList();
                           keywordFilters.add(filter);
                           this.keywordMap.put(keyword, keywordFilters);
                        } else {
                           ArrayList existingFilters = (ArrayList)this.keywordMap.get(keyword);
                           if(existingFilters != null) {
                              existingFilters.add(filter);
                           }
                        }
                     }
                     break;
                  case 3:
                     ++whiteCount;
                     WhiteListFilter whiteListFilter = (WhiteListFilter)filter;
                     this.whiteListFilters.put(whiteListFilter.getDomains(), filter);
               }
            }
         }
      }

      Log.d("AdTerminator", "Matcher add subscription " + subscription.getName() + ", and add " + blockCount + " blocking filters, " + this.keywordMap.size() + " keymaps pares, and " + whiteCount + " white list filter!");
   }

   public boolean matches(String url, String elemType, String origin, boolean thirdParty) {
      boolean matched = false;
      // An empty url, type or origin, an empty index, or a whitelisted origin gives false without
      // touching the cache.
      if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(elemType) && !TextUtils.isEmpty(origin) && this.keywordMap.size() != 0 && !this.isWhiteListed(origin)) {
         String key = url + " " + elemType + " " + origin + " " + thirdParty;
         Boolean got = (Boolean)this.resultCache.get(key);
         if(got != null) {
            matched = got.booleanValue();
         } else {
            matched = this.matchFilters(url, elemType, origin, thirdParty);
            // The cache is cleared as a whole once it holds 1000 entries, before the new answer is
            // stored.
            if(this.resultCache.size() == 1000) {
               this.resultCache.clear();
            }

            if(key != null) {
               this.resultCache.put(key, Boolean.valueOf(matched));
            }
         }
      }

      return matched;
   }
}
