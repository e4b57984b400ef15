/*
 * Wraps the "high" thumbnail entry that Gson maps and exposes its url. Both getters first create a
 * missing Thumbnail and turn a null url into an empty string. So they never return null, but they
 * change this object as a side effect. Urls that contain one particular cover-service path get a
 * "size=high" query parameter added.
 */
package es.talleza.hardtrick.core.music.model;

import com.google.gson.annotations.SerializedName;

public class Thumbnails {
    @SerializedName("high")
    public Thumbnail high;

    public String getHighThumbnail() {
        if( this.high==null )
            this.high= new Thumbnail();

        if( this.high.url==null )
            this.high.url= "";

        if( this.high.url.contains( "youmusica.info/api/get_cover_v2/" ))
            return high.url + "?size=high";
        else
            return high.url;
    }

    public void setHighThumbnail(String url) {
        this.high = new Thumbnail();
        this.high.url = "" + url;
    }

    public String getLowThumbnail() {
        if( this.high==null )
            this.high= new Thumbnail();

        if( this.high.url==null )
            this.high.url= "";

        if( this.high.url.contains( "youmusica.info/api/get_cover_v2/" ))
            return high.url + "?size=high";
        else
            return high.url;
    }
}
