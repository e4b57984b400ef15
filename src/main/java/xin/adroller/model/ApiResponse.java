package xin.adroller.model;

import com.google.gson.annotations.SerializedName;

/**
 * The decrypted answer of the configuration API.
 */
public class ApiResponse {
    @SerializedName("app_config")
    public AppConfig appConfig;
}
