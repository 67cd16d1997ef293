/*
 * Holds the result of a batch purchase and inherits TokenCode's members. It carries three integer
 * amounts named useVoucher, useBeanVoucher and useCurrency, an ok flag, and a list of ChaptersBean
 * entries, all read through plain accessors.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class BatchPayResponse extends TokenCode{

    /**
     * Primitive ints default to 0 when never set, so 0 cannot be told apart from an absent value.
     */
    private int useVoucher;
    private int useBeanVoucher;
    private int useCurrency;
    private boolean ok;
    /**
     * Null unless set; toString prints it through each ChaptersBean's own toString.
     */
    private List<ChaptersBean> chapters;

    public List<ChaptersBean> getChapters() {
        return chapters;
    }

    public int getUseBeanVoucher() {
        return useBeanVoucher;
    }

    public int getUseCurrency() {
        return useCurrency;
    }

    public int getUseVoucher() {
        return useVoucher;
    }

    public boolean isOk() {
        return ok;
    }

    public void setChapters(List<ChaptersBean> chapters) {
        this.chapters = chapters;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setUseBeanVoucher(int useBeanVoucher) {
        this.useBeanVoucher = useBeanVoucher;
    }

    public void setUseCurrency(int useCurrency) {
        this.useCurrency = useCurrency;
    }

    public void setUseVoucher(int useVoucher) {
        this.useVoucher = useVoucher;
    }

    @Override
    public String toString() {
        // Includes the full chapter list, so the text grows with the number of chapters.
        return "BatchPayResponse{" +
                "useVoucher=" + useVoucher +
                ", useBeanVoucher=" + useBeanVoucher +
                ", useCurrency=" + useCurrency +
                ", ok=" + ok +
                ", chapters=" + chapters +
                '}';
    }

    /**
     * Static nested, so a chapter entry can be built and parsed without an enclosing response.
     */
    public static class ChaptersBean {

        private String _id;
        private int order;
        /**
         * A whole-number int, unlike the String prices in BatchPayPriceResponse.
         */
        private int currency;
        private String key;
        private boolean isVip;

        public int getCurrency() {
            return currency;
        }

        public String getKey() {
            return key;
        }

        public int getOrder() {
            return order;
        }

        public String get_id() {
            return _id;
        }

        /**
         * The getter and setter names carry an extra Is, but the field stays isVip, which is the
         * name that reflection-based mappers such as Gson use.
         */
        public boolean isIsVip() {
            return isVip;
        }

        public void setCurrency(int currency) {
            this.currency = currency;
        }

        public void setIsVip(boolean isVip) {
            this.isVip = isVip;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        @Override
        public String toString() {
            return "ChaptersBean{" +
                    "_id='" + _id + '\'' +
                    ", order=" + order +
                    ", currency=" + currency +
                    ", key='" + key + '\'' +
                    ", isVip=" + isVip +
                    '}';
        }
    }
}
