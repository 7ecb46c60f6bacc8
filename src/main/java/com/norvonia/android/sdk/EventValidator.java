package com.norvonia.android.sdk;

import java.util.Date;

/**
 * Checks event names, event and profile keys and their values before they are queued. Every
 * method hands back an EventError whose value is the cleaned result; a nonzero code tells the
 * caller that something was changed or is missing, and the caller attaches it as "wzrk_error".
 * A value of a type the server cannot store is refused with an IllegalArgumentException.
 */
final class EventValidator {

    // Error codes. 512 is taken by the callers for a refused value.
    private static final int CODE_CHARS_REMOVED = 510;
    private static final int CODE_NAME_CUT = 511;
    private static final int CODE_NAME_EMPTY = 513;
    private static final int CODE_VALUE_CUT = 521;
    private static final int CODE_VALUE_EMPTY = 522;

    // Lengths are UTF-8 bytes. 120 is the same cap the referrer values get.
    private static final int MAX_NAME_BYTES = 64;
    private static final int MAX_VALUE_BYTES = 120;

    /**
     * Characters taken out of names and keys: the server reads '.', ':' and '$' as path and
     * operator marks, and quotes and backslashes as string delimiters.
     */
    private static final String REMOVED_CHARS = ".:$'\"\\";

    /**
     * Events the SDK queues by itself; the app may not record them under the same name.
     */
    private static final String[] RESTRICTED_EVENT_NAMES = {"App Launched"};

    private EventValidator() {
    }

    /**
     * True when the name, once cleaned, is one of the SDK's own events (any case). A null name
     * counts as invalid.
     */
    static boolean isInvalidEventName(String name) {
        if (name == null) {
            return true;
        }
        String cleaned = removeChars(name.trim()).trim();
        for (String restricted : RESTRICTED_EVENT_NAMES) {
            if (restricted.equalsIgnoreCase(cleaned)) {
                return true;
            }
        }
        return false;
    }

    static EventError validateEventName(String name) {
        return cleanName(name, "Event name");
    }

    static EventError validateEventKey(String key) {
        return cleanName(key, "Event key");
    }

    static EventError validateKey(String key) {
        return cleanName(key, "Profile key");
    }

    /**
     * Same as validateValue(value, false): the value of an event property.
     */
    static EventError validateValue(Object value) throws IllegalArgumentException {
        return validateValue(value, false);
    }

    /**
     * Cleans the value as cleanValue does, but a null value is let through as null (the JSON put
     * then leaves the key out). An empty value (null, or a string that is empty once trimmed) is
     * reported for an event; for a profile it is kept without a report, because an empty profile
     * value clears that property on the server.
     */
    static EventError validateValue(Object value, boolean forProfile) throws IllegalArgumentException {
        EventError result;
        if (value == null) {
            result = new EventError();
        } else {
            result = cleanValue(value);
        }
        if (!forProfile && result.getCode() == 0
                && (result.getValue() == null || "".equals(result.getValue()))) {
            result.setCode(CODE_VALUE_EMPTY);
            result.setMessage("Event value is empty");
        }
        return result;
    }

    /**
     * Accepts strings (and chars), numbers, booleans and dates. Strings are trimmed and cut to
     * 120 bytes (code 521 when cut); dates become epoch seconds, as the queue's "ep" field is.
     * Numbers JSON cannot write (NaN, infinity), null and every other type are refused.
     */
    static EventError cleanValue(Object value) throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException("Value is null");
        }
        EventError result = new EventError();
        if (value instanceof String || value instanceof Character) {
            String text = value.toString().trim();
            String cut = truncateString(text, MAX_VALUE_BYTES);
            if (!cut.equals(text)) {
                result.setCode(CODE_VALUE_CUT);
                result.setMessage("Value \"" + cut + "...\" was longer than " + MAX_VALUE_BYTES
                        + " bytes and was cut");
            }
            result.setValue(cut);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            result.setValue(value);
        } else if (value instanceof Float || value instanceof Double) {
            double number = ((Number) value).doubleValue();
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                throw new IllegalArgumentException("Value is not a finite number");
            }
            result.setValue(value);
        } else if (value instanceof Boolean) {
            result.setValue(value);
        } else if (value instanceof Date) {
            result.setValue(((Date) value).getTime() / 1000);
        } else {
            throw new IllegalArgumentException("Value of type " + value.getClass().getName()
                    + " can't be sent");
        }
        return result;
    }

    /**
     * Refuses anything but digits with an optional leading '+', e.g. "+919812345678" or
     * 9812345678L. Surrounding spaces are ignored.
     */
    static void validatePhone(Object value) throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException("Phone number is missing");
        }
        String phone = value.toString().trim();
        if (!phone.matches("\\+?[0-9]+")) {
            throw new IllegalArgumentException("Phone number \"" + phone + "\" is not valid");
        }
    }

    /**
     * Cuts the string so that its UTF-8 form holds at most maxBytes bytes, never inside a
     * character. A string that already fits, or null, comes back as it is.
     */
    static String truncateString(String s, int maxBytes) {
        if (s == null) {
            return null;
        }
        int bytes = 0;
        int i = 0;
        while (i < s.length()) {
            int codePoint = s.codePointAt(i);
            int size;
            if (codePoint < 0x80) {
                size = 1;
            } else if (codePoint < 0x800) {
                size = 2;
            } else if (codePoint < 0x10000) {
                size = 3;
            } else {
                size = 4;
            }
            if (bytes + size > maxBytes) {
                return s.substring(0, i);
            }
            bytes += size;
            i += Character.charCount(codePoint);
        }
        return s;
    }

    // -- private methods

    /**
     * Trims, takes out REMOVED_CHARS and cuts to 64 bytes. A null or (then) empty name gives ""
     * with code 513; removed characters give 510 and a cut gives 511 (the cut wins if both).
     */
    private static EventError cleanName(String name, String what) {
        EventError result = new EventError();
        if (name == null) {
            result.setValue("");
            result.setCode(CODE_NAME_EMPTY);
            result.setMessage(what + " is missing");
            return result;
        }
        String trimmed = name.trim();
        String cleaned = removeChars(trimmed).trim();
        if (!cleaned.equals(trimmed)) {
            result.setCode(CODE_CHARS_REMOVED);
            result.setMessage(what + " \"" + trimmed + "\" had characters that aren't allowed ("
                    + REMOVED_CHARS + "); they were removed");
        }
        String cut = truncateString(cleaned, MAX_NAME_BYTES).trim();
        if (!cut.equals(cleaned)) {
            result.setCode(CODE_NAME_CUT);
            result.setMessage(what + " \"" + cut + "...\" was longer than " + MAX_NAME_BYTES
                    + " bytes and was cut");
        }
        if (cut.equals("")) {
            result.setCode(CODE_NAME_EMPTY);
            result.setMessage(what + " is empty");
        }
        result.setValue(cut);
        return result;
    }

    private static String removeChars(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (REMOVED_CHARS.indexOf(c) < 0 && !Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
