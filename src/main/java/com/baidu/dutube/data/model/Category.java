/*
 * A category tab as an ORMLite row, holding its server id, label, edit and move flags, order,
 * language and paging state. Equality and hashing rest on the server id alone.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/** A category tab, stored per language. */
public class Category implements Serializable {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField(columnName = "id_number")
    public int idNumber;
    @DatabaseField
    public String label;
    @DatabaseField
    public int type;
    @DatabaseField(columnName = "allow_edit")
    public boolean allowEdit;
    @DatabaseField(columnName = "disable_move")
    public boolean disableMove;
    @DatabaseField(columnName = "indicator_type")
    public int indicatorType;
    @DatabaseField
    public boolean added;
    @DatabaseField
    public String language;
    @DatabaseField(columnName = "order_number")
    public int orderNumber;
    @DatabaseField
    public int tag;
    @DatabaseField(columnName = "max_page")
    public int maxPage;
    @DatabaseField(columnName = "last_update")
    public long lastUpdate;

    /** Stored and server rows are matched by category id. */
    @Override
    public boolean equals(Object o) {
        // Example: two rows with idNumber 5 but different languages or labels are equal, so
        // contains or a set treats them as one.
        return o instanceof Category && ((Category) o).idNumber == idNumber;
    }

    @Override
    public int hashCode() {
        // Using idNumber keeps hashCode consistent with equals.
        return idNumber;
    }
}
