/*
 * One RSS entry built on RssItemBase, with extras for display: formatted time text, an image file
 * name taken from the image URL, a read flag and a decoded bitmap. scheduleRecycle queues message
 * 85 on a main-thread handler to recycle the bitmap two seconds later, and getBitmap, through
 * markBitmapInUse, spares it if it is asked for while that message is pending. Items compare equal
 * by pk. Parceling carries only the image name, the bitmap and three flags.
 */
package com.lenovo.browser.rss;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.browser.core.utils.LeDateUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ChannelUtils;

public class LeRssItemModel extends RssItemBase implements Parcelable {

    public static final Parcelable.Creator<LeRssItemModel> CREATOR = new Parcelable.Creator<LeRssItemModel>() {
        public LeRssItemModel createFromParcel(Parcel source) {
            return new LeRssItemModel(source);
        }

        public LeRssItemModel[] newArray(int size) {
            return new LeRssItemModel[size];
        }
    };
    private String timeText;
    private String description;
    private Bitmap bitmap;
    private boolean bitmapInUse = false;
    private boolean hasLink;
    private boolean read;
    private String imageName;
    private String extra;
    private String summary;
    // Recycles the bitmap after a delay unless it was requested in the meantime
    private Handler recycleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The flag is cleared after each message, so one request spares only one scheduled
            // recycle.
            if (!bitmapInUse) {
                releaseBitmap();
            }
            bitmapInUse = false;
            super.handleMessage(msg);
        }
    };


    public LeRssItemModel() {

    }

    /**
     * Reads in the same order as writeToParcel: image name, bitmap, then flags. A failed bitmap
     * read leaves it null, and the flags are applied only when at least three are present.
     */
    private LeRssItemModel(Parcel source) {
        imageName = source.readString();
        try {
            bitmap = source.readParcelable(Bitmap.class.getClassLoader());
        } catch (Exception e) {

        }
        boolean[] booleans = source.createBooleanArray();
        if (booleans != null && booleans.length > 2) {
            bitmapInUse = booleans[0];
            read = booleans[1];
            hasLink = booleans[2];
        }
    }

    /**
     * Never returns null; a missing description gives an empty string.
     */
    public String getDescription() {
        return description != null ? description : "";
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        timeText = LeDateUtils.formatItemTime(getTimestamp());
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void setSummary(String summary) {
        super.setSummary(summary);
        this.summary = summary;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * The title serves as the display text; page building uses it to choose which item leads a
     * page.
     */
    public String getDisplayText() {
        return getTitle();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getBitmap() {
        markBitmapInUse();
        return bitmap;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        super.setImageUrl(imageUrl);
        if(imageUrl != null) {
            String[] tmpArray = imageUrl.split("/");
            this.imageName = tmpArray[tmpArray.length - 1];
        }
    }

    public void markBitmapInUse() {
        // The flag is set only while a recycle is pending; otherwise the call has no effect.
        if (recycleHandler.hasMessages(85)) {
            bitmapInUse = true;
        }
    }

    @Override
    public void setLink(String link) {
        super.setLink(link);
        hasLink = !ChannelUtils.isEmpty(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getImageName() {
        return imageName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public boolean equals(Object newModel) {
        if (newModel == null) {
            return false;
        } else {
            LeRssItemModel model = (LeRssItemModel)newModel;
            String pkA = this.getPk();
            String pkB = model.getPk();
            return pkA != null && pkB != null && pkA.equals(pkB);
        }
    }

    public String getExtra() {
        return extra;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void releaseBitmap() {
        if (bitmap != null) {
            LeBitmapUtil.recycleBitmap(bitmap);
            bitmap = null;
        }
    }

    public void scheduleRecycle() {
        if (bitmap == null) {
            return;
        }
        // Recycling happens 2 s later on the main thread unless the bitmap is requested first. A
        // new schedule replaces any pending one.
        recycleHandler.removeMessages(85);
        recycleHandler.sendEmptyMessageDelayed(85, 2000L);
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Reloads the read flag from LeRssStatusSqlOperator by this item's pk.
     */
    public void refreshReadState() {
        read = LeRssStatusSqlOperator.getInstance().isMarkedRead(getPk());
    }

    public String getTimeText() {
        return timeText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor.
        dest.writeString(imageName);
        if (bitmap != null && !bitmap.isRecycled()) {
            dest.writeParcelable(bitmap, flags);
        } else {
            // keeps the layout the parcel constructor reads
            dest.writeParcelable(null, flags);
        }
        dest.writeBooleanArray(new boolean[] {
                bitmapInUse,
                read,
                hasLink
        });
    }
}
