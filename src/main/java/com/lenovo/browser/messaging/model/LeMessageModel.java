/*
 * Stores one comment reply message as a Realm object keyed by comment id. It also holds the owning
 * user's token and two flags, read and seen, which the list model counts separately. Public
 * getters and setters go through the realmGet$ and realmSet$ methods rather than touching the
 * fields directly. Those methods simply read and write the fields here, and that indirection is
 * the accessor pattern Realm's managed proxies override.
 */
package com.lenovo.browser.messaging.model;

import io.realm.LeMessageModelRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class LeMessageModel extends RealmObject implements LeMessageModelRealmProxyInterface{
    /**
     * Scopes stored rows to one user; the presenter queries and deletes by this field.
     */
    private String mUserToken;
    private int mNewsId;
    /**
     * Primary key: copyToRealmOrUpdate overwrites an existing row with the same comment id instead
     * of adding a second one. The presenter also deletes single messages by this id.
     */
    @PrimaryKey
    private int mCommentId;
    /**
     * Kept as text; the presenter sorts stored rows by it in descending string order.
     */
    private String mTime;
    private String mName;
    private String mAvatar;
    private int mLikeCount;
    private String mReply;
    private String mOriginalComment;
    /**
     * Read flag, counted by getUnreadCount and set by the presenter's mark-as-read paths.
     */
    private boolean mRead;
    /**
     * Seen flag, counted by getUnseenCount, which gives the count sent to listeners.
     */
    private boolean mSeen;

    public int getNewsId() {
        return realmGet$mNewsId();
    }

    public void setNewsId(int newsId) {
        realmSet$mNewsId(newsId);
    }

    /**
     * No public getter exists; the token is read back only through realmGet$mUserToken and by
     * store queries.
     */
    public void setUserToken(String userToken) {
        realmSet$mUserToken(userToken);
    }

    public void setRead2(boolean read) {
        realmSet$mRead(read);
    }

    public int getCommentId() {
        return realmGet$mCommentId();
    }

    public void setCommentId(int commentId) {
        realmSet$mCommentId(commentId);
    }

    public void setTime(String time) {
        realmSet$mTime(time);
    }

    public void setSeen(boolean seen) {
        realmSet$mSeen(seen);
    }

    public String getTime() {
        return realmGet$mTime();
    }

    public void setLikeCount(int likeCount) {
        realmSet$mLikeCount(likeCount);
    }

    public void setName(String name) {
        realmSet$mName(name);
    }

    public String getName() {
        return realmGet$mName();
    }

    public void setAvatar(String avatar) {
        realmSet$mAvatar(avatar);
    }

    public String getAvatar() {
        return realmGet$mAvatar();
    }

    public void setReply(String reply) {
        realmSet$mReply(reply);
    }

    public int getLikeCount() {
        return realmGet$mLikeCount();
    }

    public void setOriginalComment(String originalComment) {
        realmSet$mOriginalComment(originalComment);
    }

    public String getReply() {
        return realmGet$mReply();
    }

    public String getOriginalComment() {
        return realmGet$mOriginalComment();
    }

    /**
     * Writes a fixed placeholder name; the parser calls this before applying any name the item
     * provides.
     */
    public void useAnonymousName() {
        realmSet$mName("匿名用户");
    }

    public boolean isRead2() {
        return realmGet$mRead();
    }

    public boolean isSeen() {
        return realmGet$mSeen();
    }

    @Override
    public void realmSet$mRead(boolean value) {
        this.mRead = value;
    }

    @Override
    public void realmSet$mNewsId(int value) {
        this.mNewsId = value;
    }

    @Override
    public void realmSet$mSeen(boolean value) {
        this.mSeen = value;
    }

    @Override
    public void realmSet$mCommentId(int value) {
        this.mCommentId = value;
    }

    @Override
    public void realmSet$mLikeCount(int value) {
        this.mLikeCount = value;
    }

    @Override
    public void realmSet$mUserToken(String value) {
        this.mUserToken = value;
    }

    @Override
    public void realmSet$mTime(String value) {
        this.mTime = value;
    }

    @Override
    public void realmSet$mName(String value) {
        this.mName = value;
    }

    @Override
    public void realmSet$mAvatar(String value) {
        this.mAvatar = value;
    }

    @Override
    public void realmSet$mReply(String value) {
        this.mReply = value;
    }

    @Override
    public String realmGet$mUserToken() {
        return this.mUserToken;
    }

    @Override
    public void realmSet$mOriginalComment(String value) {
        this.mOriginalComment = value;
    }

    @Override
    public int realmGet$mNewsId() {
        return this.mNewsId;
    }

    @Override
    public int realmGet$mCommentId() {
        return this.mCommentId;
    }

    @Override
    public String realmGet$mTime() {
        return this.mTime;
    }

    @Override
    public String realmGet$mName() {
        return this.mName;
    }

    @Override
    public String realmGet$mAvatar() {
        return this.mAvatar;
    }

    @Override
    public int realmGet$mLikeCount() {
        return this.mLikeCount;
    }

    @Override
    public String realmGet$mReply() {
        return this.mReply;
    }

    @Override
    public String realmGet$mOriginalComment() {
        return this.mOriginalComment;
    }

    @Override
    public boolean realmGet$mRead() {
        return this.mRead;
    }

    @Override
    public boolean realmGet$mSeen() {
        return this.mSeen;
    }
}
