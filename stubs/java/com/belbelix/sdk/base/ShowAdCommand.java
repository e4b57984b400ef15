/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a waterfall step that
 * carries a ready ad (its data and tracking URLs).
 */
package com.belbelix.sdk.base;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.nativeassets.model.NativeAdData;

import java.util.List;

public class ShowAdCommand extends MediationCommand {
    private final NativeAdData.AdData nativeData;
    private final List<String> callbacks;

    public ShowAdCommand(String adNetworkId, String mediationToken, NativeAdData.AdData nativeData, List<String> callbacks) {
        super(adNetworkId, mediationToken);
        this.nativeData = nativeData;
        this.callbacks = callbacks;
    }

    public NativeAdData.AdData getNativeData() {
        return nativeData;
    }

    public List<String> getCallbacks() {
        return callbacks;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends MediationAdapter> T buildMediationAdapter(MediationAdapterFactory factory)
            throws InvalidConfigurationException {
        return (T) factory.build(this);
    }
}
