/*
 * Plain data holder for a category record with an id, a language id, a detail text and a URL,
 * filled either by the four-argument constructor or by the setters; the setlink/getlink pair reads
 * and writes the url field.
 */
package com.calbevex.writetextonvideonepali;

public class Category {
    int id;
    int lan_id;
    String detail;
    String url;

    /**
     * Leaves both ints at 0 and both strings null until the setters are called.
     */
    public Category() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setlan_Id(int lan_id) {
        this.lan_id = lan_id;
    }

    public int getlan_Id() {
        return this.lan_id;
    }

    public void setdetail(String detail) {
        this.detail = detail;
    }

    public String getdetail() {
        return this.detail;
    }

    public void setlink(String url) {
        this.url = url;
    }

    public String getlink() {
        return this.url;
    }

    public Category(int id, int lan_id, String detail, String url) {
        this.id = id;
        this.lan_id = lan_id;
        this.detail = detail;
        this.url = url;
    }
}
