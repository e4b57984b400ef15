/*
 * Maps each app variant to the address of the JSON document fetched for it; callers pick a
 * constant and read that address through getJsonEndpoint.
 */
package es.talleza.rescuelib.base;

/**
 * Base paths for each app
 */

public enum AppEndpoint {

    PV("https://raw.githubusercontent.com/example-org/example-repo/master/rescue_pv.json"),
    MUSIC("https://raw.githubusercontent.com/example-org/example-repo/master/rescue_music.json"),
    TV("https://raw.githubusercontent.com/example-org/example-repo/master/rescue_tv.json"),
    XXX("https://raw.githubusercontent.com/example-org/example-repo/master/rescue_xxx.json"),
    TVLIGHT("https://raw.githubusercontent.com/example-org/example-repo/master/rescue_tvlight.json"),
    SPORTS("https://raw.githubusercontent.com/example-org/example-repo/master/rescue_sports.json");

    /**
     * Set only by the constructor and never reassigned, so each constant keeps its address for the
     * life of the process.
     */
    private String jsonEndpoint;

    AppEndpoint(String jsonEndpoint) {
        this.jsonEndpoint = jsonEndpoint;
    }

    public String getJsonEndpoint() {
        return jsonEndpoint;
    }
}
