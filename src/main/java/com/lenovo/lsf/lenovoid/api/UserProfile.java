package com.lenovo.lsf.lenovoid.api;

/**
 * The user's profile (uki): names, gender, birthday, address.
 */
public class UserProfile {
    private String userName;
    private String nickName;
    private String firstName;
    private String lastName;
    private String sex;
    private String birthday;
    private String address;
    private String errorCode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** The name shown for the user: the nick name, else the user name. */
    public String getAlias() {
        return nickName != null ? nickName : userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setError(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "UserProfile{userName=" + userName + ", nickName=" + nickName + ", firstName=" + firstName
                + ", lastName=" + lastName + ", sex=" + sex + ", birthday=" + birthday + ", address=" + address
                + ", errorCode=" + errorCode + "}";
    }
}
