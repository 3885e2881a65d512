/*
 * Converts ServerCredential rows to Credential beans and back. On write, the OS password and the
 * byte security code are encrypted through the CryptoHelper given at construction; on read, they
 * are decrypted. Account and domain pass through unchanged. A null helper or a failed crypto call
 * leaves only that secret unassigned, logs a warning and lets the rest of the conversion finish.
 */
package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.galsario.remote.database.Credential;
import com.galsario.remote.database.room.ServerCredential;
import com.galsario.remote.security.CryptoHelper;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureReceiptConverter implements EntityConverter<Credential, ServerCredential> {

    private final Logger logger = LoggerFactory.getLogger("ST-Database");

    /**
     * May be null; both methods then skip both secrets.
     */
    private final CryptoHelper crypto;

    public SecureReceiptConverter(CryptoHelper crypto) {
        this.crypto = crypto;
    }

    @Override
    public Credential toBean(@Nullable ServerCredential room) {
        if (room == null) {
            return null;
        }

        String osPassword = null;
        // Both start null, so a missing helper, a stored null code or a failed decrypt each give a
        // Credential with that secret null.
        byte[] sCode = null;
        // Secrets are stored encrypted; without a crypto helper they stay unset
        if (crypto != null) {

            try {
                // Any exception from decrypting, including unexpected ones caught by the second
                // clause, is logged and swallowed so the remaining fields still load.
                osPassword = crypto.decrypt(room.osPwd);
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                logger.warn("OSP fromRoom, exception:\n", e);
            } catch (Exception e) {
                logger.warn("OSP fromRoom, unknown exception:\n", e);
            }

            try {
                // A stored null code skips decryption and leaves sCode null.
                if (room.shaSecurityCode != null) {
                    sCode = crypto.decryptBytes(room.shaSecurityCode);
                }
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                logger.warn("SCode bytes fromRoom, exception:\n", e);
            } catch (Exception e) {
                logger.warn("SCode bytes fromRoom, unknown exception:\n", e);
            }
        }

        return new Credential(room.userId, room.uuid)
                .setOsAccount(room.osAcct)
                .setOsDomain(room.osDomain)
                .setOsPassword(osPassword)
                .setSha1(sCode);
    }

    @Override
    public ServerCredential toEntity(@Nullable Credential bean) {
        if (bean == null) {
            return null;
        }

        ServerCredential record = new ServerCredential(bean.userId, bean.uuid)
                .setOsAcct(bean.getOsAccount())
                .setOsDomain(bean.getOsDomain());

        // Unlike toBean, this catches only the two cipher exceptions; any other unchecked
        // exception from encrypt or encryptBytes reaches the caller. On a caught failure the field
        // keeps whatever the constructor set.
        if (crypto != null) {
            try {
                record.osPwd = crypto.encrypt(bean.getOsPassword());
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                logger.warn("OSP toRoom, exception:\n", e);
            }

            try {
                record.shaSecurityCode = crypto.encryptBytes(bean.getSha1());
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                logger.warn("SCode toRoom, exception:\n", e);
            }
        }

        return record;
    }
}
