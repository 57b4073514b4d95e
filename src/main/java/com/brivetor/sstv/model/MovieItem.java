/*
 * Plain mutable holder for one row's twelve text values, filled field by field through its setters
 * and read back through its getters. Nothing is validated, trimmed or parsed, and the setters can
 * be called in any order, so any field never set reads back as null.
 */
package com.brivetor.sstv.model;

/**
 * One episode (a c_ser row) of the series screen, shown by MovieListAdapter. channelUrl is the
 * stream address with S_VOD in front and the "xxxx" code placeholder still in it.
 */
public class MovieItem {
    /**
     * Every field is a String, id and parent included, so numeric values from a row are kept as
     * text and any comparison or parsing is left to the caller.
     */
    private String id;
    private String name;
    private String parent;
    private String channelUrl;
    private String language;
    private String genre;
    private String description;
    private String actors;
    private String date;
    private String dateA;
    private String logo;
    private String thumb;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getParent() { return parent; }
    public String getChannelUrl() { return channelUrl; }
    public String getLanguage() { return language; }
    public String getGenre() { return genre; }
    public String getDescription() { return description; }
    public String getActors() { return actors; }
    public String getDate() { return date; }
    public String getDateA() { return dateA; }
    public String getLogo() { return logo; }
    public String getThumb() { return thumb; }

    /**
     * Each setter stores the reference exactly as passed, null included; nothing is copied or
     * checked.
     */
    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setParent(String parent) { this.parent = parent; }
    public void setChannelUrl(String channelUrl) { this.channelUrl = channelUrl; }
    public void setLanguage(String language) { this.language = language; }
    public void setGenre(String genre) { this.genre = genre; }
    public void setDescription(String description) { this.description = description; }
    public void setActors(String actors) { this.actors = actors; }
    public void setDate(String date) { this.date = date; }
    public void setDateA(String dateA) { this.dateA = dateA; }
    public void setLogo(String logo) { this.logo = logo; }
    public void setThumb(String thumb) { this.thumb = thumb; }
}
