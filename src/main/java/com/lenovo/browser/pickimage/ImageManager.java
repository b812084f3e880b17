package com.lenovo.browser.pickimage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;

import unnamed.ImageContainer;
import unnamed.ImageItem;
import unnamed.ImageSource;
import unnamed.ImageSourceMerger;
import unnamed.SingleImageSource;

/**
 * Makes the lists of images the picker shows: the media store's images of the phone (INTERNAL), the card
 * (EXTERNAL) or both (ALL), of one bucket or all, by date taken (sort 1 ascending, otherwise descending).
 */
public final class ImageManager {

    public enum DataLocation {NONE, INTERNAL, EXTERNAL, ALL}

    /** Media type bit of images (the lists hold images only). */
    public static final int INCLUDE_IMAGES = 1;

    public static String CAMERA_BUCKET_ID = bucketIdOf(cameraPath());

    /**
     * What a list is made of; an empty one makes an empty list.
     */
    public static class ImageListParam {
        public DataLocation location;
        public int inclusion;
        public int sort;
        public String bucketId;
        public boolean isEmptyImageList;
    }

    private ImageManager() {
    }

    private static String cameraPath() {
        return Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    }

    /** The media store's bucket id of a folder: the hash of its lower-cased path. */
    static String bucketIdOf(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    /**
     * Reads where the camera's pictures are now (the storage may have changed since start).
     */
    public static void initialize() {
        CAMERA_BUCKET_ID = bucketIdOf(cameraPath());
    }

    public static boolean hasStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Whether the media scanner is running on the card.
     */
    public static boolean isMediaScannerScanning(ContentResolver cr) {
        Cursor c;
        try {
            c = cr.query(MediaStore.getMediaScannerUri(), new String[]{MediaStore.MEDIA_SCANNER_VOLUME}, null,
                    null, null);
        } catch (RuntimeException e) {
            return false;
        }
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst() && "external".equals(c.getString(0));
        } finally {
            c.close();
        }
    }

    public static boolean isImage(ImageItem item) {
        String type = item == null ? null : item.getMimeType();
        return type != null && type.startsWith("image/");
    }

    public static ImageListParam getImageListParam(DataLocation location, int inclusion, int sort, String bucketId) {
        ImageListParam param = new ImageListParam();
        param.location = location;
        param.inclusion = inclusion;
        param.sort = sort;
        param.bucketId = bucketId;
        return param;
    }

    public static ImageListParam getEmptyImageListParam() {
        ImageListParam param = new ImageListParam();
        param.isEmptyImageList = true;
        return param;
    }

    public static ImageSource makeImageList(ContentResolver cr, DataLocation location, int inclusion, int sort,
                                            String bucketId) {
        return makeImageList(cr, getImageListParam(location, inclusion, sort, bucketId));
    }

    public static ImageSource makeImageList(ContentResolver cr, ImageListParam param) {
        if (param.isEmptyImageList || (param.inclusion & INCLUDE_IMAGES) == 0 || param.location == DataLocation.NONE) {
            return emptyImageList();
        }
        ArrayList<ImageSource> lists = new ArrayList<ImageSource>();
        boolean external = param.location == DataLocation.EXTERNAL || param.location == DataLocation.ALL;
        boolean internal = param.location == DataLocation.INTERNAL || param.location == DataLocation.ALL;
        if (external && hasStorage()) {
            lists.add(new ImageContainer(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, param.sort, param.bucketId));
        }
        if (internal) {
            lists.add(new ImageContainer(cr, MediaStore.Images.Media.INTERNAL_CONTENT_URI, param.sort, param.bucketId));
        }
        return new ImageSourceMerger(lists.toArray(new ImageSource[lists.size()]), param.sort);
    }

    public static ImageSource emptyImageList() {
        return new ImageSourceMerger(new ImageSource[0], 2);
    }

    /**
     * The list that holds the image at the URI: the media store's list for its images, else a list of that one
     * image.
     */
    public static ImageSource makeImageSource(ContentResolver cr, Uri uri, int sort) {
        if (uri != null && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            return makeImageList(cr, DataLocation.ALL, INCLUDE_IMAGES, sort, null);
        }
        return new SingleImageSource(cr, uri);
    }
}
