/*
 * Registers Tink's deterministic AEAD, hybrid, PRF, signature and streaming AEAD configurations.
 * Loading the class runs this once through its static block, which calls the deprecated entry
 * point and so registerAll. registerAll can also be called directly afterwards.
 */
package app.crypto;

import com.google.crypto.tink.hybrid.HybridConfig;
import com.google.crypto.tink.prf.PrfConfig;
import com.google.crypto.tink.proto.RegistryConfig;
import com.google.crypto.tink.signature.SignatureConfig;

import java.security.GeneralSecurityException;

/**
 * Handles initialization of Tink.
 */
public final class TinkRegistration {
  /**
   * All three templates come from the same RegistryConfig.getDefaultInstance() call.
   */
  @Deprecated
  public static final RegistryConfig hybridKeyTemplate = RegistryConfig.getDefaultInstance();

  @Deprecated
  public static final RegistryConfig signatureKeyTemplate = RegistryConfig.getDefaultInstance();

  @Deprecated
  public static final RegistryConfig streamingKeyTemplate = RegistryConfig.getDefaultInstance();

  static {
    try {
      registerDeprecated();
    } catch (GeneralSecurityException e) {
      // A static initializer cannot throw a checked exception, so the failure is wrapped; the
      // class then fails to load, and later uses of it raise NoClassDefFoundError.
      throw new ExceptionInInitializerError(e);
    }
  }

  private TinkRegistration() {}

  /**
   * Initializes Tink.
   *
   * @deprecated Use {@code registerAll()} instead.
   */
  @Deprecated
  public static void registerDeprecated() throws GeneralSecurityException {
    registerAll();
  }

  /**
   * Registers the configs in this fixed order; an exception from any step skips the steps after
   * it, while those already done stay registered.
   */
  public static void registerAll() throws GeneralSecurityException {
    com.google.crypto.tink.daead.DeterministicAeadConfig.register();
    HybridConfig.register();
    PrfConfig.register();
    SignatureConfig.register();
    com.google.crypto.tink.streamingaead.StreamingAeadConfig.register();
  }
}
