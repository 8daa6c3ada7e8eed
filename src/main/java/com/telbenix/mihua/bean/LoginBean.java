package com.telbenix.mihua.bean;

/**
 * 登录信息
 *
 * Saved as JSON by AppPrefs.saveLoginBean. Written in Java because callers fill it with
 * setEmail / setPwd / setNick / setVipTime.
 */
public class LoginBean {
    private String email;
    private String pwd;
    private String nick;
    /**
     * VIP 到期时间, seconds since the epoch.
     */
    private long vipTime;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getVipTime() {
        return vipTime;
    }

    public void setVipTime(long vipTime) {
        this.vipTime = vipTime;
    }
}
