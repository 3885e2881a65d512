package app.crypto;

import com.google.crypto.tink.hybrid.c_2;
import com.google.crypto.tink.prf.l_2;
import com.google.crypto.tink.proto.f6_2;
import com.google.crypto.tink.signature.y_2;

import java.security.GeneralSecurityException;

/**
 * Handles initialization of Tink.
 */
public final class TinkRegistration {
  /**
   * All three templates come from the same f6_2.G4() call.
   */
  @Deprecated
  public static final f6_2 hybridKeyTemplate = f6_2.G4();

  @Deprecated
  public static final f6_2 signatureKeyTemplate = f6_2.G4();

  @Deprecated
  public static final f6_2 streamingKeyTemplate = f6_2.G4();

  static {
    // Loading the class runs registration once. A checked exception cannot escape a static
    // initializer, so it is wrapped, and later uses of the class then fail.
    try {
      registerDeprecated();
    } catch (GeneralSecurityException e) {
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
   * Runs in this order. A GeneralSecurityException from one call skips the calls after it.
   */
  public static void registerAll() throws GeneralSecurityException {
    com.google.crypto.tink.daead.b_2.b();
    c_2.b();
    l_2.a();
    y_2.b();
    com.google.crypto.tink.streamingaead.l_2.b();
  }
}
