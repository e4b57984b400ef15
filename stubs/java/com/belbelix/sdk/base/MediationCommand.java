/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: one step of an ad
 * unit's waterfall: which network to ask.
 */
package com.belbelix.sdk.base;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

public abstract class MediationCommand {
    private final String adNetworkId;
    private final String mediationToken;

    protected MediationCommand(String adNetworkId, String mediationToken) {
        this.adNetworkId = adNetworkId;
        this.mediationToken = mediationToken;
    }

    /** Has the factory build the adapter of this kind of command. */
    public abstract <T extends MediationAdapter> T buildMediationAdapter(MediationAdapterFactory factory)
            throws InvalidConfigurationException;

    public String getAdNetworkId() {
        return adNetworkId;
    }

    public String getMediationToken() {
        return mediationToken;
    }
}
