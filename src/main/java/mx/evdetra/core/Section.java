/*
 * Enum of the app's navigation sections. Each pairs a navigation menu item id with a name string,
 * which for all three constants equals the constant's own name.
 */
package mx.evdetra.core;

import mx.evdetra.R;

public enum Section {
    SECTION_SEARCH(R.id.navigation_search, "SECTION_SEARCH"),
    SECTION_TOP(R.id.navigation_top,"SECTION_TOP"),
    SECTION_SETTINGS(R.id.navigation_settings,"SECTION_SETTINGS");

    private int sectionId;
    private String sectionName;

    Section(int sectionId, String sectionName) {
        this.sectionId = sectionId;
        this.sectionName = sectionName;
    }

    public String getName() {
        return sectionName;
    }

    public int getId() {
        return sectionId;
    }
}
