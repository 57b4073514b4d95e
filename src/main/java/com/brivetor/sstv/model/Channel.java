/*
 * A plain holder with no constructor: every text field starts null and every int field starts 0
 * until its setter is called, and the getters return exactly what was set.
 */
package com.brivetor.sstv.model;

/**
 * One channel row: a live channel (DB_List_epg_player_exo, ChannelAdapter) or a radio station
 * (Radio, ChannelAdapter2). url is the stream address as stored, category the parent pack.
 */
public class Channel {
    private String id;
    private String name;
    private String category;
    private String url;
    private String logo;
    private String country;
    private String language;
    /**
     * currentProgram and progress are filled by callers for each channel; nothing here keeps
     * progress within any range.
     */
    private String currentProgram;
    private int progress;
    /**
     * favoriteIcon and lockIcon hold whatever int the caller sets, and stay 0 until then.
     */
    private int favoriteIcon;
    private int lockIcon;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getCategory() { return category; }
    public String getUrl() { return url; }
    public String getLogo() { return logo; }
    public String getCountry() { return country; }
    public String getLanguage() { return language; }
    public String getCurrentProgram() { return currentProgram; }
    public int getProgress() { return progress; }
    public int getFavoriteIcon() { return favoriteIcon; }
    public int getLockIcon() { return lockIcon; }

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setCategory(String category) { this.category = category; }
    public void setUrl(String url) { this.url = url; }
    public void setLogo(String logo) { this.logo = logo; }
    public void setCountry(String country) { this.country = country; }
    public void setLanguage(String language) { this.language = language; }
    public void setCurrentProgram(String currentProgram) { this.currentProgram = currentProgram; }
    public void setProgress(int progress) { this.progress = progress; }
    public void setFavoriteIcon(int favoriteIcon) { this.favoriteIcon = favoriteIcon; }
    public void setLockIcon(int lockIcon) { this.lockIcon = lockIcon; }
}
