package com.talleza.utilities.interfaces;

public interface OnSimpleNetworkResponseListener {
    void onResponse(boolean success, String response);
}
