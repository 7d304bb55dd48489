/*
 * Carries the metadata of a file tied to a question ID: its name, its storage path and its size as
 * a long, all set at once by the constructor and changeable afterwards through plain setters.
 */
package com.zenreren.remoteconference.bean;

public class AnswerFileBean{
    private String QuestionID;

    private String FileName;

    private long FileSize;

    private String StoragePath;

    /**
     * The three String parameters share a type, so swapping question ID, file name and storage
     * path still compiles. The size comes fourth here even though it is the third field.
     */
    public AnswerFileBean(String questionID, String fileName, String storagePath,long fileSize) {
        QuestionID = questionID;
        FileName = fileName;
        FileSize = fileSize;
        StoragePath = storagePath;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getStoragePath() {
        return StoragePath;
    }

    public void setStoragePath(String storagePath) {
        StoragePath = storagePath;
    }
}
