// Stand-in for an unidentified library (its obfuscated name kept) that the app initialises with
// its Application: it keeps the Application reference and nothing more.
package unnamed;

import android.app.Application;

public class qi {
    private static Application application;

    public static synchronized void a(Application app) {
        application = app;
    }
}
