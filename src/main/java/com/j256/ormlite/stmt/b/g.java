/*
 * Stores an operator string and writes it, followed by one space, when a(StringBuilder) is called.
 * Column name, field type and value go to the base constructor.
 */
package com.j256.ormlite.stmt.b;

import java.sql.SQLException;

public class g extends a_2
{
  private final String c;

  public g(String columnName, com.j256.ormlite.field.g fieldType, Object value, String operator)
    throws SQLException
  {
    super(columnName, fieldType, value, true);
    this.c = operator;
  }

  @Override
  public void a(StringBuilder sb)
  {
    sb.append(this.c);
    sb.append(' ');
  }
}
