/*
 * Gson target for one fee record, holding ids, school type, class, session, term, description,
 * account number, balance and a list of named item costs.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetAllFeeResponse implements Serializable {

    @SerializedName("id")
    public Integer id;
    @SerializedName("school_type")
    public String schoolType;
    /**
     * The underscore is needed because class is a Java keyword; the JSON key stays "class".
     */
    @SerializedName("class")
    public String _class;
    @SerializedName("session")
    public String session;
    @SerializedName("term")
    public String term;
    @SerializedName("description")
    public String description;
    @SerializedName("account_no")
    public String accountNo;
    @SerializedName("balance")
    public Double balance;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("items")
    public List<Item> items = null;

    public static class Item implements Serializable{

        @SerializedName("item_name")
        public String itemName;
        @SerializedName("cost")
        public Double cost;
    }
}
