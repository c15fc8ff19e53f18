/*
 * Holds one article entry as plain strings: id, title, thumbnail, publication date, description
 * and view count. Each field has a getter and setter with no checks, so any field stays null until
 * it is set. The field names match the keys of the cached article entries seen in the tests:
 * contentid, title, thumb, published, description and views.
 */
package com.velberia.voa.bean;

public class BABean {

    private String contentid;
    private String title;
    private String thumb;
    private String published;
    private String description;
    private String views;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
