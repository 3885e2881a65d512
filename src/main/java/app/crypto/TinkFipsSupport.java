/*
 * Static wrappers around Tink's FIPS handling: one asks the Tink registry to restrict itself to
 * FIPS algorithms if it is still empty, the other reports whether Tink is limited to FIPS only.
 */
package app.crypto;

import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.Registry;

import java.security.GeneralSecurityException;

public final class TinkFipsSupport {

  private TinkFipsSupport() {}

  public static void registerConfig() throws GeneralSecurityException {
    Registry.restrictToFipsIfEmpty();
  }

  public static boolean isFipsCompatible() {
    return TinkFipsUtil.useOnlyFips();
  }
}
