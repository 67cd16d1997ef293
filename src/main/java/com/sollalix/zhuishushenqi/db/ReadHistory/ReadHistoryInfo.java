/*
 * Maps the ReadHistoryInfo table as an ActiveAndroid model: each row holds a book's details plus
 * the reader's last position. Each private field is bound to the column of the same name and
 * exposed through a plain getter and setter.
 */
package com.sollalix.zhuishushenqi.db.ReadHistory;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ReadHistoryInfo")
public class ReadHistoryInfo extends Model
{

    public ReadHistoryInfo()
    {
    }

    public String getAuthor_Name()
    {
        return Author_Name;
    }

    public String getBook_Cover_Url()
    {
        return Book_Cover_Url;
    }

    public String getBook_Id()
    {
        return Book_Id;
    }

    public String getBook_Name()
    {
        return Book_Name;
    }

    public int getLast_Chapter()
    {
        return Last_Chapter;
    }

    public String getLast_ChapterTitle()
    {
        return Last_ChapterTitle;
    }

    public String getLast_Date()
    {
        return Last_Date;
    }

    public int getLast_Time()
    {
        return Last_Time;
    }

    public int getLast_WordNum()
    {
        return Last_WordNum;
    }

    public String getSource_Id()
    {
        return Source_Id;
    }

    public void setAuthor_Name(String s)
    {
        Author_Name = s;
    }

    public void setBook_Cover_Url(String s)
    {
        Book_Cover_Url = s;
    }

    public void setBook_Id(String s)
    {
        Book_Id = s;
    }

    public void setBook_Name(String s)
    {
        Book_Name = s;
    }

    public void setLast_Chapter(int i)
    {
        Last_Chapter = i;
    }

    public void setLast_ChapterTitle(String s)
    {
        Last_ChapterTitle = s;
    }

    public void setLast_Date(String s)
    {
        Last_Date = s;
    }

    public void setLast_Time(int i)
    {
        Last_Time = i;
    }

    public void setLast_WordNum(int i)
    {
        Last_WordNum = i;
    }

    public void setSource_Id(String s)
    {
        Source_Id = s;
    }

    @Column(name = "Author_Name")
    private String Author_Name;
    @Column(name = "Book_Cover_Url")
    private String Book_Cover_Url;
    @Column(name = "Book_Id")
    private String Book_Id;
    @Column(name = "Book_Name")
    private String Book_Name;
    /**
     * Last_Chapter holds an integer chapter position while Last_ChapterTitle stores the title as
     * text. Nothing in this class keeps the two consistent.
     */
    @Column(name = "Last_Chapter")
    private int Last_Chapter;
    @Column(name = "Last_ChapterTitle")
    private String Last_ChapterTitle;
    /**
     * Last_Date is kept as text and Last_Time as an int. This class does no parsing or conversion,
     * so their formats depend on whoever calls the setters.
     */
    @Column(name = "Last_Date")
    private String Last_Date;
    @Column(name = "Last_Time")
    private int Last_Time;
    /**
     * Plain int that accepts any value, including zero or negative numbers, without checks.
     */
    @Column(name = "Last_WordNum")
    private int Last_WordNum;
    @Column(name = "Source_Id")
    private String Source_Id;
}
