/*
 * Serializable record of one attached file: its ID, its location string, its position among the
 * files and the business type it belongs to, each with a plain getter and setter.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class OtherPhotoInfo implements Serializable
{
  private String fileID;//文件ID号
  private String otherPhotoUrl;//附件真实路径，
  private int fileSeqNo;//文件顺序号
  /**
   * A primitive int, so an unset type reads 0, which is not one of the listed types.
   */
  private int bizType;//业务类型 1 客户端订单 2 车主端下达用车单 3客户端运单 4 车主端运单
  
  
  public int getBizType()
  {
    return bizType;
  }
  public String getFileID()
  {
    return fileID;
  }

  public void setFileID(String fileID)
  {
    this.fileID = fileID;
  }

  public String getOtherPhotoUrl()
  {
    return otherPhotoUrl;
  }

  public void setOtherPhotoUrl(String otherPhotoUrl)
  {
    this.otherPhotoUrl = otherPhotoUrl;
  }

  public int getFileSeqNo()
  {
    return fileSeqNo;
  }

  public void setFileSeqNo(int fileSeqNo)
  {
    this.fileSeqNo = fileSeqNo;
  }

  public void setBizType(int bizType)
  {
    this.bizType = bizType;
  }

}
