/*
 * Data holder for one contact's details: names, course, class, several phone numbers, image,
 * credits, experience and an id, all as public strings.
 */
package com.xiao.parent.ui.bean;

public class ContactInfoBean {
    public String courseName;
    public String creditState;
    public String creditsCount;
    public String familyPhone;
    public String fmyPhone;
    public String imgUrl;
    public String masterClass;
    public String phone;
    public String reserveMobile;
    public String sex;
    public String studyExperience;
    public String talkId;
    public String teacherCode;
    public String teacherName;
    public String voipPhone;
    public String workExperience;
    public String workPhone;
}
