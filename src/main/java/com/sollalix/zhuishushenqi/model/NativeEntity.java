/*
 * Holds five strings, code, id, jumpType, pageType and source, each with a getter and setter that
 * store and return the value unchanged. Nothing is validated, so any field may be null until it is
 * set.
 */
package com.sollalix.zhuishushenqi.model;

public class NativeEntity
{
    private String code;
    private String id;
    /**
     * jumpType and pageType are free strings, not enums, so any value is accepted.
     */
    private String jumpType;
    private String pageType;
    private String source;

    public String getCode()
    {
        return this.code;
    }

    public String getId()
    {
        return this.id;
    }

    public String getJumpType()
    {
        return this.jumpType;
    }

    public String getPageType()
    {
        return this.pageType;
    }

    public String getSource()
    {
        return this.source;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setJumpType(String jumpType)
    {
        this.jumpType = jumpType;
    }

    public void setPageType(String pageType)
    {
        this.pageType = pageType;
    }

    public void setSource(String source)
    {
        this.source = source;
    }
}
