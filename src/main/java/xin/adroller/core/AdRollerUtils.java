/*
 * Lookup helpers that pick the first matching ad unit by id or API key by network name, returning
 * null when nothing matches.
 */
package xin.adroller.core;

import java.util.List;

import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;

public class AdRollerUtils {

    /**
     * The adUnits list must be non-null, and an element with a null id would throw on equals.
     */
    public static AdUnit getAdUnitById(String id, List<AdUnit> adUnits) {
        AdUnit adUnit = null;
        for(AdUnit a : adUnits) {
            if(a.id.equals(id)) {
                adUnit = a;
                break;
            }
        }

        return adUnit;
    }

    /**
     * Tolerates a null config or a null key list and returns null in both cases; otherwise the
     * first entry whose network equals the name wins.
     */
    public static ApiKey getApiKeyByNetworkName(AppConfig appConfig, String network) {
        ApiKey apiKey = null;
        if(appConfig != null) {
            if(appConfig != null && appConfig.apiKeyList != null) {
                for(ApiKey a : appConfig.apiKeyList) {
                    if(a.network.equals(network)) {
                        apiKey = a;
                        break;
                    }
                }
            }

        }

        return apiKey;
    }
}
