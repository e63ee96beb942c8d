/*
 * Contract for supplying the application context and the image engine used for picture selection.
 */
package app.appcontext;

import android.content.Context;

import picture.ImageEngineProvider;

public interface AppContextProvider {
    Context getAppContext();

    ImageEngineProvider getPictureSelectorEngine();
}
