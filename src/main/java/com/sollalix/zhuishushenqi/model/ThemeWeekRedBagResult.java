/*
 * Mutable holder for a reward result made of a success flag, an integer reward and a text
 * description, with a getter and setter for each field.
 */
package com.sollalix.zhuishushenqi.model;

public class ThemeWeekRedBagResult {
	private int reward;
	private boolean ok;
	private String rewardDesc;

	public int getReward() {
		return this.reward;
	}

	public String getRewardDesc() {
		return this.rewardDesc;
	}

	public boolean isOk() {
		return this.ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public void setRewardDesc(String rewardDesc) {
		this.rewardDesc = rewardDesc;
	}
}
