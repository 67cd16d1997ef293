/*
 * Tracks download progress for each font name in the DownModelRecord table as a start position and
 * a complete size. saveInfos asks isHasInfors, which runs the name lookup, whether the name is
 * already stored. It inserts a row the first time and afterwards rewrites only start_pos through
 * updataInfos. Every static method is synchronized on the class, so these static calls run one at
 * a time.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;

import java.util.List;

@Table(name = "DownModelRecord")
public class DownModelRecord extends Model {
    @Column(name = "compelete_size")
    private int compelete_size;
    @Column(name = "font_type_name")
    private String font_type_name;
    @Column(name = "start_pos")
    private int start_pos;

    /**
     * ActiveAndroid builds objects through this no-argument constructor when it loads query
     * results.
     */
    public DownModelRecord() {

    }
    public DownModelRecord(String font_type_name, int start_pos, int compelete_size) {
        this.font_type_name = font_type_name;
        this.start_pos = start_pos;
        this.compelete_size = compelete_size;
    }

    /**
     * Exceptions are printed and swallowed, so the caller cannot tell whether any row was removed.
     */
    public synchronized static void delete(String font_type_name) {
        try {
            new Delete().from(DownModelRecord.class).where(" font_type_name = ?", font_type_name).execute();
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
    }

    public synchronized static List<DownModelRecord> getDownModelRecord(String fontTypeName) {
        return new Select().from(DownModelRecord.class).where(" font_type_name = ?", fontTypeName).execute();
    }

    public synchronized static List<DownModelRecord> getDownModelRecordAll() {
        return new Select().from(DownModelRecord.class).execute();
    }

    /**
     * A null or empty result counts as no record; since font_type_name is not unique, several rows
     * for the name also count as present.
     */
    public synchronized static boolean isHasInfors(String fontTypeName) {
        List movies = getDownModelRecord(fontTypeName);
        return movies != null && movies.size() > 0;
    }

    /**
     * Example: with a stored row for "A" at start_pos 40 and size 500, saving ("A", 100, 800) sets
     * start_pos to 100 and leaves the size at 500, because only start_pos is updated.
     */
    public static synchronized void saveInfos(DownModelRecord record) {
        if (!isHasInfors(record.getFont_type_name())) {
            record.save();
            return;
        }
        updataInfos(record.getFont_type_name(), record.getStart_pos());
    }

    /**
     * Changes every row with this name through a bound-argument SQL update; failures are printed
     * and swallowed like in delete.
     */
    public synchronized static void updataInfos(String font_type_name, int start_pos) {
        try {
            SQLiteUtils.execSql("UPDATE DownModelRecord SET start_pos = ? WHERE font_type_name = ?", new Object[]{start_pos, font_type_name});
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
    }

    public int getCompelete_size() {
        return this.compelete_size;
    }

    public String getFont_type_name() {
        return this.font_type_name;
    }

    public int getStart_pos() {
        return this.start_pos;
    }

    public void setCompelete_size(int compelete_size) {
        this.compelete_size = compelete_size;
    }

    public void setFont_type_name(String font_type_name) {
        this.font_type_name = font_type_name;
    }

    public void setStart_pos(int start_pos) {
        this.start_pos = start_pos;
    }
}
