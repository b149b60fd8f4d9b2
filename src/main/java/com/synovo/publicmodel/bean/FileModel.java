/*
 * Holds a file response whose context is one FileBean carrying upload and download settings. These
 * are a file url, upload token, domain and path, an excel url, and storage bucket, endpoint,
 * access key pair and security token. Plain getters and setters, with no checks and nothing
 * derived.
 */
package com.synovo.publicmodel.bean;

public class FileModel {

    private String code;
    private String message;
    /**
     * This is a single FileBean, not a list; getContext is null when the response carried no bean.
     */
    private FileBean context;

    public static class FileBean {

        /**
         * fileUrl, fileDomain and filePath are stored separately, and nothing in this class joins
         * domain and path into a url.
         */
        private String fileUrl;
        private String upToken;
        private String fileDomain;
        private String filePath;
        /**
         * excelUrl is an independent string with no link to fileUrl.
         */
        private String excelUrl;
        /**
         * bucket and endpoint are plain strings returned as set, with no defaults if they are
         * absent.
         */
        private String bucket;
        private String endpoint;
        /**
         * Each of these strings is returned unchanged by its getter, and no field depends on
         * another.
         */
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getUpToken() {
            return upToken;
        }

        public void setUpToken(String upToken) {
            this.upToken = upToken;
        }

        public String getFileDomain() {
            return fileDomain;
        }

        public void setFileDomain(String fileDomain) {
            this.fileDomain = fileDomain;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getExcelUrl() {
            return excelUrl;
        }

        public void setExcelUrl(String excelUrl) {
            this.excelUrl = excelUrl;
        }

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public FileBean getContext() {
        return context;
    }

    public void setContext(FileBean context) {
        this.context = context;
    }
}
