/*
 * Summarises one vote in a conference: its identifiers, its name, its creation and end times as
 * raw Strings, and two int flags named VoteSecret and IsVote. Both flags default to 0 until set.
 */
package com.zenreren.remoteconference.bean;

public class VoteBean {

    private String ConferenceID;
    private String VoteID;
    private String VoteName;
    private String CreatedTime;
    /**
     * These are int flags rather than booleans, and the meaning of each value is not defined in
     * this class.
     */
    private int VoteSecret;
    private int IsVote;
    private String EndTime;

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

    public int getIsVote() {
        return IsVote;
    }

    public void setIsVote(int IsVote) {
        this.IsVote = IsVote;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }
}
