/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a waterfall step served
 * by a third-party network's SDK, with that network's settings (e.g. its ad unit id).
 */
package com.belbelix.sdk.base;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

import java.util.Map;

public class GetClientAdCommand extends MediationCommand {
    private final Map<String, String> adNetworkSettings;

    public GetClientAdCommand(String adNetworkId, String mediationToken, Map<String, String> adNetworkSettings) {
        super(adNetworkId, mediationToken);
        this.adNetworkSettings = adNetworkSettings;
    }

    public Map<String, String> getAdNetworkSettings() {
        return adNetworkSettings;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends MediationAdapter> T buildMediationAdapter(MediationAdapterFactory factory)
            throws InvalidConfigurationException {
        return (T) factory.build(this);
    }
}
