/*
 * Serializable record of one rating: its target, the rater, the time, an overall score and
 * comment, and four category scores. The five star constants are String codes for rating
 * standards. All scores are kept as Strings, so any arithmetic on them needs parsing first. Each
 * getter returns its field unchanged, so any unset reference field reads as null.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * RatingInfo 评分信息 
 */
public class RatingInfo implements Serializable
{
    //RatingTypeID 评分标准
    public static final String star_1 = "2171010";
    public static final String star_2 = "2171020";
    public static final String star_3 = "2171030";
    public static final String star_4 = "2171040";
    public static final String star_5 = "2171050";
    
    /**
     * busiType is a primitive int, so it reads 0 until set, and 0 is outside the listed types 1 to
     * 3.
     */
    private int busiType;	//busiType 业务类型 1 急修评分标准评论记录 2 待修评分标准评论记录 3用车单评论记录 
    
    private String ratingID;	//ratingID 评分标准ID 
        
    /**
     * String comparison puts "10" before "9", so parse the score before ranking or averaging it.
     */
    private String score;	//score 评分分数 
    
    private String comment;	//comment 评分评论 
    
    private String ratingTargetID;	//ratingTargetID 评分目标ID
    
    /**
     * ratingType is an Integer that stays null until set, so unboxing getRatingType() into an int
     * would then throw NullPointerException.
     */
    private Integer ratingType;	//ratingType 评分类型 1车主评货主 2货主评车主 
    
    private String recordID;	//recordID 评分记录ID 
    
    /**
     * May be null, because the getter does no fallback, unlike the info getters in OrderInfo.
     */
    private UserAbstractInfo ratingUserAbstractInfo; // ratingUserAbstractInfo 评论人信息集合
    
    private String ratingTime; //评分时间
    
    /**
     * The four category scores follow the same rule as score: they are text and must be parsed
     * before any numeric use.
     */
    private String transportEfficiencyScore; //运输效率分
    
    private String transportSecurityScore; //运输安全分
    
    private String serviceQualityScore; //服务质量分
    
    private String consumerSatisfactionScore; //消费者满意度分数
    
    
    public String getTransportEfficiencyScore()
    {
      return transportEfficiencyScore;
    }

    public void setTransportEfficiencyScore(String transportEfficiencyScore)
    {
      this.transportEfficiencyScore = transportEfficiencyScore;
    }

    public String getTransportSecurityScore()
    {
      return transportSecurityScore;
    }

    public void setTransportSecurityScore(String transportSecurityScore)
    {
      this.transportSecurityScore = transportSecurityScore;
    }
    
    public String getServiceQualityScore()
    {
      return serviceQualityScore;
    }

    public void setServiceQualityScore(String serviceQualityScore)
    {
      this.serviceQualityScore = serviceQualityScore;
    }

    public String getConsumerSatisfactionScore()
    {
      return consumerSatisfactionScore;
    }

    public void setConsumerSatisfactionScore(String consumerSatisfactionScore)
    {
      this.consumerSatisfactionScore = consumerSatisfactionScore;
    }

    public int getBusiType()
    {
        return busiType;
    }

    public void setBusiType(int busiType)
    {
        this.busiType = busiType;
    }

    public String getRatingID()
    {
        return ratingID;
    }

    public void setRatingID(String ratingID)
    {
        this.ratingID = ratingID;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String getRatingTargetID()
    {
        return ratingTargetID;
    }

    public void setRatingTargetID(String ratingTargetID)
    {
        this.ratingTargetID = ratingTargetID;
    }

    public Integer getRatingType()
    {
        return ratingType;
    }

    public void setRatingType(Integer ratingType)
    {
        this.ratingType = ratingType;
    }

    public String getRecordID()
    {
        return recordID;
    }

    public void setRecordID(String recordID)
    {
        this.recordID = recordID;
    }

    public UserAbstractInfo getRatingUserAbstractInfo()
    {
        return ratingUserAbstractInfo;
    }

    public void setRatingUserAbstractInfo(UserAbstractInfo ratingUserAbstractInfo)
    {
        this.ratingUserAbstractInfo = ratingUserAbstractInfo;
    }

    public String getRatingTime()
    {
        return ratingTime;
    }

    public void setRatingTime(String ratingTime)
    {
        this.ratingTime = ratingTime;
    }
}
