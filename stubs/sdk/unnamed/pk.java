// Stand-in for an unidentified library (its obfuscated name kept): a process-wide register that
// activities and fragments join when created and leave when destroyed. Any object is accepted.
package unnamed;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class pk {
    private static final pk INSTANCE = new pk();

    private final Set<Object> registered = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

    private pk() {
    }

    public static pk a() {
        return INSTANCE;
    }

    public void a(Object object) {
        if (object != null) {
            registered.add(object);
        }
    }

    public void b(Object object) {
        if (object != null) {
            registered.remove(object);
        }
    }
}
