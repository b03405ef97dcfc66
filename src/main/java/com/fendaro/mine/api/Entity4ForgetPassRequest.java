package com.fendaro.mine.api;

/**
 * The password reset posted to changePass: the phone, the new password (MD5) and the SMS code.
 */
public class Entity4ForgetPassRequest {

    private String phone;
    private String password;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
