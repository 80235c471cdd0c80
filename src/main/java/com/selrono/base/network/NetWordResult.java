/*
 * Holds one network response: a status code, a login flag, the payload as a raw string, and an
 * optional error with its own code and message. Both classes only store values through getters and
 * setters, and toString renders both levels for logging.
 */
package com.selrono.base.network;

public class NetWordResult {
    private int status;
    private boolean login;
    private String result;
    /**
     * Inside this class the name Error means the nested class below, not java.lang.Error.
     */
    private Error error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "NetWordResult{" +
                "status=" + status +
                ", login=" + login +
                ", result='" + result + '\'' +
                ", error=" + error +
                '}';
    }

    /**
     * A static nested class, so it can be created without a NetWordResult instance; its toString
     * is embedded in the outer one.
     */
    public static class Error {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "Error{" +
                    "code=" + code +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}
