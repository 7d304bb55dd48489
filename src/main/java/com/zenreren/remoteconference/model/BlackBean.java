/*
 * Holds a course ID, a student ID and a creation time, all as strings, with one getter and one
 * setter for each field and no further logic.
 */
package com.zenreren.remoteconference.model;

public class BlackBean {
    private String CourseID;
    private String StudentID;
    private String CreatedTime;

    public String getCourseID() {
        return CourseID;
    }

    public void setCourseID(String CourseID) {
        this.CourseID = CourseID;
    }

    public String getStudentID() {
        return StudentID;
    }

    public void setStudentID(String StudentID) {
        this.StudentID = StudentID;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }
}
