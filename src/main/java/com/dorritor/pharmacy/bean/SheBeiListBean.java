package com.dorritor.pharmacy.bean;

/**
 * JSON body posted to /codetomerchant/GetPageCodeByStatus (written with Gson, so the field names
 * are the keys the server gets). Status "" asks for all devices, 离线 for the offline ones.
 */
public class SheBeiListBean {

    private String pageindex;
    private String pagesize;
    private String Status;

    public void setPageindex(String pageindex) {
        this.pageindex = pageindex;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }
}
