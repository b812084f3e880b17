/*
 * Parses subscription text into filters, one candidate per line, and keeps the name it was loaded
 * under so AdTerminator can detect a repeat load.
 */
package com.lenovo.browser.adterminator;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.adterminator.filters.ElemHideFilter;
import com.lenovo.browser.adterminator.filters.FilterBase;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class Subscription {
   private static final Pattern lineSplitter = Pattern.compile("[\\r\\n]+");
   public ArrayList filters = new ArrayList();
   private String name = "";

   public Subscription(String content, String subsName) {
      if(!TextUtils.isEmpty(content)) {
         // Splitting on runs of CR and LF drops blank lines between rules, and CRLF and LF line
         // endings give the same lines.
         String[] lines = lineSplitter.split(content);

         for(int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            FilterBase filter = FilterBase.parseFilter(line);
            // Lines for which parseFilter returns null are dropped, so filters holds only parsed
            // rules.
            if(filter != null) {
               this.filters.add(filter);
            }
         }
      }

      this.name = subsName;
      Log.d("AdTerminator", "Subscription " + subsName + " have " + this.filters.size() + " filters and " + ElemHideFilter.count() + " elemhide filters");
   }

   public String getName() {
      return this.name;
   }

   public boolean matchesName(String subsName) {
      boolean nameUse = false;
      // Names match only when both are non-empty and equal.
      if(!TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(subsName)) {
         nameUse = this.name.equals(subsName);
      }

      return nameUse;
   }
}
