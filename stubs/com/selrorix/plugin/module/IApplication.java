// Stand-in for the maker's module framework (not available): the shell module of an application.
package com.selrorix.plugin.module;

import android.app.Application;

import app.wallpaper.AppInitParams;

public interface IApplication {
    void onCreate(Application application, AppInitParams params);
}
