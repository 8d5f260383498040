package com.ad.adas.adasaid.model;

/**
 * The installer's platform login, as the login reply and the login_info table hold it.
 */
public class LoginInfo {
    private String userId;
    private String depId;
    private int code;
    private String msg;
    private String userName;
    private String passWord;

    public LoginInfo() {
    }

    public LoginInfo(String userId, String depId, int code, String msg) {
        this.userId = userId;
        this.depId = depId;
        this.code = code;
        this.msg = msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
