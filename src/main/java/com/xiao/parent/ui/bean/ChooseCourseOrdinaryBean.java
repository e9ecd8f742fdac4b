/*
 * Data holders for ordinary elective courses: the outer type is one student's list entry for a
 * course and period, ChooseCourseDetailBean gives a course's description with teacher background
 * and images, and ChooseCoursePitchBean describes one offered class with enrolment counts as
 * strings.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class ChooseCourseOrdinaryBean {
    public String classEleId;
    public String courseName;
    public String eleStuId;
    public String pitchId;
    public String pitchName;
    public String status;
    public String statusName;
    public String teacherName;

    public class ChooseCourseDetailBean {
        public String courseIntroduce;
        public String courseName;
        /**
         * The only private field in this detail type, reached through getImgList and setImgList,
         * while its other fields are public.
         */
        private List<CommonUrlBean> imgList;
        /**
         * A list of period names here, while the outer type keeps a single pitchName string.
         */
        public List<String> pitchName;
        public String room;
        public String studyExperience;
        public String teacherName;
        public String workExperience;

        public ChooseCourseDetailBean() {
        }

        public List<CommonUrlBean> getImgList() {
            return this.imgList;
        }

        public void setImgList(List<CommonUrlBean> imgList) {
            this.imgList = imgList;
        }
    }

    public class ChooseCoursePitchBean {
        public String classEleId;
        public String courseName;
        public String courseStatus;
        public String electiveNumber;
        public String room;
        public String teacherName;
        /**
         * Counts are held as strings, so comparing them with electiveNumber needs parsing first.
         */
        public String totalNumber;

        public ChooseCoursePitchBean() {
        }
    }
}
