/*
 * Holds an ok flag and a flat list of monthly products. Each product carries its own type string
 * together with _id, currency, description, monthly value, original price, price and voucher.
 * MonthProducts instead groups its plans under a type; here each entry names its type directly.
 * Every member is a plain getter or setter with no checks.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class MonthProductReponse
{
    private boolean ok;
    /**
     * The list is stored and returned as given, so it is null until set and callers share the same
     * list object.
     */
    private List<MonthProductsBean> products;

    public List<MonthProductsBean> getProducts()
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

    public void setProducts(List<MonthProductsBean> products)
    {
        this.products = products;
    }

    public static class MonthProductsBean
    {
        /**
         * _id is an int here, whereas MonthChargePlan keeps _id as a String.
         */
        private int _id;
        private int currency;
        private String des;
        private int monthly;
        private int originalPrice;
        /**
         * price is a double, so fractional prices are kept, while originalPrice stays an int.
         */
        private double price;
        /**
         * type is a free string, not an enum, so any value is accepted and nothing matches on it
         * here.
         */
        private String type;
        private int voucher;

        public int getCurrency()
        {
            return this.currency;
        }

        public String getDes()
        {
            return this.des;
        }

        public int getMonthly()
        {
            return this.monthly;
        }

        public int getOriginalPrice()
        {
            return this.originalPrice;
        }

        public double getPrice()
        {
            return this.price;
        }

        public String getType()
        {
            return this.type;
        }

        public int getVoucher()
        {
            return this.voucher;
        }

        public int get_id()
        {
            return this._id;
        }

        public void setCurrency(int currency)
        {
            this.currency = currency;
        }

        public void setDes(String des)
        {
            this.des = des;
        }

        public void setMonthly(int monthly)
        {
            this.monthly = monthly;
        }

        public void setOriginalPrice(int originalPrice)
        {
            this.originalPrice = originalPrice;
        }

        public void setPrice(double price)
        {
            this.price = price;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public void setVoucher(int voucher)
        {
            this.voucher = voucher;
        }

        public void set_id(int id)
        {
            this._id = id;
        }
    }
}
