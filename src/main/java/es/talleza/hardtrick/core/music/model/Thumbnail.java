/*
 * One thumbnail image, given by its URL only.
 */
package es.talleza.hardtrick.core.music.model;

public class Thumbnail {
    public String url;
}
