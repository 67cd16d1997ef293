/*
 * Maps the BookCityInfo table as an ActiveAndroid model, with each private field bound to the
 * column of the same name. Plain getters and setters let BookCityDao fill an instance from a
 * cursor one column at a time.
 */
package com.sollalix.zhuishushenqi.db.BookCity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BookCityInfo")
public class BookCityInfo extends Model
{

    public BookCityInfo()
    {
    }

    public String getBookCity_Gender()
    {
        return BookCity_Gender;
    }

    public String getBookCity_Id()
    {
        return BookCity_Id;
    }

    public int getBookCity_Order()
    {
        return BookCity_Order;
    }

    public int getBookCity_State()
    {
        return BookCity_State;
    }

    public String getBookCity_Title()
    {
        return BookCity_Title;
    }

    public String getBookCity_Url()
    {
        return BookCity_Url;
    }

    public int getCan_Edit()
    {
        return Can_Edit;
    }

    public void setBookCity_Gender(String s)
    {
        BookCity_Gender = s;
    }

    public void setBookCity_Id(String s)
    {
        BookCity_Id = s;
    }

    public void setBookCity_Order(int i)
    {
        BookCity_Order = i;
    }

    public void setBookCity_State(int i)
    {
        BookCity_State = i;
    }

    public void setBookCity_Title(String s)
    {
        BookCity_Title = s;
    }

    public void setBookCity_Url(String s)
    {
        BookCity_Url = s;
    }

    public void setCan_Edit(int i)
    {
        Can_Edit = i;
    }

    @Column(name = "BookCity_Gender")
    private String BookCity_Gender;
    @Column(name = "BookCity_Id")
    private String BookCity_Id;
    /**
     * Sort key for the DAO's ascending queries, so smaller values come first in the returned
     * lists.
     */
    @Column(name = "BookCity_Order")
    private int BookCity_Order;
    /**
     * BookCityDao.isActive compares this with 1, and findByState filters on it. updateState is the
     * only shown code that changes it in the table.
     */
    @Column(name = "BookCity_State")
    private int BookCity_State;
    @Column(name = "BookCity_Title")
    private String BookCity_Title;
    @Column(name = "BookCity_Url")
    private String BookCity_Url;
    /**
     * Integer flag; findByState returns only rows where it equals 1.
     */
    @Column(name = "Can_Edit")
    private int Can_Edit;
}
