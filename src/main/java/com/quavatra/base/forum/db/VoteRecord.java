/*
 * ORMLite row keeping which option this device chose in a post's vote; DbHelper creates its table
 * the first time it is used.
 */
package com.quavatra.base.forum.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavatra.base.db.BaseOrmModel;

/**
 * This device's vote on a post (uuid: the post's id; index: the option chosen).
 */
@DatabaseTable(tableName = "VoteRecord")
public class VoteRecord extends BaseOrmModel {

	@DatabaseField(columnName = "uuid")
	public String uuid;

	@DatabaseField(columnName = "index")
	public int index;
}
