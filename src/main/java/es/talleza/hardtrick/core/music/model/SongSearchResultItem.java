package es.talleza.hardtrick.core.music.model;

public class SongSearchResultItem {
    public Snippet snippet;
    public String artist;
    public String downloadUrl;
    /** What the resolver turns into a playable URL; for items with a video, the video's id. */
    public String tmpUrl;
    public String providerName;
    public String realProviderName;
    public boolean haveVideo;
    public double similarity;
}
