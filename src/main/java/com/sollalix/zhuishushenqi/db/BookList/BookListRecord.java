/*
 * Maps the BookListRecord table as an ActiveAndroid model that pairs a user id with a book list
 * id. BookListRecordDao builds these from query rows and inserts rows with the same two columns.
 */
package com.sollalix.zhuishushenqi.db.BookList;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BookListRecord")
public class BookListRecord extends Model
{

    public BookListRecord()
    {
    }

    public String getBooklistId()
    {
        return booklistId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setBooklistId(String s)
    {
        booklistId = s;
    }

    public void setUserId(String s)
    {
        userId = s;
    }

    @Column(name = "booklistId")
    private String booklistId;
    @Column(name = "userId")
    private String userId;
}
