/*
 * Carries an ok flag and a list of batch levels, each with a count, a discount and a clickable
 * flag.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.LinkedList;

public class BatchResponse {

    private boolean allowInputChapterNum;
    private boolean ok;
    private boolean allowShowOtherSource;
    /**
     * Typed as LinkedList rather than List, so setLevels accepts only that class.
     */
    private LinkedList<Batch> levels;

    public LinkedList<Batch> getLevels() {
        return levels;
    }

    public boolean isOk() {
        return ok;
    }

    public void setLevels(LinkedList<Batch> levels) {
        this.levels = levels;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * num is text and discount a float; isCanClick is read through isCanClick() and written
     * through setCanClick().
     */
    public static class Batch {

        private String num;
        private float discount;
        private boolean isCanClick;

        public float getDiscount() {
            return discount;
        }

        public String getNum() {
            return num;
        }

        public boolean isCanClick() {
            return isCanClick;
        }

        public void setCanClick(boolean canClick) {
            isCanClick = canClick;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
