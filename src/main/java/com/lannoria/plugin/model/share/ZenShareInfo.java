/*
 * Read-only share data: the fields are private, with no setters or constructor, so only reflective
 * deserialisation can fill them.
 */
package com.lannoria.plugin.model.share;

/**
 * The game's share request (Gson from the game's share JSON).
 */
public class ZenShareInfo {
    private String title;
    private String text;
    private String imagePath;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
