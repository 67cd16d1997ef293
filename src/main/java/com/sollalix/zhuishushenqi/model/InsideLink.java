/*
 * Pairs a link type and value, both fixed at construction, with a label that can still be changed
 * through setLabel afterwards.
 */
package com.sollalix.zhuishushenqi.model;

public class InsideLink
{
    private String mLabel;
    private final InsideLinkType mType;
    private final String mValue;

    /**
     * Delegates to the three-argument constructor with a null label.
     */
    public InsideLink(InsideLinkType type, String value)
    {
        this(type, value, null);
    }

    public InsideLink(InsideLinkType type, String value, String label)
    {
        this.mType = type;
        this.mValue = value;
        setLabel(label);
    }

    public String getLabel()
    {
        return this.mLabel;
    }

    public InsideLinkType getType()
    {
        return this.mType;
    }

    public String getValue()
    {
        return this.mValue;
    }

    public void setLabel(String label)
    {
        this.mLabel = label;
    }
}
