/*
 * Maps one row of the OrderModel table, linking an order id to a user name and to the article and
 * chapter it covers; all four columns are text.
 */
package com.ixverix.read.model;

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;
import com.quavatra.base.db.BaseOrmModel;

@DatabaseTable(tableName = "OrderModel")
public class OrderModel extends BaseOrmModel {

	@DatabaseField(columnName = "articleId")
	public String articleId;

	@DatabaseField(columnName = "chapterId")
	public String chapterId;

	@DatabaseField(columnName = "userName")
	public String userName;

	@DatabaseField(columnName = "orderID")
	public String orderID;

}
