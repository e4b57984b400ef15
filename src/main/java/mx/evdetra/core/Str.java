/*
 * Shared string constants (endpoints, a preference key, the contact address, a banner key) and
 * helpers that turn a song title into a file name.
 */
package mx.evdetra.core;

public class Str {

    public static final String API_ENDPOINT = "http://api.example";
    public static final String POP_UP_ENDPOINT = "http://api.example/admin/msg.json";
    public static final String UPDATE_MANAGER_ENDPOINT = "http://api.example/api/force_update/";
    public static final String PREFERENCE_HELP_MULTIDOWNLOAD = "MultiDownloadLearned";
    public static final String CONTACT_EMAIL = "support@helpdesk.example";
    public static final String LOAD_BANNER = "load_banner";

    /**
     * Collapses whitespace, turns slashes and pipes into " - " and drops double quotes; for
     * example, AC/DC | "Live" becomes AC - DC - Live. A null title throws NullPointerException.
     */
    public static String cleanTitle(String title) {
        return title.replaceAll("\\s+", " ")
                .replace("/", " - ")
                .replace("\"", "")
                .replace("|", " - ")
                .replace("  ", " ").trim();
    }

    public static String buildFileName(String title, String extension) {
        return cleanTitle(title) + "." + extension;
    }
}
