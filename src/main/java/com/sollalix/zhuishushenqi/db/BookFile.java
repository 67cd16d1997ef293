/*
 * ActiveAndroid row for a local text file on the shelf; getAll lists pinned files first, then the
 * most recently added.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.File;
import java.util.List;

/**
 * A local TXT file on the shelf.
 */
@Table(name = "BookFile")
public class BookFile extends Model
{
  @Column(name = "filePath")
  private String filePath;
  @Column(name = "top")
  private boolean top;
  @Column(name = "addTime")
  private long addTime;

  public BookFile()
  {
  }

  public static List<BookFile> getAll()
  {
    return new Select().from(BookFile.class).orderBy("top DESC, addTime DESC").execute();
  }

  public String getFilePath()
  {
    return this.filePath;
  }

  public String getName()
  {
    // Only the last path segment counts, e.g. "/sdcard/a/b.txt" gives "b.txt"; the file is not
    // checked on disk.
    return new File(this.filePath).getName();
  }

  /** The path as the TXT reader takes it in the "file_name" extra. */
  public String getPathAndName()
  {
    // Returns the full stored path unchanged, the same value as getFilePath.
    return this.filePath;
  }

  public boolean isTop()
  {
    return this.top;
  }

  public void setTop(boolean top)
  {
    this.top = top;
  }
}
