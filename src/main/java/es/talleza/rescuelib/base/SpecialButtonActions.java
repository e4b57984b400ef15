/*
 * Names the actions a special button can carry, each paired with the lowercase key returned by
 * asString.
 */
package es.talleza.rescuelib.base;

public enum SpecialButtonActions {
    CLEAR_CACHE("clear_cache"),

    SETTINGS("settings"),

    FINISH_APP("finish"),

    CONTINUE("continue"),

    NONE("none");

    private String action;

    SpecialButtonActions(String action) {
        this.action = action;
    }

    public String asString() {
        return this.action;
    }
}
