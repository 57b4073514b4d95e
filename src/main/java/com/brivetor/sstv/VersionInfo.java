/*
 * Plain bean holding a version's number, name, URL and date as strings; VersionAdapter reads these
 * getters to fill its rows, and all four stay null until set.
 */
package com.brivetor.sstv;

public class VersionInfo {
    private String version;
    private String name;
    private String url;
    private String date;

    public String getDate() {
        return date;
    }
    public String getName() {
        return name;
    }
    public String getUrl() { return url; }
    public String getVersion() {
        return version;
    }


    public void setDate(String date) {
        this.date = date;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setUrl(String url) { this.url = url; }
    public void setVersion(String version) {
        this.version = version;
    }
}
