package com.pelratra.sports.common.entity;

import java.io.Serializable;

/**
 * The server's answer to a login or registration: code (200 on success), message and the user.
 * The user (DataBean) is kept on disk as "USER_INFO" by AppData, so it is Serializable.
 */
public class Entity4UserInfor {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Entity4UserInfor{code=" + code + ", message='" + message + "', data=" + data + "}";
    }

    public static class DataBean implements Serializable {
        private int id;
        /**
         * The login token, sent back in the header "token".
         */
        private String token;
        /**
         * The account's role ("2" and "3" unlock more of the app).
         */
        private String userType;
        private String phone;
        private String nickName;
        private String headImg;
        private String gender;
        /**
         * Epoch milliseconds as text.
         */
        private String birthday;
        private String sign;
        private String area;
        private String favorate;

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getUserType() {
            return userType;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getSign() {
            return sign;
        }

        public String getArea() {
            return area;
        }

        public String getFavorate() {
            return favorate;
        }

        @Override
        public String toString() {
            return "DataBean{id=" + id + ", userType='" + userType + "', phone='" + phone
                    + "', nickName='" + nickName + "', headImg='" + headImg + "', gender='" + gender
                    + "', birthday='" + birthday + "', sign='" + sign + "', area='" + area
                    + "', favorate='" + favorate + "'}";
        }
    }
}
