package com.dorvevo.musicstrip.fastble.scan;

import java.util.UUID;

/**
 * Which devices a scan reports, how long it runs, and the autoConnect flag used to connect.
 */
public class BleScanRuleConfig {

    private UUID[] mServiceUuids;
    private String[] mDeviceNames;
    private boolean mFuzzy;
    private boolean mAutoConnect;
    private long mScanTimeOut = 10000;

    public UUID[] getServiceUuids() {
        return mServiceUuids;
    }

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    /**
     * With no names set every name passes. A fuzzy rule takes names that contain one of the
     * given ones, otherwise the name must be equal.
     */
    public boolean matchesName(String name) {
        if (mDeviceNames == null || mDeviceNames.length == 0) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String n : mDeviceNames) {
            if (mFuzzy ? name.contains(n) : name.equals(n)) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {

        private final BleScanRuleConfig mConfig = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            mConfig.mServiceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            mConfig.mFuzzy = fuzzy;
            mConfig.mDeviceNames = names;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            mConfig.mAutoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            mConfig.mScanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return mConfig;
        }
    }
}
