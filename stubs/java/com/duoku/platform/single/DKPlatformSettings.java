// Stand-in for the Duoku/Baidu single-player SDK settings (com.duoku.platform.single.DKPlatformSettings).
package com.duoku.platform.single;

public class DKPlatformSettings {
    public enum SdkMode {
        SDK_PAY
    }
}
