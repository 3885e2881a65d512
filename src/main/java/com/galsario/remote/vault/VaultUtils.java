/*
 * Helpers around vault items: filtering by a search clue, building a connect URL for a computer,
 * and turning an encrypted vault response into items. decodeItems decrypts through AesDecryptor,
 * parses the text as a JSON array of VaultEntry records and copies each usable record into a
 * VaultItem.
 */
package com.galsario.remote.vault;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.galsario.fulong.json.FulongVaultJson;
import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.json.GsonHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VaultUtils {
    private static final Logger logger = LoggerFactory.getLogger("ST-Vault");

    /**
     * A null or empty field never matches. Both sides are lowercased with Locale.US, so matching
     * does not depend on the device locale.
     */
    private static boolean containsIgnoreCase(String str, String searchStr) {
        if (!StringUtils.isEmpty(str) && str.toLowerCase(Locale.US).contains(searchStr.toLowerCase(Locale.US))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the input list itself when it is empty or the clue is empty; otherwise returns a new
     * list in the original order. For example, the clue "srv" keeps an item titled "Prod-SRV"
     * through its title.
     */
    public static List<VaultItem> filter(@NonNull List<VaultItem> items, String searchClue) {
        if (items.isEmpty() || StringUtils.isEmpty(searchClue)) {
            return items;
        } else {

            List<VaultItem> newList = new ArrayList<>();
            for (VaultItem item : items) {
                if (containsIgnoreCase(item.getTitle(), searchClue) ||
                        containsIgnoreCase(item.getComputerName(), searchClue) ||
                        containsIgnoreCase(item.getUsername(), searchClue) ||
                        containsIgnoreCase(item.getOsDomain(), searchClue) ||
                        containsIgnoreCase(item.getNotes(), searchClue)) {
                    newList.add(item);
                }
            }
            return newList;
        }
    }

    /**
     * Only computer_name gets a value, and the other parameters are sent empty. With root R and
     * computer name "my pc", the result is R followed by
     * "?title=&computer_name=my%20pc&username=&os_domain=".
     */
    public static String buildConnectUrl(String root, String computerName) {
        return root + String.format("?title=&computer_name=%s&username=&os_domain=", Uri.encode(computerName));
    }

    public static List<VaultItem> decodeItems(FulongVaultJson secrets, AesDecryptor decryptor) {
        List<VaultItem> list = new ArrayList<>();
        // Any failure, from decryption to a malformed record, is logged and ends the loop, so the
        // caller gets the items decoded up to that point, possibly none.
        try {
            String jsonString = decryptor.decrypt(secrets.getAesKey(), secrets.getSecrets());
            com.google.gson.JsonArray jsonArray = GsonHolder.getGson().fromJson(jsonString, com.google.gson.JsonArray.class);
            for (int i = 0; i < jsonArray.size(); i++) {
                VaultEntry temp = GsonHolder.getGson().fromJson(jsonArray.get(i), VaultEntry.class);
                // Records without a username are dropped silently; every other field may still be
                // null.
                if (temp != null && temp.getUsername() != null) {
                    VaultItem item = new VaultItem.Builder()
                            .withTitle(temp.getTitle())
                            .withComputerName(temp.getComputerName())
                            .withUsername(temp.getUsername())
                            .withPassword(temp.getPassword())
                            .withOsDomain(temp.getOsDomain())
                            .withNotes(temp.getNotes())
                            .build();
                    list.add(item);
                }
            }
        } catch (Exception e) {
            logger.error("decode data error!", e);
        }
        return list;
    }

}
