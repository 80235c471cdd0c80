/*
 * Parses the raw text once, in the constructor, and exposes two values. An absent key or null
 * input leaves its getter returning null.
 */
package com.selrono.lovet.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's result text, "resultStatus={9000};result={...};memo={...}", split into its parts.
 * A value ends at the "}" that is followed by the next "key={" or by the end of the text, so a
 * result holding braces or ";" is kept whole.
 */
public class PayResult {
    /**
     * For example, "resultStatus={1};result={a};memo={b}" yields "1" and "a". DOTALL lets a value
     * span several lines.
     */
    private static final Pattern PART = Pattern.compile("(?:^|;)(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        Matcher matcher = PART.matcher(raw);
        // Keys other than these two are skipped; if a key repeats, the last match wins.
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(matcher.group(1))) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
