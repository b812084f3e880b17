/*
 * One table entry pairing an icon resource and a folder name with a MIME type and its extensions;
 * MimeHelper asks each entry whether a name matches by suffix or a MIME type matches by prefix.
 */
package com.lenovo.browser.download.facade;

class MimeHelper$MimeType2FileNames {
    final MimeHelper helper;
    String mimeType;
    private String[] extensions;
    private int iconRes;
    String folder;

    MimeHelper$MimeType2FileNames(MimeHelper helper, int iconRes, String folder, String mimeType, String... extensions) {
        this.helper = helper;
        this.iconRes = iconRes;
        this.mimeType = mimeType;
        // Copies the varargs element by element into its own array, so later changes to the
        // caller's array don't affect matching.
        this.extensions = new String[extensions.length];

        for(int i = 0; i < extensions.length; ++i) {
            this.extensions[i] = extensions[i];
        }

        this.folder = folder;
    }

    /**
     * At least one extension must have been given; an empty list makes this index out of bounds.
     */
    public String getPrimaryExtension() {
        return this.extensions[0];
    }

    /**
     * Only the input is lowercased, so table extensions must be lowercase. endsWith lets a full
     * file name work: "Photo.JPG" becomes "photo.jpg" and matches ".jpg". Null gives false.
     */
    public boolean matchesExtension(String extension) {
        boolean value = false;
        if(extension != null) {
            String temp = extension.toLowerCase();

            for(int i = 0; i < this.extensions.length; ++i) {
                if(temp.endsWith(this.extensions[i])) {
                    value = true;
                    break;
                }
            }
        }

        return value;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public boolean isInFolder(String mimeType) {
        boolean value = false;
        if(mimeType != null) {
            String tempMime = this.mimeType;
            tempMime = tempMime.substring(0, tempMime.lastIndexOf("/"));
            String mimeTemp = mimeType.toLowerCase();
            if(mimeTemp.startsWith(tempMime)) {
                value = true;
            }
        }

        return value;
    }
}
