package app.crypto;

import config.ConfigFlags;

import java.security.GeneralSecurityException;

import keys.KeyHandle;

public final class SecurityInit {
    /**
     * Static initializers run in textual order, so this value is computed before initialize() runs
     * in the block below.
     */
    public static final String keysetTemplate = new CryptoConfig().getTypeName();

    @Deprecated
    public static final KeyHandle fixedTemplate = KeyHandle.getInstance();

    @Deprecated
    public static final KeyHandle rawTemplate = KeyHandle.getInstance();

    // Runs the setup once, when the class is first loaded.
    static {
        try {
            initialize();
        }
        catch(GeneralSecurityException ge) {
            // Wrapping the checked exception makes a setup failure abort class loading, so later
            // uses of this class fail instead of running without setup.
            throw new ExceptionInInitializerError(ge);
        }
    }

    public static void initialize() throws GeneralSecurityException {

        DbUtil.setup();

        // The default flag is only set when the config flag is off.
        if (!ConfigFlags.isEnabled()) {
            CryptoConfig.setDefaultFlag(true);
        }
    }
}
