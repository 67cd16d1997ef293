/*
 * Renders a group of clauses by delegating to each in order, writing the conjunction and a space
 * before every clause after the first. The second slot is held in b, which a(b_2) can replace
 * after construction.
 */
package com.j256.ormlite.stmt.b;

import java.sql.SQLException;
import java.util.List;

/**
 * Wraps several clauses in parentheses, joined by the given conjunction.
 */
public class d implements b_2, e
{
  private final b_2 a;
  private b_2 b;
  private final int d;
  private final b_2[] c;
  private final String e;

  /**
   * Needs at least one clause because index 0 is read unconditionally. d is where the loop in
   * a(...) starts: three clauses give a=c[0], b=c[1] and d=2, so the loop renders only c[2].
   */
  public d(b_2[] clauses, String conjunction)
  {
    this.a = clauses[0];
    if (clauses.length < 2)
    {
      this.b = null;
      this.d = clauses.length;
    }
    else
    {
      this.b = clauses[1];
      this.d = 2;
    }
    this.c = clauses;
    this.e = conjunction;
  }

  @Override
  public void a(com.j256.ormlite.a.c databaseType, String tableName, StringBuilder sb, List<com.j256.ormlite.stmt.a_2> argList) throws SQLException
  {
    sb.append("(");
    this.a.a(databaseType, tableName, sb, argList);
    if (this.b != null)
    {
      sb.append(this.e);
      sb.append(' ');
      this.b.a(databaseType, tableName, sb, argList);
    }
    if (this.c != null)
      for (int i = this.d; i < this.c.length; i++)
      {
        sb.append(this.e);
        sb.append(' ');
        this.c[i].a(databaseType, tableName, sb, argList);
      }
    sb.append(") ");
  }

  /**
   * Only b changes and the array does not, so with two or more clauses the new clause is rendered
   * in place of c[1]. With a single clause it is appended after the first.
   */
  @Override
  public void a(b_2 clause)
  {
    this.b = clause;
  }
}
