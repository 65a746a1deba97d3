/*
 * Two Application-level hooks, each given the Application object itself.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;

/**
 * Application-level hooks of a plugin SDK.
 */
public interface IApplication {
    void initApp(Application app);

    void attachBaseContext(Application app);
}
