/*
 * Holds an array of BookV3 records, each with an id, a type and two Date stamps.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;

public class BookRecordNew extends TokenCode {
    private BookV3[] books;

    /**
     * Returns the books field as is. The getter name differs from the field, and mappers such as
     * Gson work from the field name books.
     */
    public BookV3[] getBookShelfs() {
        return books;
    }

    /**
     * An inner class, not a static one, so creating one in Java code needs an enclosing
     * BookRecordNew.
     */
    public class BookV3{
        private String id;
        private Date recordUpdated;
        private String type;
        private Date updated;

        public String getId() {
            return id;
        }

        public Date getRecordUpdated() {
            return recordUpdated;
        }

        public String getType() {
            return type;
        }

        public Date getUpdated() {
            return updated;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRecordUpdated(Date recordUpdated) {
            this.recordUpdated = recordUpdated;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdated(Date updated) {
            this.updated = updated;
        }
    }
}
