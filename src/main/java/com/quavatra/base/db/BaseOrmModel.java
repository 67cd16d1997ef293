/*
 * Gives every ORMLite-stored model the integer _id that the database generates on insert.
 */
package com.quavatra.base.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of all ORMLite models: the generated row id.
 */
public class BaseOrmModel implements Serializable {

	@DatabaseField(generatedId = true, columnName = "_id")
	public int _id;
}
