import java.io.UnsupportedEncodingException;

/**
 * URL-encodes a string through the bytes of a given charset: letters, digits and ".-*_" stay as
 * they are, every other byte becomes the escape character followed by two hex digits.
 */
class NetFileURLEncoder {

    static String encode(String s, String charset, char escape) throws UnsupportedEncodingException {
        // An unknown charset throws UnsupportedEncodingException.
        byte[] bytes = s.getBytes(charset);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking gives 0 to 255; without it bytes above 127 would be negative.
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || ".-*_".indexOf(b) >= 0) {
                sb.append((char) b);
            } else {
                // Digits are uppercase and a space is escaped too: with '%', "a b" gives "a%20b"
                // and "é" in UTF-8 gives "%C3%A9".
                sb.append(escape).append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                  .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
        }
        return sb.toString();
    }
}
