/*
 * Holds an ok flag and a list of products grouped by type. Each ProductsBean carries a type string
 * and a list of PlanBean entries. Each plan has _id, currency, description, monthly value,
 * original price, price and voucher. This grouping mirrors MonthChargeType, which pairs a type
 * with an array of plans, but it uses lists and nested static classes instead. Every member is a
 * plain getter or setter with no checks.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class MonthProducts
{
    private boolean ok;
    /**
     * The list is stored and returned as given, with no copy, and is null until set.
     */
    private List<ProductsBean> products;

    public List<ProductsBean> getProducts()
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

    public void setProducts(List<ProductsBean> products)
    {
        this.products = products;
    }

    /**
     * Static nested class, so instances exist without an enclosing MonthProducts, and its type
     * string is what tells one plan group from another.
     */
    public static class ProductsBean
    {
        private List<PlanBean> plan;
        private String type;

        public List<PlanBean> getPlan()
        {
            return this.plan;
        }

        public String getType()
        {
            return this.type;
        }

        public void setPlan(List<PlanBean> plan)
        {
            this.plan = plan;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        /**
         * PlanBean has no type field of its own; its type comes from the enclosing ProductsBean,
         * unlike MonthProductReponse.MonthProductsBean.
         */
        public static class PlanBean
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
             * price is a double while originalPrice is an int.
             */
            private double price;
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
}
