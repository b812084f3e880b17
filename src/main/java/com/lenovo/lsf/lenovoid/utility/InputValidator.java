package com.lenovo.lsf.lenovoid.utility;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks what the user typed before it is sent: e-mail, phone number, password, codes.
 */
public final class InputValidator {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** 5 to 15 digits, an optional leading '+'. */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,15}$");
    /** 4 to 8 digits. */
    private static final Pattern CODE = Pattern.compile("^[0-9]{4,8}$");

    private InputValidator() {
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** 8 to 20 characters, no spaces. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 8 && password.length() <= 20
                && !password.contains(" ");
    }

    /** An account name is an e-mail address or a phone number. */
    public static boolean isValidAccount(String account) {
        return isValidEmail(account) || isValidPhone(account);
    }

    public static boolean isValidVerifyCode(String code) {
        return !TextUtils.isEmpty(code) && CODE.matcher(code.trim()).matches();
    }
}
