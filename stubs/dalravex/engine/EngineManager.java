// Stand-in for the DALRAVEX OCR SDK (dalravex.engine.EngineManager), a plain stand-in: the recognition engine is
// native vendor code that is not available here, so initEngine reports failure (false) and nothing is loaded.
package dalravex.engine;

import android.content.Context;

public class EngineManager {
    private static final EngineManager INSTANCE = new EngineManager();

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    /** False: there is no engine to load. */
    public boolean initEngine(Context context) {
        return false;
    }

    public void finishEngine() {
    }
}
