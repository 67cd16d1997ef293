/*
 * Maps the XunFeiCurrent table as an ActiveAndroid model that holds one text value, Current, per
 * user id. The getters and setters only copy the two fields, and reading or saving rows is left to
 * Model and its callers.
 */
package com.sollalix.zhuishushenqi.db.XunFeiCurrent;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "XunFeiCurrent")
public class XunFeiCurrentBean extends Model
{

    public XunFeiCurrentBean()
    {
    }

    public String getCurrent()
    {
        return Current;
    }

    public String getUser_Id()
    {
        return User_Id;
    }

    public void setCurrent(String s)
    {
        Current = s;
    }

    public void setUser_Id(String s)
    {
        User_Id = s;
    }

    @Column(name = "Current")
    private String Current;
    @Column(name = "User_Id")
    private String User_Id;
}
