/*
 * Registers configuration when the class loads. Static fields initialize in textual order, so
 * configName and the KeyHandle fields are set before the static block runs registerConfigs. A
 * GeneralSecurityException raised during loading becomes ExceptionInInitializerError.
 */
package app.crypto2;

import keys.KeyHandle;

import java.security.GeneralSecurityException;

import flags.ConfigFlags;

public final class CryptoBootstrap {

    public static final String configName = new TimeoutChecker().getName();

    public static void registerConfigs() throws GeneralSecurityException {
        ConfigRegistrar.register();
        TimeoutChecker.register(true);
        // The provider setup is skipped in restricted mode.
        if(!ConfigFlags.isRestricted()) {
            ProviderSetup.register(true);
        }
    }

    @Deprecated
    public static void initializeLegacy() throws GeneralSecurityException {
        registerConfigs();
    }

    @Deprecated
    public static final KeyHandle defaultHandle = KeyHandle.getDefaultInstance();

    @Deprecated
    public static final KeyHandle defaultHandleAlias = defaultHandle;

    @Deprecated
    public static final KeyHandle defaultHandleAliasTwo = defaultHandleAlias;

    static {
        try {
            initializeLegacy();
        } catch (GeneralSecurityException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

}
