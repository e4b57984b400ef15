/*
 * Gson-mapped record that pairs an original URL with its final URL, headers and a display name,
 * plus string arrays for finding, replacing and blocking URLs, and two text options.
 */
package es.talleza.hardtrick.core;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class UrlResult
{
    @SerializedName("originalUrl")
    public String originalUrl;

    @SerializedName("finalUrl")
    public String finalUrl;

    @SerializedName("headers")
    public HashMap<String, String> headers;

    @SerializedName("friendlyProviderName")
    public String friendlyProviderName;

    public int playerToUse;
    public String playerToUseRule;

    @SerializedName("OPTION_URLS_TO_FIND")
    public String[] OPTION_URLS_TO_FIND;

    @SerializedName("OPTION_URLS_TO_REPLACE")
    public String[] OPTION_URLS_TO_REPLACE;

    @SerializedName("OPTION_KEYWORDS_TO_BLOCK")
    public String[] OPTION_KEYWORDS_TO_BLOCK;

    @SerializedName("OPTION_ON_DOUBLE_TAP")
    public String OPTION_ON_DOUBLE_TAP;

    @SerializedName("OPTION_ON_PAGE_FINISHED")
    public String OPTION_ON_PAGE_FINISHED;
}
