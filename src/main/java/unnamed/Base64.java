/*
 * Converts between raw bytes and standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding),
 * using two lookup tables that the static initializer builds once. Encoding packs each 3 input
 * bytes into 4 table characters and pads the last partial group with '='. It can also break the
 * output into 76-character lines, each ended by CR LF. Decoding first drops every byte that is
 * neither an alphabet character nor '=', then unpacks groups of 4 characters into up to 3 bytes.
 * The RSA signer in this program decodes its private keys and encodes its signatures through these
 * methods.
 */
package unnamed;

public class Base64 {
    private static final byte[] _CR_LF = "\r\n".getBytes();
    /**
     * Maps a character code to its 6-bit value; entries left at -1 mark characters outside the
     * alphabet, which filterBase64Chars discards.
     */
    private static byte[] _Base64DecodeChars = new byte[0xFF];
    /**
     * Maps each 6-bit value 0..63 back to its alphabet character.
     */
    private static byte[] _Base64EncodeChars = new byte[0x40];

    static
    {
        int i;
        // Every code starts out invalid, so only the ranges set below decode.
        for (i = 0; i < 0xFF; i++)  _Base64DecodeChars[i] = (byte)-1;

        // Example: 'C' maps to 2, 'c' to 28 and '2' to 54.
        for (i = 'Z'; i >= 'A'; i--) _Base64DecodeChars[i] = (byte)(i - 'A');
        for (i = 'z'; i >= 'a'; i--) _Base64DecodeChars[i] = (byte)(i - 'a' + 26);
        for (i = '9'; i >= '0'; i--) _Base64DecodeChars[i] = (byte)(i - '0' + 52);

        _Base64DecodeChars['+'] = (byte)62;
        _Base64DecodeChars['/'] = (byte)63;


        for (i = 0; i <= 25; i++) _Base64EncodeChars[i] = (byte)('A' + i);
        for (i = 0; i <= 25; i++) _Base64EncodeChars[i+26] = (byte)('a' + i);
        for (i = 0; i <= 9; i++) _Base64EncodeChars[i+52] = (byte)('0' + i);
        _Base64EncodeChars[62] = (byte)'+';
        _Base64EncodeChars[63] = (byte)'/';
    }


    /*
    * IsValidChar
    *
    */

    private static boolean IsValidChar(byte chr)
    {
        // '=' is kept so that decode can still see the padding that tells it how many bytes the
        // last group holds.
        if(chr == '=') return true;
        return (_Base64DecodeChars[chr] != (byte)0xFF);
    }

    /*
    * Encode
    *
    */
    public static byte[] encode(byte[] bytesToEncode)
    {
        // Same as encodeChunked with chunking off, so the result is one unbroken line.
        return encodeChunked(bytesToEncode, false);
    }


    /**
     * With useChunking_p true, a CR LF follows every 76 characters and the last line. Example: 100
     * input bytes give 136 characters, ceil(136/76) = 2 line ends, so a 140-byte array.
     */
    public static byte[] encodeChunked(byte[] bytesToEncode, boolean useChunking_p) {
        byte[] source = bytesToEncode;

        // Number of bits.
        int bits = source.length * 8;

        // Length of final encoding.  (This algorithm only produces chunks of
        // length 3, i.e. 3 bytes of text --> 4 bytes of encoding.)
        int resultChars = (bits % 24) != 0 ? (1 + (bits/24))*4 : (bits/24)*4;

        // If CRLF chunking has been requested, add in space for the
        // necessary CR-LF bytes.
        int chunkChars = 0;
        if (useChunking_p) {
            chunkChars = (_CR_LF.length == 0) ? 0
                    : (int)Math.ceil(((float)resultChars) / 76.0f);
            resultChars += _CR_LF.length * chunkChars;
        }

        int chunkCount = 0;
        // Space for the result.
        byte[] result = new byte[resultChars];

        // Create the encoded string one 3-byte chunk at a time.
        int byteIndex = 0;
        int resultIndex = 0;
        // The first break comes after 76 characters; each later mark adds 76 characters plus the
        // CR LFs already inserted, e.g. 154 for the second line.
        int nextSplitMark = 76;
        for ( int i = 0; i < source.length/3; i++ )
        {
            // Encode the individual 3 bytes (4 bytes of chars) using
            // the main encode table.
            byte b1 = source[byteIndex++];
            byte b2 = source[byteIndex++];
            byte b3 = source[byteIndex++];

            // d2 holds the low 4 bits of the second byte, moved up to make room for the top 2 bits
            // of the third.
            byte d2 = (byte)(((b2 & 0x0F) << 2));
            byte d1 = (byte)((b1 & 0x03) << 4);

            // Signed shifts; the xor clears the sign-extended high bits.
            byte d3 = (byte)((b1 & 0XFF & 0X80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0XC0);
            byte d4 = (byte)((b2 & 0XFF & 0X80) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0XF0);
            byte d5 = (byte)((b3 & 0XFF & 0X80) == 0 ? b3 >> 6 : (b3 >> 6) ^ 0XFC);

            // c1 is the top 6 bits of b1, c2 the low 2 bits of b1 with the top 4 of b2, c3 the low
            // 4 of b2 with the top 2 of b3, and c4 the low 6 of b3. For "Man" (0x4D 0x61 0x6E)
            // these are 19, 22, 5 and 46, giving "TWFu".
            byte c1 = (byte)(d3 & 0xFF);
            byte c2 = (byte)((d1|d4) & 0xFF);
            byte c3 = (byte)((d2|d5) & 0xFF);
            byte c4 = (byte)(b3 & 0x3F & 0xFF);


            // Put the four bytes of characters into result.
            result[resultIndex++] = _Base64EncodeChars[c1];
            result[resultIndex++] = _Base64EncodeChars[c2];
            result[resultIndex++] = _Base64EncodeChars[c3];
            result[resultIndex++] = _Base64EncodeChars[c4];

            // If we are chunking, let's put a chunk separator down.
            if (useChunking_p) {
                // this assumes that the line length of 76 is a multiple of 4
                if (resultIndex == nextSplitMark) {
                    // The break is written in place; resultChars already reserved room for it.
                    System.arraycopy(_CR_LF, 0, result, resultIndex, _CR_LF.length);
                    chunkCount++;
                    nextSplitMark = 76*(chunkCount + 1) + (_CR_LF.length*chunkCount);
                    resultIndex += _CR_LF.length;
                }
            }
        }

        // One or two pad characters.
        int left = bits % 24;
        // left is 8 for one leftover byte and 16 for two; a missing second byte is treated as
        // zero.
        if(left != 0)
        {
            byte b1 = source[byteIndex++];
            byte b2 = 0;
            if(left == 16)
            {
                b2 = source[byteIndex++];
            }


            byte d2 = (byte)((b2 & 0x0F) << 2);
            byte d1 = (byte)((b1 & 0x03) << 4);

            byte d3 = (byte)((b1 & 0XFF & 0X80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0XC0);
            byte d4 = (byte)((b2 & 0XFF & 0X80) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0XF0);

            byte c1 = (byte)(d3 & 0XFF);
            byte c2 = (byte)((d1|d4) & 0xFF);
            byte c3 = (byte)(d2 & 0xFF);

            result[resultIndex++] = _Base64EncodeChars[c1];
            result[resultIndex++] = _Base64EncodeChars[c2];
            // With one leftover byte the third character is '=' as well, e.g. "M" encodes as
            // "TQ=="; with two, "Ma" encodes as "TWE=".
            result[resultIndex] = left == 8 ? (byte)'=' : _Base64EncodeChars[c3];
            result[++resultIndex] = (byte)'=';
        }

        // if we are chunking and the last line has not got its CR-LF yet.
        if (useChunking_p && (chunkCount < chunkChars)) {
            // When the last line ends short of 76 characters, the loop wrote no break for it, so
            // its CR LF goes into the final reserved bytes.
            System.arraycopy(_CR_LF, 0, result, resultChars - _CR_LF.length, _CR_LF.length);
        }
        return result;
    }


    /*
    * Decode
    *
    */
    public static byte[] decode(byte[] bytesToDecode)
    {
        // Removes line breaks and any other non-alphabet bytes before groups are counted.
        byte[] bytes = filterBase64Chars(bytesToDecode);

        if(bytes.length == 0) return new byte[0];

        // nBytes counts the 4-character groups that the loop below unpacks.
        int nBytes = bytes.length / 4;
        int nLeft = bytes.length;

        // Strips trailing '=' to count the characters that carry data; input made only of '='
        // decodes to nothing.
        while(bytes[nLeft-1] == (byte)'=')
        {
            if(--nLeft == 0) return new byte[0];
        }

        // Each 4-character group yields one byte fewer than its data characters, so the size is
        // characters minus groups: "TWFu" gives 4-1=3, "TWE=" gives 3-1=2 and "TQ==" gives 2-1=1.
        byte[] result = new byte[nLeft - nBytes];

        int index = 0;
        for(int i=0; i<nBytes; i++)
        {
            byte d3 = 0;
            byte d4 = 0;

            int base = i * 4;

            byte c1 = _Base64DecodeChars[bytes[base + 0]];
            byte c2 = _Base64DecodeChars[bytes[base + 1]];
            byte c3 = bytes[base + 2];
            byte c4 = bytes[base + 3];

            // A '=' in the third place means the group carries one byte; a '=' only in the fourth
            // means two.
            if(c3 == '=' || c4 == '=')
            {
                if(c3 == '=')
                {
                    result[index] = (byte)(c1 << 2 | c2 >> 4);
                }
                else
                if(c4 == '=')
                {
                    d3 = _Base64DecodeChars[c3];
                    result[index] = (byte)(c1 << 2 | c2 >> 4);
                    result[index + 1] = (byte)(((c2 & 0xF) << 4) | ((d3 & 0XFF) >> 2 & 0xF));
                }

                index += 3;
                continue;
            }

            d3 = _Base64DecodeChars[c3];
            d4 = _Base64DecodeChars[c4];

            // The three bytes rebuild 6+2, 4+4 and 2+6 bits from the four 6-bit values.
            result[index] = (byte)(c1 << 2 | c2 >> 4);
            result[index + 1] = (byte)(((c2 & 0xF) << 4) | ((d3 & 0XFF) >> 2 & 0xF));
            result[index + 2] = (byte)((d3 & 0xFF) << 6 | d4);

            index += 3;
        }

        return result;
    }

    static byte[] filterBase64Chars(byte[] bytes)
    {
        // temp is sized for the case where every byte is kept, then trimmed to nValid.
        byte[] temp = new byte[bytes.length];
        int nValid = 0;
        for(int i=0; i<bytes.length; i++)
        {
            if(IsValidChar(bytes[i]))
            temp[nValid++] = bytes[i];
        }

        byte[] result = new byte[nValid];
        System.arraycopy(temp, 0, result, 0, nValid);

        return result;
    }

}
