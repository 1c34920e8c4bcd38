package org.quavovio;

import java.security.Permission;

/**
 * Turns System.exit into a counted SecurityException, so a test sees the process end without the
 * test JVM ending. Kept outside the instrumented package, where Robolectric would recurse into it.
 */
public class ExitGuard extends SecurityManager {
    public int exits;

    @Override
    public void checkExit(int status) {
        exits++;
        throw new SecurityException("System.exit(" + status + ")");
    }

    @Override
    public void checkPermission(Permission perm) {
    }
}
