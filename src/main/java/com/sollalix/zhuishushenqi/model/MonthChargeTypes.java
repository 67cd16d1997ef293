/*
 * Wraps an ok flag and an array of MonthChargeType entries kept in a field named products.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Arrays;

public class MonthChargeTypes
{
    private boolean ok;
    private MonthChargeType[] products;

    /**
     * The accessors are named getTypes and setTypes but read and write the products field, and
     * toString labels it products.
     */
    public MonthChargeType[] getTypes()
    {
        return this.products;
    }

    public boolean isOk()
    {
        return this.ok;
    }

    public void setOk(boolean ok)
    {
        this.ok = ok;
    }

    public void setTypes(MonthChargeType[] products)
    {
        this.products = products;
    }

    @Override
    public String toString()
    {
        return "MonthChargeTypes{ok=" + this.ok + ", products=" + Arrays.toString(this.products) + '}';
    }
}
