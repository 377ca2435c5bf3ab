/*
 * Holds a person's name, ID code and phone as public mutable fields. Each field starts as an empty
 * string, not null.
 */
package com.quaronor.artdesign.http.model.request;

public class BookMan
{
    public String name = "";
    public String idCode = "";
    public String phone = "";
}
