/*
 * Holds an ok flag, a query string and a nested document made of group and promoter strings, all
 * through plain getters and setters with no checks.
 */
package com.sollalix.zhuishushenqi.model;

public class InviteIDBean
{
    private DocBean doc;
    private boolean ok;
    private String query;

    public DocBean getDoc()
    {
        return this.doc;
    }

    public String getQuery()
    {
        return this.query;
    }

    public boolean isOk()
    {
        return this.ok;
    }

    public void setDoc(DocBean doc)
    {
        this.doc = doc;
    }

    public void setOk(boolean ok)
    {
        this.ok = ok;
    }

    public void setQuery(String query)
    {
        this.query = query;
    }

    /**
     * Static nested holder for the group and promoter strings, so it can be created without an
     * enclosing InviteIDBean instance.
     */
    public static class DocBean
    {
        private String group;
        private String promoter;

        public String getGroup()
        {
            return this.group;
        }

        public String getPromoter()
        {
            return this.promoter;
        }

        public void setGroup(String group)
        {
            this.group = group;
        }

        public void setPromoter(String promoter)
        {
            this.promoter = promoter;
        }
    }
}
