package com.dalvanix.sleep.relax.Interfaces;

/**
 * interface for setting fragment to start purchase flow
 */

public interface SettingFragmentCallBack {

    void startPurchaseFlow();
}
