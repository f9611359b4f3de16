/*
 * Holds a server reply for the login flow: status and error fields, keys, tickets and tokens, user
 * ids, verification code details and a list of withdraw entries. Every value is a String except
 * codeNum, switchOn and the list, so callers compare errno and similar codes as text. Most setters
 * return nothing, but setCodePattern and setCodeNum return this for chaining. There are two text
 * forms: toString for most fields and writeToLog for a short summary.
 */
package com.didi.one.login.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseInfo implements Serializable {

    /**
     * These fields are package-private, so code in this package can read and write them directly
     * as well as through the accessors.
     */
    String errno;
    String error;
    String status;
    String gkflag;
    String usertype;
    String pubkey;
    String rsakey;
    String cell;
    String ticket;
    String token;
    String uid;
    String pid;
    String pop;
    String skip;
    String content;
    String code;
    String msg;
    String target_number;
    String tticket;
    String codePattern;
    /**
     * Stays 0 until set, because an int field defaults to zero.
     */
    int codeNum;// 获取验证码条数

    /**
     * This field is public and also has accessors, so it can be changed either way; it is false
     * until set.
     */
    public boolean switchOn;

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGkflag() {
        return gkflag;
    }

    public void setGkflag(String gkflag) {
        this.gkflag = gkflag;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getPubkey() {
        return pubkey;
    }

    public void setPubkey(String pubkey) {
        this.pubkey = pubkey;
    }

    public String getRsakey() {
        return rsakey;
    }

    public void setRsakey(String rsakey) {
        this.rsakey = rsakey;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTarget_number() {
        return target_number;
    }

    public void setTarget_number(String target_number) {
        this.target_number = target_number;
    }

    public String getTticket() {
        return tticket;
    }

    public void setTticket(String tticket) {
        this.tticket = tticket;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    /**
     * Never null unless setData(null) is called, because the field starts as an empty list. The
     * list is returned by reference, so changes made by the caller alter this object.
     */
    public ArrayList<UserWithdrawContent> getData() {
        return data;
    }

    public void setData(ArrayList<UserWithdrawContent> data) {
        this.data = data;
    }

    ArrayList<UserWithdrawContent> data = new ArrayList<>();

    public String getPayflag() {
        return payflag;
    }

    public void setPayflag(String payflag) {
        this.payflag = payflag;
    }

    String payflag;

    public String getOtt() {
        return ott;
    }

    public void setOtt(String ott) {
        this.ott = ott;
    }

    String ott;


    /**
     * Returns this so it can start or continue a chain, unlike the void setters above.
     */
    public ResponseInfo setCodePattern(String codePattern) {
        this.codePattern = codePattern;
        return this;
    }

    public String getCodePattern() {
        return codePattern;
    }

    public ResponseInfo setCodeNum(int codeNum) {
        this.codeNum = codeNum;
        return this;
    }

    public int getCodeNum() {
        return codeNum;
    }

    /**
     * Leaves out data, payflag, ott, codePattern and codeNum, so none of them appear in this
     * output.
     */
    @Override
    public String toString() {
        return "ResponseInfo{" +
                "errno='" + errno + '\'' +
                ", error='" + error + '\'' +
                ", status='" + status + '\'' +
                ", gkflag='" + gkflag + '\'' +
                ", usertype='" + usertype + '\'' +
                ", pubkey='" + pubkey + '\'' +
                ", rsakey='" + rsakey + '\'' +
                ", cell='" + cell + '\'' +
                ", ticket='" + ticket + '\'' +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                ", pid='" + pid + '\'' +
                ", pop='" + pop + '\'' +
                ", skip='" + skip + '\'' +
                ", content='" + content + '\'' +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", target_number='" + target_number + '\'' +
                ", tticket='" + tticket + '\'' +
                ", switchOn=" + switchOn +
                '}';
    }

    /**
     * 针对超大返回数据日志截取
     */
    public String writeToLog() {
        // Keeps only errno, error, status and msg, so a long data list or content never reaches
        // the log.
        return "ResponseInfo{" +
                "errno='" + errno + '\'' +
                ", error='" + error + '\'' +
                ", status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
