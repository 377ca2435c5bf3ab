/*
 * Holds the contact and workplace details of a paper author as parsed by Gson from the named JSON
 * keys, with no behavior of its own.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

public class PaperAuthorInfo {

    @SerializedName("name")
    public String name;
    @SerializedName("phone")
    public String phone;
    @SerializedName("email")
    public String email;
    @SerializedName("address")
    public String address;
    @SerializedName("company")
    public String company;
    @SerializedName("job_title")
    public String jobTitle;
}
