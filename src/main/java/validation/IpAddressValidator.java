package validation;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * Checks that a text is an IP address literal: a dotted IPv4 address (four parts of 0 to 255) or
 * an IPv6 address. Host names are not addresses, and nothing is looked up.
 */
public final class IpAddressValidator {
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private IpAddressValidator() {
    }

    public static boolean isValidIpAddress(String ip) {
        if (ip == null || ip.isEmpty()) {
            return false;
        }
        if (IPV4.matcher(ip).matches()) {
            return true;
        }
        if (!ip.contains(":") || !ip.matches("^[0-9A-Fa-f:.]+$")) {
            return false;
        }
        try {
            // A text with ':' is only ever parsed as an IPv6 literal, never resolved.
            InetAddress.getByName(ip);
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    public static boolean isValid(String ip) {
        return isValidIpAddress(ip);
    }

    public static boolean isValidIp(String ip) {
        return isValidIpAddress(ip);
    }

    /**
     * Throws IllegalArgumentException when the text is not an IP address.
     */
    public static void validate(String ip) throws IllegalArgumentException {
        if (!isValidIpAddress(ip)) {
            throw new IllegalArgumentException("Illegal IP address: " + ip);
        }
    }
}
