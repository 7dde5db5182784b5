/*
 * Masks the values of listed URL parameters so the URL can be logged, putting a tag that holds
 * only the value's hashCode in place of each value.
 */
package com.db.abprof.security;

/**
 * Util to hide security tokens, e.g. in URLs before they are logged.
 */
public class TokenHideUtil {
    /**
     * Names are matched case-insensitively as name= anywhere in the URL, and only the first match
     * of each name is masked.
     */
    private static final String[] Tokens = new String[] {
            "SamlID", "samlassertion", "CTSession",
            "websso.cookie", "sessioncookie", "websso-session"
    };

    public static String hideSecurityToken(String token) {
        return token == null ? null
                                : String.format("<hidden hash=\"%s\">", token.hashCode());
    }

    public static String hideSecurityTokensInUrl(String url) {
        if (url == null) return null;
        String urlLowerCase = url.toLowerCase();

        for (String token : Tokens) {
            int tokenLength = token.length();
            int start = urlLowerCase.indexOf(token.toLowerCase() + "=");

            if (start >= 0) {
                // Skips the name and the equals sign; the value runs to the next & or to the end,
                // so in ?a=1&CTSession=xyz&b=2 it is xyz.
                start += tokenLength + 1;
                int end = urlLowerCase.indexOf("&", start);
                if (end < 0) {
                    end = url.length();
                }
                String secureToken = url.substring(start, end);
                if (!secureToken.isEmpty()) {
                    // String.replace swaps every occurrence of the value text in the URL, not just
                    // the one at this position.
                    url = url.replace(secureToken, hideSecurityToken(secureToken));
                    // keep positions in sync with the modified url
                    urlLowerCase = url.toLowerCase();
                }
            }
        }

        return url;
    }
}
