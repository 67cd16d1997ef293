/*
 * Holds one category as loaded for onboarding; CategoryActivity reads only sortId and sortName.
 */
package com.ixverix.read.model;

import java.io.Serializable;

/**
 * 分类
 */
public class SortModel implements Serializable {
	public String sortId;
	public String sortName;
	public String sortCount;
	public String superSortName; // 古装 / 现代 / 其他
}
