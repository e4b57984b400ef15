/*
 * A result's title and thumbnails; Provider filters covers and remixes by this title.
 */
package es.talleza.hardtrick.core.music.model;

public class Snippet {
    public String title;
    public Thumbnails thumbnails;
}
