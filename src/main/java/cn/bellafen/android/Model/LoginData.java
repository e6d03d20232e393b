/*
 * A plain holder of login values as eleven public String fields, with no methods, checks or
 * defaults beyond null.
 */
package cn.bellafen.android.Model;

public class LoginData {

    public String account;
    public String appid;
    public String bindaccount;
    public String deviceuuid;
    public String expire;
    public String level;
    public String loginMode;
    public String mode;
    public String passport;
    public String point;
    public String token;
}
