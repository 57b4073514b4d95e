/*
 * Holds one entry from either of two sources, each filled by its own constructor, while the
 * no-argument constructor leaves everything null for filling through setters. The fields both
 * tables share (id, name, parent, logo, thumb, rate, description and actors) are filled by either
 * constructor, so adapters can read them whatever the source. Several getter and setter pairs are
 * aliases over the same field, so writing through one name changes what the other returns.
 */
package com.brivetor.sstv.model;

/**
 * One VOD entry: a series entry (a b_ser row, MovieAdapter and the series screen) or a movie (a
 * c_movie row, MovieAdapter2). Each constructor takes its table's columns in order; a field the
 * table lacks stays null.
 */
public class Movie {
    private String id;
    private String name;
    private String parent;
    private String ch;
    private String genre;
    private String description;
    private String actors;
    private String date;
    private String datea;
    private String logo;
    private String thumb;
    private String trailer;
    private String rate;
    private String type;
    private String main;
    private String affich;

    public Movie() {
    }

    /**
     * Series order: type, main and affich are set only here, while ch, genre, date, datea and
     * trailer stay null.
     */
    public Movie(String id, String name, String logo, String thumb, String type, String parent, String main, String affich, String rate, String description, String actors) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.thumb = thumb;
        this.type = type;
        this.parent = parent;
        this.main = main;
        this.affich = affich;
        this.rate = rate;
        this.description = description;
        this.actors = actors;
    }

    /**
     * Movie order, matching the thirteen columns read in Movies_modern_movies_horizantal; type,
     * main and affich stay null.
     */
    public Movie(String id, String name, String parent, String ch, String genre, String description, String actors, String date, String datea, String logo, String thumb, String trailer, String rate) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.ch = ch;
        this.genre = genre;
        this.description = description;
        this.actors = actors;
        this.date = date;
        this.datea = datea;
        this.logo = logo;
        this.thumb = thumb;
        this.trailer = trailer;
        this.rate = rate;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getParent() { return parent; }
    public String getCh() { return ch; }
    public String getGenre() { return genre; }
    public String getDescription() { return description; }
    public String getActors() { return actors; }
    public String getDate() { return date; }
    public String getDatea() { return datea; }
    public String getLogo() { return logo; }
    public String getThumb() { return thumb; }
    public String getTrailer() { return trailer; }
    public String getRate() { return rate; }
    public String getType() { return type; }
    public String getMain() { return main; }
    public String getAffich() { return affich; }

    // The series screen and MovieAdapter2 use these names for logo, rate and description.
    public String getImage() { return logo; }
    public String getRating() { return rate; }
    public String getDesc() { return description; }

    /**
     * ch, genre, date, datea and trailer have no setters, so only the thirteen-argument
     * constructor can fill them.
     */
    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setParent(String parent) { this.parent = parent; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public void setType(String type) { this.type = type; }
    public void setMain(String main) { this.main = main; }
    public void setAffich(String affich) { this.affich = affich; }
    public void setDescription(String description) { this.description = description; }
    public void setActors(String actors) { this.actors = actors; }
    /**
     * setImage writes logo and setRating writes rate, so getLogo and getRate change with them.
     */
    public void setImage(String image) { this.logo = image; }
    public void setRating(String rating) { this.rate = rating; }
}
