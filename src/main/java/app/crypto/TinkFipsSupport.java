package app.crypto;

import com.google.crypto.tink.config.internal.c_2;
import com.google.crypto.tink.p0_2;

import java.security.GeneralSecurityException;

/**
 * Holds no state; both methods only pass through to Tink calls.
 */
public final class TinkFipsSupport {

  private TinkFipsSupport() {}

  public static void registerConfig() throws GeneralSecurityException {
    p0_2.J();
  }

  public static boolean isFipsCompatible() {
    return c_2.e();
  }
}
