/*
 * Translates the browser engine's integer request types into filter type names and maps those
 * names to the bit masks used by filter options.
 */
package unnamed;

import java.util.HashMap;

public class ContentType {
    
    /**
     * These names are the keys of typeMap and the values getTypeName returns.
     */
    public static String TYPE_OTHER = "OTHER";
    public static String TYPE_SCRIPT = "SCRIPT";
    public static String TYPE_IMAGE = "IMAGE";
    public static String TYPE_STYLESHEET = "STYLESHEET";
    public static String TYPE_OBJECT = "OBJECT";
    public static String TYPE_SUBDOCUMENT = "SUBDOCUMENT";
    public static String TYPE_DOCUMENT = "DOCUMENT";
    public static String TYPE_XBL = "XBL";
    public static String TYPE_PING = "PING";
    public static String TYPE_XMLHTTPREQUEST = "XMLHTTPREQUEST";
    public static String TYPE_OBJECT_SUBREQUEST = "OBJECT_SUBREQUEST";
    public static String TYPE_DTD = "DTD";
    public static String TYPE_MEDIA = "MEDIA";
    public static String TYPE_FONT = "FONT";
    public static String TYPE_BACKGROUND = "BACKGROUND";
    public static String TYPE_POPUP = "POPUP";
    public static String TYPE_ELEMHIDE = "ELEMHIDE";
    
    public static int MAX_SIZE = Integer.MAX_VALUE;
    public static int defaultType = 0;
    // 类型名 -> 类型位掩码
    public static HashMap<String, Integer> typeMap = new HashMap<>();
    static {
        typeMap.put(TYPE_OTHER, 1);
        typeMap.put(TYPE_SCRIPT, 2);
        typeMap.put(TYPE_IMAGE, 4);
        typeMap.put(TYPE_STYLESHEET, 8);
        typeMap.put(TYPE_OBJECT, 16);
        typeMap.put(TYPE_SUBDOCUMENT, 32);
        typeMap.put(TYPE_DOCUMENT, 64);
        // XBL, PING and DTD share OTHER's bit, OBJECT_SUBREQUEST shares OBJECT's and BACKGROUND
        // shares IMAGE's, so these names cannot be told apart by mask.
        typeMap.put(TYPE_XBL, 1);
        typeMap.put(TYPE_PING, 1);
        typeMap.put(TYPE_XMLHTTPREQUEST, 2048);
        typeMap.put(TYPE_OBJECT_SUBREQUEST, 16);
        typeMap.put(TYPE_DTD, 1);
        typeMap.put(TYPE_MEDIA, 16384);
        typeMap.put(TYPE_FONT, 32768);
        typeMap.put(ContentType.TYPE_BACKGROUND, 4);
        typeMap.put(TYPE_POPUP, 268435456);
        typeMap.put(TYPE_ELEMHIDE, 1073741824);
    }

    /**
     * Codes not listed, such as 9 or 12, fall back to OTHER. Code 0 gives DOCUMENT, which
     * AdBlocker.shouldBlockRequest never passes on to the matcher.
     */
    public static String getTypeName(int contentType) {
        switch (contentType) {
        case 3:
            return TYPE_SCRIPT;
        case 0:
            return TYPE_DOCUMENT;
        case 1:
            return TYPE_SUBDOCUMENT;
        case 2:
            return TYPE_STYLESHEET;
        case 4:
            return TYPE_IMAGE;
        case 5:
            return TYPE_FONT;
        case 6:
            return TYPE_OTHER;
        case 7:
            return TYPE_OBJECT;
        case 8:
            return TYPE_MEDIA;
        case 13:
            return TYPE_XMLHTTPREQUEST;
        case 14:
            return TYPE_PING;
        }
        return TYPE_OTHER;
    }
}
