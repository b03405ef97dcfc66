package com.jalrato.data;

/**
 * The server's answer to an upload: its message, and in data the URL of the stored file.
 */
public class Entity4UploadFile {

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The address the uploaded file is served at.
         */
        private String value;

        public String getValue() {
            return value;
        }
    }
}
