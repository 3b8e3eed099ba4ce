package com.dorvevo.musicstrip.device;

/**
 * The kinds of strip, told apart by the prefix of their advertised name. The index is what
 * BleService reports in DeviceTypeEvent and saves; 0 stays free for "no strip connected yet".
 */
public enum DeviceType {
    HTZM(1, BleService.HTZM),
    JMC_A(2, BleService.JMC_A),
    JMC_B(3, BleService.JMC_B),
    MAGIC_SHOE(4, BleService.MAGIC_SHOE),
    MAGIC_LAMP(5, BleService.MAGIC_LAMP),
    LCF(6, BleService.LCF),
    COOL_STRIP_MIC(7, BleService.COOL_STRIP_MIC),
    CRGB(8, BleService.CRGB);

    private final int index;
    private final String value;

    DeviceType(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The advertised-name prefix of this kind.
     */
    public String getValue() {
        return value;
    }
}
