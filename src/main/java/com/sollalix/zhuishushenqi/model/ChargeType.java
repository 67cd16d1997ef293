/*
 * A serializable pairing of a pay type string with its array of ChargePlan entries. It is
 * Serializable so it can travel inside a PaySheetItem through an intent.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/**
 * A recharge pay type ("alipay", "weixinpay", ...) paired with its plans. The type string decides
 * which sheet item PaySheetItem builds.
 */
public class ChargeType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * PaySheetItem.getItem compares this with exact string equality, so case and spelling must
     * match.
     */
    private String type;
    private ChargePlan[] plan;

    public ChargePlan[] getPlan() {
        return this.plan;
    }

    public String getType() {
        return this.type;
    }

    public void setPlan(ChargePlan[] plan) {
        this.plan = plan;
    }

    public void setType(String type) {
        this.type = type;
    }
}
