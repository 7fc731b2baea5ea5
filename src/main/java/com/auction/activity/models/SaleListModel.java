/*
 * Holds the display values for one sale entry: an int image value plus four strings for the name,
 * the people notice, the end time and the count. The constructor sets all five at once, and each
 * field's setter can still change it later. The end time and count are stored as text, so any
 * formatting or numeric parsing happens outside this class.
 */
package com.auction.activity.models;

public class SaleListModel {
    private int imageview;
    private String sale_name;
    private String notice_of_people;
    private String sale_end_of_time;
    private String sale_count;

    public int getImageview() {
        return imageview;
    }

    public void setImageview(int imageview) {
        this.imageview = imageview;
    }

    public String getSale_name() {
        return sale_name;
    }

    public void setSale_name(String sale_name) {
        this.sale_name = sale_name;
    }

    public String getNotice_of_people() {
        return notice_of_people;
    }

    public void setNotice_of_people(String notice_of_people) {
        this.notice_of_people = notice_of_people;
    }

    public String getSale_end_of_time() {
        return sale_end_of_time;
    }

    public void setSale_end_of_time(String sale_end_of_time) {
        this.sale_end_of_time = sale_end_of_time;
    }

    public String getSale_count() {
        return sale_count;
    }

    public void setSale_count(String sale_count) {
        this.sale_count = sale_count;
    }

    /**
     * Arguments are taken in field order; swapping two of the four String arguments still
     * compiles, so callers must keep that order.
     */
    public SaleListModel(int imageview, String sale_name, String notice_of_people, String sale_end_of_time, String sale_count) {
        this.imageview = imageview;
        this.sale_name = sale_name;
        this.notice_of_people = notice_of_people;
        this.sale_end_of_time = sale_end_of_time;
        this.sale_count = sale_count;
    }
}
