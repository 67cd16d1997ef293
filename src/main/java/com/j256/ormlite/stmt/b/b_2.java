/*
 * Declares the single call through which a clause appends its SQL to a builder and adds any
 * arguments to the list.
 */
package com.j256.ormlite.stmt.b;

import java.sql.SQLException;
import java.util.List;

public abstract interface b_2
{
  public abstract void a(com.j256.ormlite.a.c databaseType, String tableName, StringBuilder sb, List<com.j256.ormlite.stmt.a_2> argList)
    throws SQLException;
}
