/*
 * Keeps one lazily created, process-wide instance that forwards context and image engine lookups
 * to the provider installed with setApp. Until a provider is set, or after it is set to null, both
 * lookups return null instead of failing, so callers must check the result.
 */
package app.appcontext;

import android.content.Context;

import picture.ImageEngineProvider;

public class AppContextManager implements AppContextProvider {
    private static AppContextManager instance;

    public static AppContextManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AppContextManager.class) {
                if (instance == null) {
                    instance = new AppContextManager();
                }
            }
        }
        return instance;
    }

    private AppContextManager() {
    }

    public AppContextProvider getApp() {
        return appProvider;
    }

    public void setApp(AppContextProvider provider) {
        this.appProvider = provider;
    }

    private AppContextProvider appProvider;

    @Override
    public Context getAppContext() {
        return appProvider == null ? null : appProvider.getAppContext();
    }

    @Override
    public ImageEngineProvider getPictureSelectorEngine() {
        return appProvider == null ? null : appProvider.getPictureSelectorEngine();
    }
}
