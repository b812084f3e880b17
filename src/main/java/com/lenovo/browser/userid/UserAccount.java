package com.lenovo.browser.userid;

/**
 * The note service's user, as its login answers (UserIdNet): the account names and ids, and the
 * token that signs the sync requests (AuthToken header).
 */
public class UserAccount {
    private final String userName;
    private final String lenovoAccountID;
    private final String openAuthName;
    private final String rootCategoryID;
    private final String uid;
    private final String authToken;

    public UserAccount(String userName, String lenovoAccountID, String openAuthName, String rootCategoryID,
                       String uid, String authToken) {
        this.userName = userName;
        this.lenovoAccountID = lenovoAccountID;
        this.openAuthName = openAuthName;
        this.rootCategoryID = rootCategoryID;
        this.uid = uid;
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    @Override
    public String toString() {
        return "UserAccount{userName=" + userName + ", lenovoAccountID=" + lenovoAccountID + ", openAuthName="
                + openAuthName + ", rootCategoryID=" + rootCategoryID + ", uid=" + uid + "}";
    }
}
