/*
 * A plain mutable holder whose fields all stay null until the matching setter is called; nothing
 * checks or converts the values.
 */
package com.brivetor.sstv.model;

/**
 * One pack of the live screen (a b_iptv row, or the Favorites entry) shown by LogoAdapter.
 */
public class Category {
    private String id;
    private String name;
    private String logo;
    private String type;
    /**
     * parentId is kept apart from id, and both are stored as text.
     */
    private String parentId;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getLogo() { return logo; }
    public String getType() { return type; }
    public String getParentId() { return parentId; }

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setLogo(String logo) { this.logo = logo; }
    public void setType(String type) { this.type = type; }
    public void setParentId(String parentId) { this.parentId = parentId; }
}
