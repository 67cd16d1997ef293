/*
 * Holds one carousel banner: its image, its description and the novel it leads to.
 */
package com.ixverix.read.model;

/**
 * 轮播图
 */
public class BannerModel {
	public String novelId;
	public String imgUrl;
	public String desc;
}
