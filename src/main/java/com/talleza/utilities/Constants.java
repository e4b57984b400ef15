package com.talleza.utilities;

class Constants {
    /**
     * Base64-encoded accounts that Application.isADevelopUser compares with the device accounts.
     * The entries are not part of this checkout.
     */
    static final String[] tc = {};
}
