/*
 * Declares paired realmGet$ and realmSet$ accessors for eleven message fields, each getter
 * matching its setter in name and type, so any implementing class exposes every field through one
 * uniform contract.
 */
package io.realm;

public interface LeMessageModelRealmProxyInterface {
    public String realmGet$mUserToken();
    public void realmSet$mUserToken(String value);
    /**
     * The ids and like count use primitive int, so none of them can be null.
     */
    public int realmGet$mNewsId();
    public void realmSet$mNewsId(int value);
    public int realmGet$mCommentId();
    public void realmSet$mCommentId(int value);
    public String realmGet$mTime();
    public void realmSet$mTime(String value);
    public String realmGet$mName();
    public void realmSet$mName(String value);
    public String realmGet$mAvatar();
    public void realmSet$mAvatar(String value);
    public int realmGet$mLikeCount();
    public void realmSet$mLikeCount(int value);
    public String realmGet$mReply();
    public void realmSet$mReply(String value);
    public String realmGet$mOriginalComment();
    public void realmSet$mOriginalComment(String value);
    /**
     * Read and seen are separate primitive flags, each with its own setter.
     */
    public boolean realmGet$mRead();
    public void realmSet$mRead(boolean value);
    public boolean realmGet$mSeen();
    public void realmSet$mSeen(boolean value);
}
