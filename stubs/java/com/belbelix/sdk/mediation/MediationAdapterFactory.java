/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: builds the adapter a
 * mediation command asks for.
 */
package com.belbelix.sdk.mediation;

import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;

public abstract class MediationAdapterFactory {

    public abstract MediationAdapter build(GetClientAdCommand command) throws InvalidConfigurationException;

    public abstract MediationAdapter build(GetServerAdCommand command) throws InvalidConfigurationException;

    public abstract MediationAdapter build(ShowAdCommand command) throws InvalidConfigurationException;
}
