/*
 * Holds one table-style response: three record counts and a total, all kept as Strings, plus a
 * grid of String rows in data. Accessors are plain get/set pairs with no parsing or checks, so
 * callers must convert the counts to numbers themselves. toString joins every field into one
 * bracketed line.
 */
package com.welvovik.astrochat.models;

public class AstroCallRecordModel {

    private String iTotalDisplayRecords;
    private String recordsFiltered;
    private String iTotalRecords;
    /**
     * Each inner array is one row of cell strings. Row lengths aren't enforced, and the field is
     * null until setData runs.
     */
    private String[][] data;
    private String recordsTotal;

    public String getITotalDisplayRecords() {
        return iTotalDisplayRecords;
    }

    public void setITotalDisplayRecords(String iTotalDisplayRecords) {
        this.iTotalDisplayRecords = iTotalDisplayRecords;
    }

    public String getRecordsFiltered() {
        return recordsFiltered;
    }

    public void setRecordsFiltered(String recordsFiltered) {
        this.recordsFiltered = recordsFiltered;
    }

    public String getITotalRecords() {
        return iTotalRecords;
    }

    public void setITotalRecords(String iTotalRecords) {
        this.iTotalRecords = iTotalRecords;
    }

    /**
     * Returns the stored array itself, not a copy, so writes by the caller change this model.
     */
    public String[][] getData() {
        return data;
    }

    public void setData(String[][] data) {
        this.data = data;
    }

    public String getRecordsTotal() {
        return recordsTotal;
    }

    public void setRecordsTotal(String recordsTotal) {
        this.recordsTotal = recordsTotal;
    }


    @Override
    public String toString() {
        return "ClassPojo [iTotalDisplayRecords = " + iTotalDisplayRecords + ", recordsFiltered = " + recordsFiltered + ", iTotalRecords = " + iTotalRecords + ", data = " + data + ", recordsTotal = " + recordsTotal + "]";
    }
}
