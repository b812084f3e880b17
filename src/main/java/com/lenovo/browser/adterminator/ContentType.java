/*
 * Names the request content types and converts numeric request types into those names. typeName
 * turns the type number that AdTerminator.shouldBlockRequest receives into the string passed to
 * the matcher, and typeFlags pairs each name with an integer flag.
 */
package com.lenovo.browser.adterminator;

import java.util.HashMap;

public class ContentType {
   public static String typeBackground;
   public static String typeDocument;
   public static String typeDtd;
   public static String typeElemHide;
   public static String typeFont;
   /**
    * Name-to-flag map filled in the static block; every value is a power of two.
    */
   public static HashMap typeFlags;
   public static String typeImage;
   public static String typeMedia;
   public static int typeNotSupport;
   public static String typeObject;
   public static String typeObjectSubrequest;
   public static String typeOther;
   public static String typePing;
   public static String typePopup;
   public static String typeScript;
   public static String typeStylesheet;
   public static String typeSubdocument;
   public static String typeXbl;
   public static String typeXmlHttpRequest;
   public static int zeroValue;

   static {
      typeNotSupport = Integer.MAX_VALUE;
      zeroValue = 0;
      typeOther = "OTHER";
      typeScript = "SCRIPT";
      typeImage = "IMAGE";
      typeStylesheet = "STYLESHEET";
      typeObject = "OBJECT";
      typeSubdocument = "SUBDOCUMENT";
      typeDocument = "DOCUMENT";
      typeXbl = "XBL";
      typePing = "PING";
      typeXmlHttpRequest = "XMLHTTPREQUEST";
      typeObjectSubrequest = "OBJECT_SUBREQUEST";
      typeDtd = "DTD";
      typeMedia = "MEDIA";
      typeFont = "FONT";
      typeBackground = "BACKGROUND";
      typePopup = "POPUP";
      typeElemHide = "ELEMHIDE";
      typeFlags = new HashMap();
      typeFlags.put(typeOther, Integer.valueOf(1));
      typeFlags.put(typeScript, Integer.valueOf(2));
      typeFlags.put(typeImage, Integer.valueOf(4));
      typeFlags.put(typeStylesheet, Integer.valueOf(8));
      typeFlags.put(typeObject, Integer.valueOf(16));
      typeFlags.put(typeSubdocument, Integer.valueOf(32));
      typeFlags.put(typeDocument, Integer.valueOf(64));
      // Several names share a flag value: XBL, PING and DTD share OTHER's 1, OBJECT_SUBREQUEST
      // shares OBJECT's 16, and BACKGROUND shares IMAGE's 4.
      typeFlags.put(typeXbl, Integer.valueOf(1));
      typeFlags.put(typePing, Integer.valueOf(1));
      typeFlags.put(typeXmlHttpRequest, Integer.valueOf(2048));
      typeFlags.put(typeObjectSubrequest, Integer.valueOf(16));
      typeFlags.put(typeDtd, Integer.valueOf(1));
      typeFlags.put(typeMedia, Integer.valueOf(16384));
      typeFlags.put(typeFont, Integer.valueOf(32768));
      typeFlags.put(typeBackground, Integer.valueOf(4));
      typeFlags.put(typePopup, Integer.valueOf(268435456));
      typeFlags.put(typeElemHide, Integer.valueOf(1073741824));
   }

   /**
    * Any number not listed, such as 9 to 12, 15 or a negative value, falls back to OTHER, as does
    * 6 explicitly. For example, 3 gives SCRIPT and 10 gives OTHER.
    */
   public static String typeName(int type) {
      String retVal = typeOther;
      switch(type) {
         case 0:
            retVal = typeDocument;
            break;
         case 1:
            retVal = typeSubdocument;
            break;
         case 2:
            retVal = typeStylesheet;
            break;
         case 3:
            retVal = typeScript;
            break;
         case 4:
            retVal = typeImage;
            break;
         case 5:
            retVal = typeFont;
            break;
         case 6:
            retVal = typeOther;
            break;
         case 7:
            retVal = typeObject;
            break;
         case 8:
            retVal = typeMedia;
            break;
         case 13:
            retVal = typeXmlHttpRequest;
            break;
         case 14:
            retVal = typePing;
      }

      return retVal;
   }
}
