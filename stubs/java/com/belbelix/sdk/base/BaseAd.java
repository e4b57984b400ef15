/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: what every ad format
 * shares: it asks for its waterfall (the stand-in's fixed local answer, no server), builds each
 * step's adapter in turn until one loads, and forwards the activity lifecycle to it.
 */
package com.belbelix.sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.parsers.MediationResponse;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class BaseAd implements Ad {
    protected static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    protected enum AdState { IDLE, LOADING, READY, FAILED, DESTROYED }

    public final String id = UUID.randomUUID().toString();
    protected final Context context;
    protected final String adUnitId;
    protected final AdType adType;
    protected final BannerSize bannerSize;
    protected final List<String> availableAdapters;
    protected final AdUnitStorage adUnitStorage;
    protected MediationAdapter adapter;
    protected MediationAdapter newAdapter;
    protected AdState adState = AdState.IDLE;
    private List<MediationCommand> commands = Collections.emptyList();
    private int nextCommand;
    private MediationCommand currentCommand;

    protected BaseAd(Context context, String adUnitId, AdType adType, BannerSize bannerSize,
                     List<String> availableAdapters, AdUnitStorage adUnitStorage) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.bannerSize = bannerSize;
        this.availableAdapters = availableAdapters;
        this.adUnitStorage = adUnitStorage;
    }

    protected abstract MediationAdapter buildMediationAdapter(MediationCommand mediationCommand)
            throws InvalidConfigurationException;

    @Override
    public String getId() {
        return id;
    }

    public Context getContext() {
        return context;
    }

    public boolean isReady() {
        return adState == AdState.READY && adapter != null;
    }

    /** Starts loading unless a load is running or the ad is destroyed. */
    public void loadAd() {
        if (adState == AdState.LOADING || adState == AdState.DESTROYED) return;
        adState = AdState.LOADING;
        loadMediation();
    }

    public void reloadAd() {
        loadAd();
    }

    public void loadMediation() {
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (adState != AdState.LOADING) return;
                if (adUnitId == null || adUnitId.isEmpty()) loadMediationFailure(ResponseStatus.ERROR);
                else loadMediationSuccess(MediationResponse.localAnswer(adUnitId, adType));
            }
        });
    }

    protected void loadMediationSuccess(MediationResponse mediationResponse) {
        commands = mediationResponse.getCommands();
        nextCommand = 0;
        tryNextCommand();
    }

    protected void loadMediationFailure(ResponseStatus responseStatus) {
        currentCommand = null;
        if (adState != AdState.DESTROYED) adState = AdState.FAILED;
        notifyOnAdFailed(responseStatus);
    }

    private void tryNextCommand() {
        while (nextCommand < commands.size()) {
            MediationCommand command = commands.get(nextCommand++);
            try {
                currentCommand = command;
                newAdapter = buildMediationAdapter(command);
                newAdapter.loadAd();
                return;
            } catch (InvalidConfigurationException e) {
                Logger.error("Skipping " + command.getAdNetworkId() + ": " + e.getMessage());
            }
        }
        loadMediationFailure(ResponseStatus.EMPTY);
    }

    boolean isUnknownMediationCommand(MediationCommand command) {
        return command != currentCommand;
    }

    void onAdapterLoaded() {
        if (adapter != null && adapter != newAdapter) adapter.invalidateAd();
        adapter = newAdapter;
        newAdapter = null;
        adState = AdState.READY;
        notifyOnAdLoaded();
    }

    void onAdapterFailed(AdapterStatus status) {
        newAdapter = null;
        if (nextCommand < commands.size()) tryNextCommand();
        else loadMediationFailure(status == AdapterStatus.EMPTY ? ResponseStatus.EMPTY : ResponseStatus.ERROR);
    }

    public void onActivityResumed() {
        if (adapter != null) adapter.onActivityResumed();
    }

    public void onActivityPaused() {
        if (adapter != null) adapter.onActivityPaused();
    }

    public void onActivityDestroyed() {
        if (adapter != null) adapter.onActivityDestroyed();
        if (newAdapter != null) newAdapter.onActivityDestroyed();
        destroy();
    }

    /** Drops the adapters; the ad can load again. */
    public void clear() {
        if (adapter != null) adapter.invalidateAd();
        if (newAdapter != null) newAdapter.invalidateAd();
        adapter = null;
        newAdapter = null;
        currentCommand = null;
        adState = AdState.IDLE;
    }

    public void destroy() {
        clear();
        adState = AdState.DESTROYED;
    }

    protected void notifyOnAdLoaded() {
    }

    protected void notifyOnAdFailed(ResponseStatus responseStatus) {
    }

    protected void notifyOnAdOpened() {
    }

    protected void notifyOnAdClicked() {
    }

    protected void notifyOnAdClosed() {
    }
}
