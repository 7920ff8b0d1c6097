/*
 * Carries the status envelope with Data as a single String instead of a nested object or list.
 * Values are stored as given, nothing parses Data, and it stays null until setData is called.
 */
package com.dorritor.pharmacy.bean;

public class ImageBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    private String Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public int getSubCode() {
        return SubCode;
    }

    public void setSubCode(int SubCode) {
        this.SubCode = SubCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getSubMsg() {
        return SubMsg;
    }

    public void setSubMsg(String SubMsg) {
        this.SubMsg = SubMsg;
    }

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
