/*
 * Holds a result made of an ok flag and an array of link strings; the getter returns the stored
 * array itself, not a copy.
 */
package com.sollalix.zhuishushenqi.model;

public class IKanshuUrlResult
{
    private String[] links;
    private boolean ok;

    public String[] getLinks()
    {
        return this.links;
    }

    public boolean isOk()
    {
        return this.ok;
    }

    public void setLinks(String[] links)
    {
        this.links = links;
    }

    public void setOk(boolean ok)
    {
        this.ok = ok;
    }
}
