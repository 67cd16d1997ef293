/*
 * ORMLite row marking a post as read; DbHelper creates its table on the first save or query.
 */
package com.quavatra.base.forum.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavatra.base.db.BaseOrmModel;

/**
 * A post read on this device (uuid: the post's id).
 */
@DatabaseTable(tableName = "ReadRecord")
public class ReadRecord extends BaseOrmModel {

	@DatabaseField(columnName = "uuid")
	public String uuid;
}
