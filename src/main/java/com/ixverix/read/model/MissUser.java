/*
 * Maps one row of the MissUser table through ORMLite annotations, holding a user's identity, login
 * details, balances and profile values, plus five spare text columns. Every field is public and is
 * read or written directly. Each column name is given explicitly, so renaming a Java field leaves
 * the table unchanged, but editing a columnName does change it.
 */
package com.ixverix.read.model;

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;
import com.quavatra.base.db.BaseOrmModel;

/**
 * 个人数据库表
 */
@DatabaseTable(tableName = "MissUser")
public class MissUser extends BaseOrmModel {

	@DatabaseField(columnName = "userId")
	public String userId;

	@DatabaseField(columnName = "loginType")
	public String loginType;

	/**
	 * loginTime and expirytime are stored as long integers.
	 */
	@DatabaseField(columnName = "loginTime")
	public long loginTime;

	@DatabaseField(columnName = "expirytime")
	public long expirytime;

	// 用户登录名
	@DatabaseField(columnName = "userName")
	public String userName;
	// 用户昵称
	@DatabaseField(columnName = "nickName")
	public String nickName;

	@DatabaseField(columnName = "channel")
	public String channel;

	@DatabaseField(columnName = "phoneNumber")
	public String phoneNumber;

	/**
	 * coins and tickets are text columns, so any arithmetic on them must parse the string first.
	 */
	@DatabaseField(columnName = "coins")
	public String coins;

	@DatabaseField(columnName = "tickets")
	public String tickets;

	@DatabaseField(columnName = "isVip")
	public String isVip;

	@DatabaseField(columnName = "sex")
	public String sex;

	@DatabaseField(columnName = "birthday")
	public String birthday;

	@DatabaseField(columnName = "level")
	public String level;

	@DatabaseField(columnName = "photo")
	public String photo;

	@DatabaseField(columnName = "city")
	public String city;

	@DatabaseField(columnName = "like")
	public String like;

	@DatabaseField(columnName = "experience")
	public String experience;

	@DatabaseField(columnName = "stase")
	public String stase;

	@DatabaseField(columnName = "userType")
	public String userType;

	@DatabaseField(columnName = "vipStarTile")
	public long vipStarTile;

	@DatabaseField(columnName = "forbidden")
	public String forbidden;

	@DatabaseField(columnName = "paytimes")
	public String paytimes;

	@DatabaseField(columnName = "createAt")
	public String createAt;

	@DatabaseField(columnName = "readingTime")
	public long readingTime;

	/**
	 * field1 to field5 have no meaning defined in this class; they are nullable text columns.
	 */
	@DatabaseField(columnName = "field1")
	public String field1;
	@DatabaseField(columnName = "field2")
	public String field2;
	@DatabaseField(columnName = "field3")
	public String field3;
	@DatabaseField(columnName = "field4")
	public String field4;
	@DatabaseField(columnName = "field5")
	public String field5;

}
