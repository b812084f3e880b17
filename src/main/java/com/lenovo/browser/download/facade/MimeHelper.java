/*
 * Maps file extensions and MIME types to an icon resource, a folder name, a MIME string and a
 * default extension, using one fixed table built when the single, lazily created instance is
 * constructed. Every table lookup walks the entries in order and returns the first match, so entry
 * order decides the result when several entries match. Extension lookups match by lowercase
 * suffix, and MIME lookups by the entry type's part before its last slash. The static
 * imageExtensions list is checked on its own by hasKnownExtension.
 */
package com.lenovo.browser.download.facade;

public class MimeHelper {
    private static MimeHelper instance = null;
    /**
     * Built by the field initializer as the instance is created, and each entry keeps a reference
     * to this helper.
     */
    private MimeHelper$MimeType2FileNames[] mimeTypes = this.createMimeTypes();
    public static String[] imageExtensions = new String[]{".jpg", ".jpeg", ".png", ".bmp", ".gif"};

    private MimeHelper() {
    }

    /**
     * The class lock is taken only while no instance exists, and the inner check stops a second
     * instance when two threads pass the outer check together.
     */
    public static MimeHelper getInstance() {
        if(instance == null) {
            synchronized(MimeHelper.class) {
                if(instance == null) {
                    instance = new MimeHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Order matters because lookups stop at the first match; for example "image/png" reaches the
     * pictures entry, whose first extension is ".jpg".
     */
    private MimeHelper$MimeType2FileNames[] createMimeTypes() {
        return new MimeHelper$MimeType2FileNames[]{new MimeHelper$MimeType2FileNames(this, 2130837784, "/Applications/", "application/vnd.android.package-archive", ".apk"), new MimeHelper$MimeType2FileNames(this, 2130837794, "/Pictures/", "image/*", ".jpg", ".jpeg", ".png", ".bmp", ".gif"), new MimeHelper$MimeType2FileNames(this, 2130837785, "/Audio/", "audio/*", ".mp3", ".wma", ".aac"), new MimeHelper$MimeType2FileNames(this, 2130837797, "/Others/", "text/plain", ".txt"), new MimeHelper$MimeType2FileNames(this, 2130837788, "/Others/", "text/html", ".htm", ".html"), new MimeHelper$MimeType2FileNames(this, 2130837795, "/Others/", "application/mspowerpoint", ".ppt", ".pps", ".ppz", "pptx"), new MimeHelper$MimeType2FileNames(this, 2130837787, "/Others/", "application/msword", ".doc", ".docx"), new MimeHelper$MimeType2FileNames(this, 2130837790, "/Others/", "application/x-chm", ".chm"), new MimeHelper$MimeType2FileNames(this, 2130837800, "/Others/", "application/zip", ".zip", ".rar"), new MimeHelper$MimeType2FileNames(this, 2130837798, "/Videos/", "video/*", ".mp4", ".mkv", ".avi", ".rmvb", ".3gp", ".wmv", ".mpg"), new MimeHelper$MimeType2FileNames(this, 2130837792, "/Others/", "application/pdf", ".pdf"), new MimeHelper$MimeType2FileNames(this, 2130837799, "/Others/", "application/vnd.ms-excel", ".xls", ".xlsx"), new MimeHelper$MimeType2FileNames(this, 2130837798, "/Videos/", "application/vnd.apple.mpegurl", ".m3u8"), new MimeHelper$MimeType2FileNames(this, 2130837790, "/Others/", "application/x-webarchive-xml", ".webarchivexml")};
    }

    /**
     * Exact equality against imageExtensions only, so the dot and case must match: ".png" matches,
     * but "png" and ".PNG" don't. extension must be non-null.
     */
    public static boolean hasKnownExtension(String extension) {
        boolean hasFound = false;
        String[] extensions = imageExtensions;
        int length = extensions.length;

        for(int i = 0; i < length; ++i) {
            String formatExtension = extensions[i];
            if(extension.equals(formatExtension)) {
                hasFound = true;
                break;
            }
        }

        return hasFound;
    }

    /**
     * True when any table entry, of any type, matches by suffix; for example "song.mp3" matches
     * the audio entry. Null gives false.
     */
    public boolean isImageExtension(String extension) {
        boolean hasFound = false;
        MimeHelper$MimeType2FileNames[] types = this.mimeTypes;
        int length = types.length;

        for(int i = 0; i < length; ++i) {
            MimeHelper$MimeType2FileNames mt = types[i];
            if(mt.matchesExtension(extension)) {
                hasFound = true;
                break;
            }
        }

        return hasFound;
    }

    /**
     * Returns the icon of the first entry matching the extension suffix, or -1 when none does or
     * the extension is null.
     */
    public int getIconResId(String extension) {
        int hasFound = -1;
        int h = 0;

        while(true) {
            if(h < this.mimeTypes.length) {
                if(!this.mimeTypes[h].matchesExtension(extension)) {
                    ++h;
                    continue;
                }

                hasFound = this.mimeTypes[h].getIconRes();
            }

            return hasFound;
        }
    }

    public boolean isInMimeFolder(String mimeType) {
        boolean hasFound = false;
        MimeHelper$MimeType2FileNames[] types = this.mimeTypes;
        int length = types.length;

        for(int i = 0; i < length; ++i) {
            MimeHelper$MimeType2FileNames mt = types[i];
            if(mt.isInFolder(mimeType)) {
                hasFound = true;
                break;
            }
        }

        return hasFound;
    }

    /**
     * Matching is by extension suffix, whatever the parameter name suggests: "clip.mkv" gives
     * "/Videos/", and unmatched or null input falls back to "/Others/".
     */
    public String getFolderName(String mimeTypeString) {
        for(int folder = 0; folder < this.mimeTypes.length; ++folder) {
            if(this.mimeTypes[folder].matchesExtension(mimeTypeString)) {
                String result = this.mimeTypes[folder].folder;
                return result;
            }
        }

        return "/Others/";
    }

    /**
     * Uses the same suffix match as getFolderName and returns the entry's MIME string, so "a.htm"
     * gives "text/html"; otherwise it returns the literal "unknow".
     */
    public String getMimeType(String mimeTypeString) {
        for(int mimeType = 0; mimeType < this.mimeTypes.length; ++mimeType) {
            if(this.mimeTypes[mimeType].matchesExtension(mimeTypeString)) {
                String result = this.mimeTypes[mimeType].mimeType;
                return result;
            }
        }

        return "unknow";
    }

    /**
     * Matches by MIME type prefix through isInFolder and returns the first matching entry's icon,
     * or -1.
     */
    public int getIconResIdForFolder(String folder) {
        int hasFound = -1;
        int h = 0;

        while(true) {
            if(h < this.mimeTypes.length) {
                if(!this.mimeTypes[h].isInFolder(folder)) {
                    ++h;
                    continue;
                }

                hasFound = this.mimeTypes[h].getIconRes();
            }

            return hasFound;
        }
    }

    /**
     * Returns the first matching entry's primary extension with its leading dot removed, so
     * "image/png" gives "jpg"; it returns null when no entry matches or mimeType is null.
     */
    public String getDefaultExtension(String mimeType) {
        for(int extension = 0; extension < this.mimeTypes.length; ++extension) {
            if(this.mimeTypes[extension].isInFolder(mimeType)) {
                String result = this.mimeTypes[extension].getPrimaryExtension();
                return result.startsWith(".")?result.substring(1):result;
            }
        }

        return null;
    }
}
