/*
 * Reads the debug-logging flag from the core config value anew on every call.
 */
package dev.customclaims.core.service;

import dev.customclaims.core.config.CoreConfig;

public final class ConfigManager {
    public boolean debugLogging() {
        return CoreConfig.DEBUG_LOGGING.get();
    }
}
