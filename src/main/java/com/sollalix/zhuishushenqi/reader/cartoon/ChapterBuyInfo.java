/*
 * Holds mutable purchase data for one chapter: its name, index, URL, paid flag and price. Only
 * plain getters and setters are used, with no validation, so unset fields stay null, 0 or false.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

public final class ChapterBuyInfo
{
	private String chapterName;
	private int chapterIndex;
	private String chapterUrl;
	/**
	 * Starts as false until setPaid is called.
	 */
	private boolean paid;
	/**
	 * Stored as given. Negative or zero values are not rejected.
	 */
	private int price;

	public final int getPrice()
	{
		return this.price;
	}

	public final void setPrice(int price)
	{
		this.price = price;
	}

	public final void setChapterName(String paramString)
	{
		this.chapterName = paramString;
	}

	public final void setPaid(boolean paramBoolean)
	{
		this.paid = paramBoolean;
	}

	public final String getChapterName()
	{
		return this.chapterName;
	}

	public final void setChapterIndex(int chapterIndex)
	{
		this.chapterIndex = chapterIndex;
	}

	public final void setChapterUrl(String paramString)
	{
		this.chapterUrl = paramString;
	}

	public final int getChapterIndex()
	{
		return this.chapterIndex;
	}

	public final String getChapterUrl()
	{
		return this.chapterUrl;
	}

	public final boolean isPaid()
	{
		return this.paid;
	}
}
