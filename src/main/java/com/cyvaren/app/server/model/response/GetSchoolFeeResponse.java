/*
 * Holds one fee bill read from JSON: the bill details, its priced items and the student's payment
 * entries, each list element a nested Serializable class. The getters return the stored values and
 * lists unchanged.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A school fee bill of the student's class with its items and the student's payment state.
 */
public class GetSchoolFeeResponse implements Serializable {

    @SerializedName("id")
    public Integer id;
    @SerializedName("school_type")
    public String schoolType;
    /**
     * Named classField because "class" is a Java keyword.
     */
    @SerializedName("class")
    public String classField;
    /**
     * Session and term arrive as text; the Id names do not make them numbers.
     */
    @SerializedName("session")
    public String sessionId;
    @SerializedName("term")
    public String termId;
    @SerializedName("description")
    public String description;
    @SerializedName("account_no")
    public String accountNo;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("items")
    public List<Item> items;
    /**
     * This is a list even though it covers one student, and it may hold zero or several entries,
     * so don't assume index 0 exists.
     */
    @SerializedName("student_fee")
    public List<StudentFee> studentFee;

    public Integer getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTermId() {
        return termId;
    }

    public String getDescription() {
        return description;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<StudentFee> getStudentFee() {
        return studentFee;
    }

    public static class Item implements Serializable {
        @SerializedName("item_name")
        public String itemName;
        /**
         * Primitive int, so a missing cost reads as 0, and fractional amounts can't be held here,
         * unlike the Double outstanding amount.
         */
        @SerializedName("cost")
        public int cost;

        public String getItemName() {
            return itemName;
        }

        public int getCost() {
            return cost;
        }
    }

    public static class StudentFee implements Serializable {
        @SerializedName("outstanding_amount")
        public Double outstandingAmount;
        /**
         * "paid", "partly_paid", "not_paid" or "submitted".
         */
        @SerializedName("payment_status")
        public String paymentStatus;
        @SerializedName("pdf_link")
        public String pdfLink;

        /**
         * Boxed Double, so an absent outstanding_amount returns null, and unboxing that null
         * throws.
         */
        public Double getOutstandingAmount() {
            return outstandingAmount;
        }
    }
}
