/*
 * Pairs a charge type string with an array of MonthChargePlan entries. MonthPaySheetItem matches
 * on this type string to choose a payment method.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;
import java.util.Arrays;

public class MonthChargeType implements Serializable {
    private String type;

    private MonthChargePlan[] plan;

    public MonthChargePlan[] getPlan() {
        return this.plan;
    }

    public String getType() {
        return this.type;
    }

    public void setPlan(MonthChargePlan[] plan) {
        this.plan = plan;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Arrays.toString prints "null" for a null array and otherwise calls each plan's own toString.
     */
    @Override
    public String toString() {
        return "MonthChargeType{type='" + this.type + '\'' + ", plan=" + Arrays.toString(this.plan) + '}';
    }
}
