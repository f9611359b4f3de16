/*
 * Holds one user's profile and moves it between three forms: an Android Parcel, the user center's
 * UserInfo entity, and a short log text. The Parcel constructor and writeToParcel must list the
 * fields in the same order and with the same types, because a Parcel is read back in sequence.
 * convertObject and getNewInfo map the fields one to one with the entity, except first_name, which
 * only the Parcel carries. The class is also Serializable, so its fields are the serialized form
 * as well.
 */
package com.didi.one.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The logged-in user's profile as the passenger profile request answers it. errno 0 means the
 * request succeeded; errmsg tells why not. LoginStore keeps it marshalled as a Parcel.
 */
public class UserInfo implements Parcelable, Serializable {

    /**
     * errno and level are the only int fields, and the Parcel holds them first as two ints, ahead
     * of the 21 strings.
     */
    private int errno;
    private int level;
    private String errmsg;
    /**
     * nick has only a setter here, so it is read back only through the Parcel and getNewInfo,
     * never by a getter.
     */
    private String nick;
    private String nickname;
    private String levelName;
    private String levelIcon;
    private String pid;
    private String userLevelURL;
    private String userWalletURL;
    private String phone;
    private String gender;
    private String sign;
    private String age;
    private String trade;
    private String corp;
    private String employ;
    private String auth_state;
    private String auth_desc;
    private String carinfo;
    private String avatar;
    private String head_url;
    private String first_name;

    /**
     * Leaves errno and level at 0 and every string null. With errno 0, an empty object reads the
     * same as a successful answer.
     */
    public UserInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: errno, level, then the strings from errmsg to
     * first_name. Reading one field more or fewer shifts every later field into the wrong slot.
     */
    protected UserInfo(Parcel in) {
        errno = in.readInt();
        level = in.readInt();
        errmsg = in.readString();
        nick = in.readString();
        nickname = in.readString();
        levelName = in.readString();
        levelIcon = in.readString();
        pid = in.readString();
        userLevelURL = in.readString();
        userWalletURL = in.readString();
        phone = in.readString();
        gender = in.readString();
        sign = in.readString();
        age = in.readString();
        trade = in.readString();
        corp = in.readString();
        employ = in.readString();
        auth_state = in.readString();
        auth_desc = in.readString();
        carinfo = in.readString();
        avatar = in.readString();
        head_url = in.readString();
        first_name = in.readString();
    }

    /**
     * Writes the two ints, then the 21 strings in declaration order. A new field must go in at the
     * same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeInt(level);
        dest.writeString(errmsg);
        dest.writeString(nick);
        dest.writeString(nickname);
        dest.writeString(levelName);
        dest.writeString(levelIcon);
        dest.writeString(pid);
        dest.writeString(userLevelURL);
        dest.writeString(userWalletURL);
        dest.writeString(phone);
        dest.writeString(gender);
        dest.writeString(sign);
        dest.writeString(age);
        dest.writeString(trade);
        dest.writeString(corp);
        dest.writeString(employ);
        dest.writeString(auth_state);
        dest.writeString(auth_desc);
        dest.writeString(carinfo);
        dest.writeString(avatar);
        dest.writeString(head_url);
        dest.writeString(first_name);
    }

    /**
     * Returns 0 because the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable framework looks up CREATOR by this exact static name to rebuild instances.
     * newArray only allocates, and leaves every slot null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUserLevelURL() {
        return userLevelURL;
    }

    public void setUserLevelURL(String userLevelURL) {
        this.userLevelURL = userLevelURL;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public void setCorp(String corp) {
        this.corp = corp;
    }

    public String getEmploy() {
        return employ;
    }

    public void setEmploy(String employ) {
        this.employ = employ;
    }

    public String getAuth_state() {
        return auth_state;
    }

    public void setAuth_state(String auth_state) {
        this.auth_state = auth_state;
    }

    public void setAuth_desc(String auth_desc) {
        this.auth_desc = auth_desc;
    }

    public void setCarinfo(String carinfo) {
        this.carinfo = carinfo;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHead_url() {
        return head_url;
    }

    /** The given name that overseas accounts carry; the side bar shows it when there is no nickname. */
    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    /**
     * Takes over the profile kept by the user center.
     */
    public void convertObject(com.didi.usercenter.entity.UserInfo info) {
        // A null source leaves every field as it was; nothing is cleared.
        if (info == null) {
            return;
        }
        // Assigns 22 fields, each taking whatever the entity's getter returns, null included.
        // first_name is not among them, so it keeps its previous value.
        errno = info.getErrno();
        level = info.getLevel();
        errmsg = info.getErrmsg();
        nick = info.getNick();
        nickname = info.getNickname();
        levelName = info.getLevelName();
        levelIcon = info.getLevelIcon();
        pid = info.getPid();
        userLevelURL = info.getUserLevelURL();
        userWalletURL = info.getUserWalletURL();
        phone = info.getPhone();
        gender = info.getGender();
        sign = info.getSign();
        age = info.getAge();
        trade = info.getTrade();
        corp = info.getCorp();
        employ = info.getEmploy();
        auth_state = info.getAuth_state();
        auth_desc = info.getAuth_desc();
        carinfo = info.getCarinfo();
        avatar = info.getAvatar();
        head_url = info.getHead_url();
    }

    /**
     * This profile in the user center's form.
     */
    public com.didi.usercenter.entity.UserInfo getNewInfo() {
        // Builds a fresh entity on each call, so later changes to it do not reach this object. The
        // same 22 fields are set, and first_name is not passed on.
        com.didi.usercenter.entity.UserInfo info = new com.didi.usercenter.entity.UserInfo();
        info.setErrno(errno);
        info.setLevel(level);
        info.setErrmsg(errmsg);
        info.setNick(nick);
        info.setNickname(nickname);
        info.setLevelName(levelName);
        info.setLevelIcon(levelIcon);
        info.setPid(pid);
        info.setUserLevelURL(userLevelURL);
        info.setUserWalletURL(userWalletURL);
        info.setPhone(phone);
        info.setGender(gender);
        info.setSign(sign);
        info.setAge(age);
        info.setTrade(trade);
        info.setCorp(corp);
        info.setEmploy(employ);
        info.setAuth_state(auth_state);
        info.setAuth_desc(auth_desc);
        info.setCarinfo(carinfo);
        info.setAvatar(avatar);
        info.setHead_url(head_url);
        return info;
    }

    /**
     * What may go to the trace log: the result and the non-personal fields only.
     */
    public String writeToLog() {
        // Only errno, errmsg, level and auth_state go into the text. Phone, names, pid, avatar and
        // the URLs are left out.
        return "UserInfo{errno=" + errno + ", errmsg='" + errmsg + "', level=" + level + ", auth_state='" + auth_state + "'}";
    }

    @Override
    public String toString() {
        // toString returns the same reduced text, so logging or concatenating this object prints
        // no phone or name.
        return writeToLog();
    }
}
