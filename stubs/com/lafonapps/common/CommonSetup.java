// Stand-in for the ad SDK's start-up call (com.lafonapps.common), which no registry serves: it keeps
// the application, as the SDK does, and starts no ad service.
package com.lafonapps.common;

import android.app.Application;

public class CommonSetup {
    public static Application application;

    public static void init(Application application) {
        CommonSetup.application = application;
    }
}
