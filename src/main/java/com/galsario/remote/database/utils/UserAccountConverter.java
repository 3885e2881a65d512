/*
 * Converts User rows to UserAccount beans and back, and also builds a UserAccount from a
 * UserAccountItem. The plain password is stored only in encrypted form through the optional
 * CryptoHelper, while its hex digest from HashUtils is stored as is. Reading decrypts the password
 * and, when the row has no digest, derives one from the decrypted text. Crypto and hashing
 * failures are logged and leave that value null instead of stopping the conversion.
 */
package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.galsario.remote.bean.UserAccountItem;
import com.galsario.remote.database.UserAccount;
import com.galsario.remote.database.room.User;
import com.galsario.remote.security.CryptoHelper;
import com.galsario.remote.security.HashUtils;
import com.galsario.remote.utils.EndpointHasher;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAccountConverter implements EntityConverter<UserAccount, User> {

    private final static Logger logger = LoggerFactory.getLogger("ST-Database");

    private final CryptoHelper crypto;

    public UserAccountConverter(CryptoHelper crypto) {
        this.crypto = crypto;
    }

    @Override
    public UserAccount toBean(@Nullable User room) {
        if (room == null) {
            return null;
        }

        // Stays null when crypto is null or decryption fails, and then no digest can be derived
        // below.
        String temp = null;

        if (crypto != null) {
            try {
                temp = crypto.decrypt(room.pwd);
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                logger.warn("USER fromRoom, exception:\n", e);
            } catch (Exception e) {
                logger.warn("USER fromRoom, unknown exception:\n", e);
            }
        }

        // Derive the hash from the decrypted password when none is stored
        String shaPwd = room.shaPwd;
        // A stored digest always wins: a row with shaPwd set keeps that value even if it differs
        // from the hash of the decrypted password.
        if (shaPwd == null && temp != null) {
            try {
                // getBytes() uses the platform default charset, which is UTF-8 on Android, so a
                // password hashes the same here as in fromAccountItem.
                shaPwd = HashUtils.hexDigest(temp.getBytes());
            } catch (Exception e) {
                logger.warn("USER fromRoom, sha exception:\n", e);
            }
        }

        return new UserAccount(room.userId)
                .setName(room.name)
                .setAlias(room.alias)
                .setPassword(temp, shaPwd)
                .setSso(room.sso)
                .setGateway(room.gateway)
                .setLastLogin(room.lastLogin);
    }

    @Override
    public User toEntity(@Nullable UserAccount bean) {
        if (bean == null) {
            return null;
        }

        User u2 = new User(bean.userId)
                .setName(bean.getName())
                .setAlias(bean.getAlias())
                .setSso(bean.isSso())
                .setGateway(bean.getGateway())
                .setLastLogin(bean.getLastLogin())
                .setShaPwd(bean.getShaPassword());

        // Only the two cipher exceptions are caught; other unchecked exceptions from encrypt reach
        // the caller. With no helper, or after a caught failure, pwd keeps whatever the
        // constructor set.
        if (crypto != null) {
            try {
                u2.pwd = crypto.encrypt(bean.getPassword());
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                logger.warn("USER toRoom, exception:\n", e);
            }
        }

        return u2;
    }

    /**
     * Static path that needs no CryptoHelper: it hashes the item's password, builds the userId
     * from server name and address, and maps username to alias.
     */
    public static UserAccount fromAccountItem(UserAccountItem item) {
        String password = item.getPassword();
        String shaPwd;

        try {
            // A null password throws here and is caught, leaving shaPwd null; the null password is
            // still passed on to setPassword.
            shaPwd = HashUtils.hexDigest(password.getBytes());
        } catch (Exception e) {
            shaPwd = null;
            logger.warn("USER fromUserAccountItem, sha exception:\n", e);
        }

        // Only account type 1 sets SSO; every other value, including 0, gives false.
        boolean isSso = (item.getAccountType() == 1);
        // The server name feeds both the hashed userId and name, and the address feeds both the
        // userId and gateway.
        return new UserAccount(EndpointHasher.hash(false, item.getServerName(), item.getAddress()))
                .setName(item.getServerName())
                .setPassword(password, shaPwd)
                .setAlias(item.getUsername())
                .setGateway(item.getAddress())
                .setSso(isSso)
                .setLastLogin(item.getLastLoginTime());
    }
}
