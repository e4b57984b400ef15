/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: builds the adapter of a
 * third-party network's waterfall step, asked with the user data, the ad's size and the network's
 * settings. Steps served by the SDK's own server are not in the stand-in.
 */
package com.belbelix.sdk.mediation;

import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.user.UserDataStorage;

public abstract class ClientAdapterFactory extends MediationAdapterFactory {
    private final BannerSize bannerSize;

    protected ClientAdapterFactory(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    /** The adapter of this network, built through the builder its config names. */
    protected abstract MediationAdapter build(String adNetworkId, MediationConfig config, AdRequestData data)
            throws InvalidConfigurationException;

    @Override
    public MediationAdapter build(GetClientAdCommand command) throws InvalidConfigurationException {
        AdRequestData data = new AdRequestData.Builder()
                .setUserProfile(UserDataStorage.getInstance().getUserData())
                .setBannerSize(bannerSize)
                .setServerParameters(command.getAdNetworkSettings())
                .build();
        return build(command.getAdNetworkId(), AdapterBuilders.config(command.getAdNetworkId()), data);
    }

    @Override
    public MediationAdapter build(GetServerAdCommand command) throws InvalidConfigurationException {
        throw new InvalidConfigurationException("No ads of the SDK's own server in the stand-in");
    }

    @Override
    public MediationAdapter build(ShowAdCommand command) throws InvalidConfigurationException {
        throw new InvalidConfigurationException("No ads of the SDK's own server in the stand-in");
    }
}
