package com.talleza.utilities.popupmanager.util;

import com.afollestad.materialdialogs.MaterialDialog;

public interface PopupListener {
    /**
     * The popup is on screen. adminPreview is true for a cadence -2 popup shown to an admin user.
     */
    void onPopupSow(MaterialDialog dialog, PopUpMessage pop, boolean adminPreview);

    void onPopupPositive(PopUpMessage pop);

    void onPopupSpecial(PopUpMessage pop);

    void onPopupNegative(PopUpMessage pop);
}
