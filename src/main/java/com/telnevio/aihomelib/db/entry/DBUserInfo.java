/*
 * Row holder for the user: a nullable Long key plus seven nullable strings, each reached through a
 * plain getter and setter with no checks or conversion.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * The logged-in user; the table keeps a single row.
 * Mapped by {@link com.telnevio.aihomelib.db.model.DBUserInfoDao}.
 */
public class DBUserInfo extends DBData {

    /**
     * Null on objects built with either constructor; the seven-argument constructor sets every
     * other field but leaves this one unset.
     */
    private Long id;
    private String name;
    private String mobilePhone;
    private String avatar;
    private String gender;
    private String nickName;
    private String extra1;
    private String extra2;

    /**
     * Leaves every field null, for code that fills the object field by field through the setters.
     */
    public DBUserInfo() {
    }

    /**
     * Arguments are taken in field order, name first and extra2 last; swapping two of these
     * strings compiles but stores them in the wrong fields.
     */
    public DBUserInfo(String name, String mobilePhone, String avatar, String gender, String nickName, String extra1, String extra2) {
        this.name = name;
        this.mobilePhone = mobilePhone;
        this.avatar = avatar;
        this.gender = gender;
        this.nickName = nickName;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }
}
