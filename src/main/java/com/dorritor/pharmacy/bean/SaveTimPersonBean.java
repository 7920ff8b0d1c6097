package com.dorritor.pharmacy.bean;

/**
 * One element of the JSON array posted to /DoctorGroupDetail/Save: a staff member added to a team.
 * Written with Gson, so the field names are the keys the server gets.
 */
public class SaveTimPersonBean {

    private String DoctorId;
    private String GroupId;

    public void setDoctorId(String DoctorId) {
        this.DoctorId = DoctorId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }
}
