/*
 * String helpers for joining URL parts and testing for null or empty text.
 */
package com.galsario.http.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

  private static final String URL_PATTERN = "[a-zA-z]+://";

  public static String joinUrl(String a, String b) {
    Pattern pattern = Pattern.compile(URL_PATTERN);
    String url = a + "/" + b;
    Matcher m = pattern.matcher(url);
    if (m.lookingAt()) {
      String protocol = m.group(0);
      String other = url.substring(protocol.length());
      return protocol + other.replaceAll("/+", "/");
    }

    return url;
  }


  public static boolean isEmpty(CharSequence str) {
    return str == null || str.length() == 0;
  }


}
