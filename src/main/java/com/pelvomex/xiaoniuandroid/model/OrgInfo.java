/*
 * Serializable node of an organisation tree. Each OrgInfo holds its identifiers, its member users
 * and a list of child OrgInfo objects, so a whole hierarchy can be built and passed around as one
 * object graph. Three String code constants sit beside the fields. The count and sort getters turn
 * unset values into 0, and the list getters hand out the stored lists themselves.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrgInfo implements Serializable
{
//    1 权限类型：公司

    public static final String COMPANY = "1";	//公司

//  2 权限类型：部门
    public static final String DEPARTMENT = "2";	//部门

//  3 权限类型：职位 
    public static final String POST = "3";	//岗位
    
    private String orgID;	//orgID 部门ID

    private String orgType;	//orgType 部门类型
    
    private String orgName;	//orgName 部门名称 
    
    private String orgCode;	//orgCode 部门标识 
    
    private Integer userCount;	//userCount 用户总数 
    
    private ArrayList<UserSimpleInfo> arrUserSimpleInfo = new ArrayList<UserSimpleInfo>();	//arrUserSimpleInfo 用户信息列表 
    
    private String companyId;	//公司ID （CrmCustomer的customerID）
    
    private String rootCompanyId;	//rootCompanyId 一级公司ID 
    
    private String rootCompanyName;	//rootCompanyName 一级公司名称
    
    /**
     * Child nodes of the same type, starting empty. Walking the tree means recursing into each
     * child's list, and Java serialization of a deep tree recurses the same way.
     */
    private ArrayList<OrgInfo> arrSubOrgInfo = new ArrayList<OrgInfo>();
    
    private Integer sortNun;	//排序号
    
    public String getOrgID()
    {
        return orgID;
    }

    public void setOrgID(String orgID)
    {
        this.orgID = orgID;
    }

    public String getOrgType()
    {
        return orgType;
    }

    public void setOrgType(String orgType)
    {
        this.orgType = orgType;
    }

    public String getOrgName()
    {
        return orgName;
    }

    public void setOrgName(String orgName)
    {
        this.orgName = orgName;
    }

    public String getOrgCode()
    {
        return orgCode;
    }

    public void setOrgCode(String orgCode)
    {
        this.orgCode = orgCode;
    }

    public Integer getUserCount()
    {
        // An unset count reads as 0. This number is set separately from arrUserSimpleInfo, so it
        // need not equal that list's size.
        return (userCount != null) ? userCount : 0;
    }

    public void setUserCount(Integer userCount)
    {
        this.userCount = userCount;
    }

    public ArrayList<UserSimpleInfo> getArrUserSimpleInfo()
    {
        // Returns the stored list, not a copy, so members added through it belong to this node.
        return arrUserSimpleInfo;
    }

    public void setArrUserSimpleInfo(ArrayList<UserSimpleInfo> arrUserSimpleInfo)
    {
        this.arrUserSimpleInfo = arrUserSimpleInfo;
    }

    public String getCompanyId()
    {
        return companyId;
    }

    public void setCompanyId(String companyId)
    {
        this.companyId = companyId;
    }
    
    public String getRootCompanyId() 
    {
            return rootCompanyId;
    }

    public void setRootCompanyId(String rootCompanyId)
    {
            this.rootCompanyId = rootCompanyId;
    }

    public String getRootCompanyName() 
    {
                    return rootCompanyName;
    }

    public void setRootCompanyName(String rootCompanyName) 
    {
            this.rootCompanyName = rootCompanyName;
    }

    public ArrayList<OrgInfo> getArrSubOrgInfo()
    {
            return arrSubOrgInfo;
    }

    public void setArrSubOrgInfo(ArrayList<OrgInfo> arrSubOrgInfo)
    {
            this.arrSubOrgInfo = arrSubOrgInfo;
    } 
    
    public Integer getSortNun()
    {
            // An unset sort number reads as 0, so when siblings are sorted by it, unnumbered nodes
            // sort together with nodes numbered 0.
            return (sortNun != null) ? sortNun : 0;
    }

    public void setSortNun(Integer sortNun)
    {
            this.sortNun = sortNun;
    }
}
