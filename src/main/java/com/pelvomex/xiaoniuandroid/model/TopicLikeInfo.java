/*
 * Records one user's like on a topic, as an entry in TopicInfo's like list; its getters return an
 * empty UserSimpleInfo for a missing user and false for a missing flag.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class TopicLikeInfo implements Serializable{

    private String topicID;
    private UserSimpleInfo userSimpleInfo;
    private Boolean bLike;

    public String getTopicID() {
        return topicID;
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    public UserSimpleInfo getUserSimpleInfo() {
        // A new empty object is returned on each call, so changes made to it are not stored here.
        if(userSimpleInfo==null){
            return new UserSimpleInfo();
        }
        return userSimpleInfo;
    }

    public void setUserSimpleInfo(UserSimpleInfo userSimpleInfo) {
        this.userSimpleInfo = userSimpleInfo;
    }

    public Boolean getbLike() {
        if(bLike==null){return false;}
        return bLike;
    }

    public void setbLike(Boolean bLike) {
        this.bLike = bLike;
    }
}
