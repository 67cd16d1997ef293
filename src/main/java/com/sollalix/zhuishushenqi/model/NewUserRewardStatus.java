/*
 * Reply on the new-user reward: an ok flag, the inherited code, and a DataBean holding an advert
 * image and whether the gift bag can be received that day.
 */
package com.sollalix.zhuishushenqi.model;

public class NewUserRewardStatus extends TokenCode {

    private boolean ok;
    private DataBean data;

    public boolean isOk() {
        return ok;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Groups the advert with the flag for the day's gift bag.
     */
    public static class DataBean {
        private AdvertBean advert;
        private boolean canRecvGiftBagTheNDay;

        public AdvertBean getAdvert() {
            return advert;
        }

        public boolean isCanRecvGiftBagTheNDay() {
            return canRecvGiftBagTheNDay;
        }
    }

    /**
     * Carries only the advert's img string.
     */
    public static class AdvertBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
