/*
 * Holds song search results that Gson reads from a JSON "items" array, and builds single result
 * items from plain values. getFromData fills a new item along with a new Snippet and Thumbnails,
 * so the title and thumbnail can be set without null checks.
 */
package es.talleza.hardtrick.core.music.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SongSearchResults {
    @SerializedName("items")
    public List<SongSearchResultItem> songSearchResultItems = new ArrayList<>();

    /**
     * The url goes to downloadUrl and the thumbnail becomes the item's high thumbnail. Callers
     * read it back through getHighThumbnail.
     */
    public static SongSearchResultItem getFromData( String title, String artist, String thumbnail, String url )
    {
        SongSearchResultItem songSearchResultItem= new SongSearchResultItem();
        songSearchResultItem.snippet= new Snippet();
        songSearchResultItem.artist= artist;
        songSearchResultItem.snippet.title= title;
        songSearchResultItem.downloadUrl= url;
        songSearchResultItem.snippet.thumbnails= new Thumbnails();
        songSearchResultItem.snippet.thumbnails.setHighThumbnail( thumbnail );
        return songSearchResultItem;
    }


    public List<SongSearchResultItem> getSongSearchResultItems() {
        return songSearchResultItems;
    }
}
