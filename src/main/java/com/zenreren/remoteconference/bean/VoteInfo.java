/*
 * Holds the full detail of one vote: its identity, name, times, two int settings, the creator's
 * name and head image, a list of choices and a list of records. ChoicesBean describes one item and
 * also carries a vote count and a boolean isSelected. RecordBean ties a user's ID, name and photo
 * URL to a vote ID and an item ID. Both lists are stored and returned by reference, with no
 * copying.
 */
package com.zenreren.remoteconference.bean;

import java.util.List;

public class VoteInfo {

    private String ConferenceID;
    private String VoteID;
    private String VoteName;
    private String CreatedTime;
    private int VoteSecret;
    private int VoteType;
    private String EndTime;
    private String UserID;
    private String UserName;
    private String HeadImg;
    /**
     * Choices and records are returned as the same list references, so a caller that mutates them
     * changes this object.
     */
    private List<ChoicesBean> VoteItem;
    /**
     * Records name a choice only by ItemID, and matching them against VoteItem entries is left to
     * callers.
     */
    private List<RecordBean> VoteRecord;

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getConferenceID() {
        return ConferenceID;
    }

    public void setConferenceID(String ConferenceID) {
        this.ConferenceID = ConferenceID;
    }

    public String getVoteID() {
        return VoteID;
    }

    public void setVoteID(String VoteID) {
        this.VoteID = VoteID;
    }

    public String getVoteName() {
        return VoteName;
    }

    public void setVoteName(String VoteName) {
        this.VoteName = VoteName;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public int getVoteSecret() {
        return VoteSecret;
    }

    public void setVoteSecret(int VoteSecret) {
        this.VoteSecret = VoteSecret;
    }

    public int getVoteType() {
        return VoteType;
    }

    public void setVoteType(int VoteType) {
        this.VoteType = VoteType;
    }

    public List<ChoicesBean> getVoteItem() {
        return VoteItem;
    }

    public void setVoteItem(List<ChoicesBean> VoteItem) {
        this.VoteItem = VoteItem;
    }

    public List<RecordBean> getVoteRecord() {
        return VoteRecord;
    }

    public void setVoteRecord(List<RecordBean> VoteRecord) {
        this.VoteRecord = VoteRecord;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    /**
     * As a static nested class, it can be built without a VoteInfo instance, unlike
     * QuestionBean.QuestionFileBean.
     */
    public static class ChoicesBean {

        private String VoteID;
        private String ItemID;
        private String ItemContent;
        /**
         * IsVote is an int flag, while isSelected below is a boolean; they are stored separately,
         * and setting one never changes the other.
         */
        private int IsVote;

        public String getVoteID() {
            return VoteID;
        }

        public void setVoteID(String VoteID) {
            this.VoteID = VoteID;
        }

        public String getItemID() {
            return ItemID;
        }

        public void setItemID(String ItemID) {
            this.ItemID = ItemID;
        }

        public int getIsVote() {
            return IsVote;
        }

        public void setIsVote(int IsVote) {
            this.IsVote = IsVote;
        }

        public String getItemContent() {
            return ItemContent;
        }

        public void setItemContent(String ItemContent) {
            this.ItemContent = ItemContent;
        }

        /**
         * The count is a plain int that defaults to 0 until set; nothing here derives it from
         * VoteRecord.
         */
        private int VoteCount;

        public int getVoteCount() {
            return VoteCount;
        }

        public void setVoteCount(int VoteCount) {
            this.VoteCount = VoteCount;
        }

        /**
         * A boolean field named isSelected with accessors isSelected and setSelected follows the
         * JavaBeans pattern for a boolean property called selected.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Associates a user ID, name and photo URL with a vote ID and an item ID.
     */
    public static class RecordBean {

        private String VoteID;
        private String ItemID;
        private String UserID;
        private String UserName;
        private String PhotoUrl;

        public String getUserName() {
            return UserName;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getPhotoUrl() {
            return PhotoUrl;
        }

        public void setPhotoUrl(String PhotoUrl) {
            this.PhotoUrl = PhotoUrl;
        }
    }
}
