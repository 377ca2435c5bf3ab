/*
 * Models a category with a string id and a name. It can be built from Gson, from string values or
 * from an int id, and getId parses the id back to an int.
 */
package com.quaronor.artdesign.http.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Category
{
    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "name")
    public String name;

    /**
     * Returns 0 for a null or empty id. A non-numeric id such as "x" makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getId()
    {
        return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
    }

    public Category(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    /**
     * Stores the int as its decimal string. For example, 7 becomes "7", and getId turns it back
     * into 7.
     */
    public Category(int id, String name)
    {
        this("" + id, name);
    }

    public Category()
    {
    }


}
