/*
 * Two helpers: extracting the host from a URL string and collecting every regex match in a string.
 */
package com.lenovo.browser.adterminator;

import com.lenovo.browser.core.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {
   public static String extractHost(String url) {
      // A malformed URL is logged and yields an empty string.
      String host = "";

      try {
         URL parsedUrl = new URL(url);
         host = parsedUrl.getHost();
      } catch (MalformedURLException e) {
         Logger.error(e);
      }

      return host;
   }

   public static List findAll(Pattern pattern, String input) {
      // Stays null when pattern or input is null; otherwise holds the non-overlapping matches in
      // order, possibly none.
      ArrayList matchStrings = null;
      if(pattern != null && input != null) {
         java.util.regex.Matcher matcher = pattern.matcher(input);
         matchStrings = new ArrayList();

         while(matcher.find()) {
            ((List)matchStrings).add(matcher.group());
         }
      }

      return (List)matchStrings;
   }
}
