/*
 * Maps file names and MIME types to a download icon, a target folder, a MIME type or a bare
 * extension, using one fixed table built when the singleton is first requested. Every lookup scans
 * the table from the top and returns the first matching entry, so table order decides ties. Name
 * lookups compare lowercase suffixes, and MIME lookups compare prefixes.
 */
package com.lenovo.browser.download.facade;

import com.lenovo.browser.R;

public class FileTypeManager {

    private static FileTypeManager instance;

    /**
     * isImageExtension checks this array with exact, case-sensitive equality, so callers must pass
     * a lowercase extension with its leading dot, such as ".png".
     */
    public static String[] imageExtensions =  new String[] {
        ".jpg", ".jpeg", ".png", ".bmp", ".gif"
    };

    private FileTypeEntry[] fileTypes;

    private FileTypeManager() {
        fileTypes = createFileTypes();
    }

    /**
     * Builds the instance lazily and checks again under the class lock, so two racing first calls
     * do not both construct it.
     */
    public static FileTypeManager getInstance() {
        if (instance == null) {
            synchronized (FileTypeManager.class) {
                if (instance == null) {
                    instance = new FileTypeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters because the first matching entry wins. Several entries share "/Others/" and
     * differ only in icon and MIME type.
     */
    private FileTypeEntry[] createFileTypes() {
        return new FileTypeEntry[] {
            new FileTypeEntry( R.drawable.download_application,  "/Applications/",
                    "application/vnd.android.package-archive", ".apk" ),
            new FileTypeEntry(R.drawable.download_picture, "/Pictures/", "image/*", ".jpg", ".jpeg", ".png", ".bmp", ".gif"),
            new FileTypeEntry(R.drawable.download_audio, "/Audio/", "audio/*", ".mp3", ".wma", ".aac"),
            new FileTypeEntry(R.drawable.download_txt, "/Others/", "text/plain", ".txt"),
            new FileTypeEntry(R.drawable.download_html, "/Others/", "text/html", ".htm", ".html"),
            new FileTypeEntry(R.drawable.download_ppt, "/Others/", "application/mspowerpoint", ".ppt", ".pps", ".ppz", "pptx"),
            new FileTypeEntry(R.drawable.download_doc, "/Others/", "application/msword", ".doc", ".docx"),
            new FileTypeEntry(R.drawable.download_others, "/Others/", "application/x-chm", ".chm"),
            new FileTypeEntry(R.drawable.download_zip, "/Others/", "application/zip", ".zip", ".rar"),
            new FileTypeEntry(R.drawable.download_video, "/Videos/", "video/*", ".mp4", ".mkv", ".avi", ".rmvb", ".3gp", ".wmv", ".mpg"),
            new FileTypeEntry(R.drawable.download_pdf, "/Others/", "application/pdf", ".pdf"),
            new FileTypeEntry(R.drawable.download_xls,  "/Others/", "application/vnd.ms-excel", ".xls", ".xlsx"),
            new FileTypeEntry(R.drawable.download_video, "/Videos/", "application/vnd.apple.mpegurl", ".m3u8"),
            new FileTypeEntry(R.drawable.download_others, "/Others/", "application/x-webarchive-xml", ".webarchivexml")
        };
    }


    public static boolean isImageExtension(String ext) {
        for (int i = 0; i < imageExtensions.length; i++) {
            if (ext.equals(imageExtensions[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any entry's extension ends the name. A null name matches nothing.
     */
    public boolean isKnownType(String fileName) {
        for (int i = 0; i < fileTypes.length; i++) {
            if (fileTypes[i].matchesExtension(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * -1 is the no-match result and is not a resource id.
     */
    public int getIconResId(String fileName) {
        for (int i = 0; i < fileTypes.length; i++) {
            if (fileTypes[i].matchesExtension(fileName)) {
                return fileTypes[i].getIconResId();
            }
        }
        return -1;
    }

    public boolean matchesMimeType(String mimeType) {
        for (int i = 0; i < fileTypes.length; i++) {
            if (fileTypes[i].matchesMime(mimeType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names that match no entry get "/Others/". For example, "clip.MP4" lowercases to "clip.mp4",
     * matches ".mp4" and gives "/Videos/".
     */
    public String getFolder(String fileName) {
        for (int i = 0; i < fileTypes.length; i++) {
            if (fileTypes[i].matchesExtension(fileName)) {
                return fileTypes[i].folder;
            }
        }

        return "/Others/";
    }

    public String getMimeType(String fileName) {
        for (int i = 0; i < fileTypes.length; i++) {
            if (fileTypes[i].matchesExtension(fileName)) {
                return fileTypes[i].mimeType;
            }
        }
        // The literal "unknow" is the no-match result, so callers must compare against it exactly
        // as written.
        return "unknow";
    }

    public int getIconForMime(String mimeType) {
        for (int i = 0; i < fileTypes.length; i++) {
            if (fileTypes[i].matchesMime(mimeType)) {
                return fileTypes[i].getIconResId();
            }
        }
        return -1;
    }

    /**
     * Returns the first listed extension of the matching entry without its dot, or null when
     * nothing matches. "video/mp4" reaches the video entry and gives "mp4"; "application/zip"
     * gives "zip", not "rar".
     */
    public String getExtensionForMime(String mimeType) {
        for (int i = 0; i < fileTypes.length; i++) {
            if (fileTypes[i].matchesMime(mimeType)) {
                String ext = fileTypes[i].getPrimaryExtension();
                if (ext.startsWith(".")) ext = ext.substring(1);
                return ext;
            }
        }
        return null;
    }

    // Icon, mime type, extensions and target folder of one kind of file.
    private class FileTypeEntry {

        private int iconResId;

        private String mimeType;
        private String[] extensions;
        private String folder;

        FileTypeEntry(int iconResId, String folder, String mimeType, String... extensions) {
            this.iconResId = iconResId;
            this.mimeType = mimeType;
            // The varargs array is copied element by element, so later changes to the caller's
            // array do not reach the entry.
            this.extensions = new String[extensions.length];
            for (int i = 0; i < extensions.length; i++) {
                this.extensions[i] = extensions[i];
            }
            this.folder = folder;
        }

        public String getPrimaryExtension() {
            return this.extensions[0];
        }

        public boolean matchesExtension(String fileName) {
            if (fileName == null) {
                return false;
            }
            // Table extensions are lowercase, so lowercasing the name makes matching
            // case-insensitive. Because matching is by suffix, "backup.tar.zip" counts as a zip
            // file.
            fileName = fileName.toLowerCase();
            for (int i = 0; i < extensions.length; i++) {
                if (fileName.endsWith(extensions[i])) {
                    return true;
                }
            }
            return false;
        }

        public int getIconResId() {
            return iconResId;
        }

        public boolean matchesMime(String mimeType) {
            if (mimeType == null) {
                return false;
            }
            String temp = this.mimeType.substring(0, this.mimeType.lastIndexOf("/"));
            mimeType = mimeType.toLowerCase();
            String internalType = this.mimeType.toLowerCase();
            if (mimeType.startsWith("image") || mimeType.startsWith("audio") || mimeType.startsWith("video")) {
                return mimeType.startsWith(temp) ? true : false;
            } else {
                return mimeType.startsWith(internalType) ? true : false;
            }
        }
    }



}
