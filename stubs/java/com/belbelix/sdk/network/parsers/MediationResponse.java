/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: an ad unit's waterfall.
 * The real SDK asks its server; the stand-in's fixed local answer is the admob network with the
 * ad unit id as AdMob's ad unit (app-install then content ads for native units).
 */
package com.belbelix.sdk.network.parsers;

import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.consts.AdType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MediationResponse {
    private final List<MediationCommand> commands;
    private final boolean nativeVideoAllowed;

    public MediationResponse(List<MediationCommand> commands, boolean nativeVideoAllowed) {
        this.commands = commands;
        this.nativeVideoAllowed = nativeVideoAllowed;
    }

    public static MediationResponse localAnswer(String adUnitId, AdType adType) {
        Map<String, String> settings = Collections.singletonMap("adunitid", adUnitId);
        String token = UUID.randomUUID().toString();
        List<MediationCommand> commands = new ArrayList<>();
        if (adType == AdType.NATIVE) {
            commands.add(new GetClientAdCommand("admob_ntv_app_inst", token, settings));
            commands.add(new GetClientAdCommand("admob_ntv_cont_ads", token, settings));
        } else {
            commands.add(new GetClientAdCommand("admob", token, settings));
        }
        return new MediationResponse(commands, false);
    }

    public List<MediationCommand> getCommands() {
        return commands;
    }

    public boolean isNativeVideoAllowed() {
        return nativeVideoAllowed;
    }
}
