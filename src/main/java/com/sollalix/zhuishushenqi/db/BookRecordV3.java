/*
 * Stores rows in the ActiveAndroid table BookRecordV3, each holding a book id, a user id, a type
 * string and two timestamps. The static helpers run Select, Update and Delete queries keyed by
 * bookId, and updateOrCreate chooses between changing the two dates on existing rows and inserting
 * a new one. Every query helper catches any exception, prints its stack trace and returns, so
 * callers see null or no change rather than an error.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.util.Date;
import java.util.List;

@Table(name = "BookRecordV3")
public class BookRecordV3 extends Model
{

    public BookRecordV3()
    {
    }

    /**
     * s is the user id and s1 the book id; date goes to updated and date1 to recordUpdated. It
     * saves without checking for an existing row with the same bookId.
     */
    public static void create(String s, String s1, Date date, Date date1, String s2)
    {
        BookRecordV3 bookrecordv3 = new BookRecordV3();
        bookrecordv3.setUserId(s);
        bookrecordv3.setBookId(s1);
        bookrecordv3.setRecordUpdated(date1);
        bookrecordv3.setType(s2);
        bookrecordv3.setUpdated(date);
        bookrecordv3.save();
    }

    public static void deleteRecord()
    {
        String s;
        try
        {
            // If getAccount or getUser returns null, the resulting exception is caught and nothing
            // is deleted. Otherwise every row for the current user is removed.
            s = AppUtil.getAccount().getUser().getId();
            (new Delete()).from(BookRecordV3.class).where("userId = ?", new Object[] {
                s
            }).execute();
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Removes every row with this bookId, whatever its userId.
     */
    public static void deleteRecord(String s)
    {
        try
        {
            (new Delete()).from(BookRecordV3.class).where("bookId = ?", new Object[] {
                s
            }).execute();
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static BookRecordV3 get(String s)
    {
        Object obj;
        try
        {
            // executeSingle yields null when no row matches, and only one row when several share
            // the bookId.
            obj = (BookRecordV3)(new Select()).from(BookRecordV3.class).where("bookId = ?", new Object[] {
                s
            }).executeSingle();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
        return ((BookRecordV3) (obj));
    }

    /**
     * Sets both dates on every row with this bookId, leaving userId and type unchanged.
     */
    private static void update(String s, Date date, Date date1)
    {
        try
        {
            (new Update(BookRecordV3.class)).set("updated=?, recordUpdated=?", new Object[] {
                date, date1
            }).where(" bookId = ?", new Object[] {
                s
            }).execute();
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void updateOrCreate(String s, String s1, Date date, Date date1, String s2)
    {
        try
        {
            List list = (new Select()).from(BookRecordV3.class).where(" bookId = ?", new Object[] {
                s1
            }).execute();
            // Any matching row means an update, so the userId s and type s2 are used only when a
            // new row is inserted.
            if (list != null && list.size() > 0)
            {
                update(s1, date, date1);
            } else
            {
                create(s, s1, date, date1, s2);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Changes only recordUpdated; no row is created if the bookId is absent.
     */
    public static void updateRecordDate(String s, Date date)
    {
        try
        {
            (new Update(BookRecordV3.class)).set("recordUpdated=?", new Object[] {
                date
            }).where(" bookId = ?", new Object[] {
                s
            }).execute();
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public String getBookId()
    {
        return bookId;
    }

    /**
     * Returns the same field as getBookId.
     */
    public String getBookid()
    {
        return bookId;
    }

    public Date getRecordUpdated()
    {
        return recordUpdated;
    }

    public String getType()
    {
        return type;
    }

    public Date getUpdated()
    {
        return updated;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setBookId(String s)
    {
        bookId = s;
    }

    public void setRecordUpdated(Date date)
    {
        recordUpdated = date;
    }

    public void setType(String s)
    {
        type = s;
    }

    public void setUpdated(Date date)
    {
        updated = date;
    }

    public void setUserId(String s)
    {
        userId = s;
    }

    /**
     * Each public field maps to the column named in its annotation and is written by Model.save.
     */
    @Column(
        name = "bookId"
    )
    public String bookId;
    @Column(
        name = "recordUpdated"
    )
    public Date recordUpdated;
    @Column(
        name = "type"
    )
    public String type;
    @Column(
        name = "updated"
    )
    public Date updated;
    @Column(
        name = "userId"
    )
    public String userId;
}
