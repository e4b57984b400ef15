/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a waterfall step served
 * by the SDK's own ad server (which the stand-in does not have).
 */
package com.belbelix.sdk.base;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

public class GetServerAdCommand extends MediationCommand {
    private final String requestData;

    public GetServerAdCommand(String adNetworkId, String mediationToken, String requestData) {
        super(adNetworkId, mediationToken);
        this.requestData = requestData;
    }

    public String getRequestData() {
        return requestData;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends MediationAdapter> T buildMediationAdapter(MediationAdapterFactory factory)
            throws InvalidConfigurationException {
        return (T) factory.build(this);
    }
}
