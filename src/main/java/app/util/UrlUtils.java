package app.util;

import com.google.common.io.BaseEncoding;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    private static final String BASE_SCHEME_REGEX = "[a-zA-z]+://";

    private static final Pattern SCHEME_PATTERN = Pattern.compile(BASE_SCHEME_REGEX);

    public static String encode(String s) {
        // getBytes() uses the platform default charset, so non-ASCII input can encode differently
        // across platforms.
        return BaseEncoding.base64().encode(s.getBytes());
    }

    public static boolean isIpLiteral(String host) {
        if (isEmpty(host)) {
            return false;
        }
        return host.matches("\\d+" + "\\." + "\\d+" + "\\." + "\\d+" + "\\." + "[0-9a-zA-Z]+");
    }

    public static String formatAgent(String productName, String productVersion, String applicationName, String applicationVersion, String device) {
        // Letters in the version become 0, so "2.1b" becomes "2.10". The trim drops the trailing
        // space left when device is empty.
        return String.format(
                "%s/%s %s %s %s",
                productName, productVersion.replaceAll("[a-zA-Z]", "0"),
                applicationName, applicationVersion, device
        ).trim();
    }

    public static URL toUrl(String address) {
        if (isEmpty(address)) {
            throw new NullPointerException("address is empty");
        }
        Matcher scheme = SCHEME_PATTERN.matcher(address);
        if (!scheme.lookingAt()) {
            address = "https://" + address;
        } else if (scheme.groupCount() > 1) {
            throw new IllegalArgumentException("invalid address: " + address);
        } else {
            String scheme0 = scheme.group(0);
            if (!address.startsWith(scheme0)) {
                throw new IllegalArgumentException("invalid address: " + address);
            }
            if (!scheme0.equalsIgnoreCase("https://") && !scheme0.equalsIgnoreCase("http://")) {
                throw new IllegalArgumentException("unsupported schema: " + scheme0 + " of " + address);
            }
        }
        try {
            URL url = new URL(address);
            int port = url.getPort();
            if (port != -1 && (port > 65535 || port < 0)) {
                throw new IllegalArgumentException("invalid port:" + url.getPort() + "of " + url);
            }
            return url;
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("unsupported url: " + address + " - {}" + e.getMessage());
        }
    }

    public static String normalizeSlashes(String source) {
        Matcher scheme = SCHEME_PATTERN.matcher(source);
        if (scheme.lookingAt()) {
            String scheme0 = scheme.group(0);
            source = scheme0 + source.substring(scheme0.length()).replaceAll("/+", "/");
        }
        return source;
    }

    public static int getPortOrDefault(URL address) {
        // getPort returns -1 when the URL names no port, and then the protocol default is used,
        // such as 443 for https.
        return address.getPort() == -1 ? address.getDefaultPort() : address.getPort();
    }

    public static boolean isEmpty(CharSequence input) {
        return input == null || input.length() == 0;
    }

    public static boolean isHttpScheme(URL address) {
        return address.getProtocol().equalsIgnoreCase("http")
                || address.getProtocol().equalsIgnoreCase("https");
    }

    public static boolean isDifferentHostSamePath(URL address1, URL address2) {
        return address2.getPath().equals(address1.getPath()) && (!address2.getHost().equals(address1.getHost())
                || address2.getPort() != address1.getPort());
    }
}
