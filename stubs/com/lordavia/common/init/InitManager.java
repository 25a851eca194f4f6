/*
 * Stand-in for the ad SDK, which is not rebuilt here: only the members the app calls.
 * Called only by the Oppo build's splash screen; there is no ad network to start here.
 */
package com.lordavia.common.init;

import com.lordavia.core.service.InitService;

public class InitManager {
    private static final InitManager instance = new InitManager();

    public static InitManager getInstance() {
        return instance;
    }

    public void init(InitService.InitListener listener) {
    }
}
