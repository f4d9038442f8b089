package fi.fenretix.koesihteeri.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static helpers for converting between bytes, ints, longs, ASCII digits and hex text. Many of
 * them return 0, null or "" instead of throwing when given null or out-of-range arguments.
 */
public class ByteConversions {

	public static final String  MODID = "*Mid: ByteConversions.java $Revision:   1.9  $ *";

	public static final char[] hexChars = {'0','1','2','3','4','5','6','7',
		'8','9','A','B','C','D','E','F'};

	/**
	 * ASCII codes of the uppercase hex digits, indexed by nibble value, for writing hex straight
	 * into byte buffers.
	 */
	public static final int[] hexVals = {0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,
		0x38,0x39,0x41,0x42,0x43,0x44,0x45,0x46};
	
	public static int byteToInt(byte b) {
		// Removes the sign, so the byte 0xFF (-1) gives 255.
		return (b & 0xFF);
	}
	
	public static int twoBytesToInt(byte bhi, byte blo) {
		// Big-endian, and the 0xFF00 mask removes bhi's sign extension, so the result is always
		// 0..65535, e.g. 0x12, 0x34 gives 0x1234.
		return ( (blo & 0xFF) + ((bhi << 8) & 0xFF00) );
	}
	
	public static byte[] newByteArray(int elements) {
		
		// Zero or negative counts give null, not an empty array.
		if (elements <= 0) {
			return null;
		}
		
		byte[] array = new byte[elements];
		
		for(int i = 0; i < elements; i++) {
			array[i] = 0;
		}
		
		return array;		
	}
	
	public static int[] newIntArray(int elements) {
		
		if (elements <= 0) {
			return null;
		}
		
		int[] array = new int[elements];
		
		for(int i = 0; i < elements; i++){
			array[i]=0;
		}
		return array;
		
	}
	
	public static long bytesToLong(byte[] bytes, int first, int last) {
		
		if(bytes == null){
			return 0;
		}
		
		int len = bytes.length;
		
		if (len == 0){
			return 0;
		}
		
		if(first >= len){
			return 0;
		}
		
		if(last < first){
			return 0;
		}
		
		// la is the last index read; first + 7 caps the read at 8 bytes so the value fits a long,
		// and later bytes are ignored. E.g. {0x01, 0x02} gives 258.
		int la = (first+7);
		
		if(la > last){
			la = last;
		}
		
		if(la >= len){
			la = (len - 1);
		}
			
		long val = 0;
		
		for(int i = first; i <= la; i++) {
			val = (val << 8) + (bytes[i] & 0xFF);

		}
		
		return val;
	}
	
	/*
	 *  decodes max 16 bytes of hex-encoded chars into a long value
	 *  if more than 16 bytes is given, then zero is returned
	 *  if an invalid chars found, then 1 (invalid first char) or 2 (invalid second char) is returned
	 *  return value 0 doesn't necessarily mean that all of the string was zeroes, but if the string was long 16 bytes of zeroes, then it *is* zero
	 */
	
	public static long hexToLong(byte[] bytes) {
	
		if(bytes.length > 16){
			return 0;
		}
		
		long v = 0;
		
		for (int i = 0; i < bytes.length; i+=2) {
			byte b1 = (byte) (bytes[i] & 0xFF);
			
			// After subtracting 0x30, '0'..'9' are 0..9 and 'a'..'f' are 0x31..0x36, which the
			// next step brings to 10..15. 'A' becomes 0x11 - 0x27 < 0 and fails the range check,
			// so only lowercase hex is accepted here.
			b1 = (byte) (b1 - 0x30);
			if (b1 > 9){
				b1 = (byte) (b1 - 0x27); /* 0x30 + 0x27 = 0x61 - 0x0A, 0x61 is ascii code of 'a' */
			}
				
			if( b1 < 0 || b1 > 0x0F){
				return 1;
			}
				
			b1 = (byte) (b1 << 4); /* scale as 0xB0 = 0x0B,  0x10 = 0x01 */
				
			if (i + 1 >= bytes.length){
				return 2;
			}
			
			byte b2 = (byte) (bytes[i + 1] & 0xFF);
			
			b2 = (byte) (b2 - 0x30);
				
			if (b2 > 9){
				b2 = (byte) (b2 - 0x27);
			}
				
			if( b2 < 0 || b2 > 0x0F){
				return 2;
			}
			
			v |= ((b1 & 0xF0) | (b2 & 0x0F)) & 0xFF;
			
			// Shift only between pairs so the last pair stays in the low byte, e.g. "1a2b" gives
			// 0x1A2B.
			if (i + 2 < bytes.length){
				v <<= 8; /* Scale up bytes */
			}
			
		}
		
		return v;
	}
	
	public static long asciiDecimalBytesToLong(byte[] bytes, int first, int last) {
		
		if(bytes == null){
			return 0;
		}
		
		int len = bytes.length;
		
		if (len == 0){
			return 0;
		}
		
		if(first >= len){
			return 0;
		}
		
		if(last < first){
			return 0;
		}
		
		// Reads at most 17 characters (first..first+16), and they go through asciiHexNibbleToInt,
		// so hex letters count as 10..15 rather than being rejected.
		int la = (first+16);
		
		if(la > last){
			la = last;
		}
		
		if(la >= len){
			la = (len - 1);
		}
		
		long val = 0;
		
		for(int i = first; i <= la; i++) {
			val = ((val*10) + ((asciiHexNibbleToInt(bytes[i])) & 0xFF));
		}
		
		return val;
	}

	public static long asciiHexBytesToLong(byte[] bytes, int first, int last) {
		
		if(bytes == null){
			return 0;
		}
		
		int len = bytes.length;
		
		if (len == 0){
			return 0;
		}
		
		if(first >= len){
			return 0;
		}
		
		if(last < first){
			return 0;
		}
		
		int la = (first + 16);
		
		if(la > last){
			la = last;
		}
		
		if(la >= len){
			la = (len - 1);
		}
		
		long val = 0;
		
		// Two characters per pass, since i is also bumped inside the loop. With an odd count the
		// final character fills the high nibble and the low nibble stays 0, e.g. "ABC" gives
		// 0xABC0.
		for(int i = first; i <= la; i++) {
			int hi = asciiHexNibbleToInt(bytes[i]);
			
			++i;
			
			int lo = 0;
			
			if (i <= la) {
				lo = asciiHexNibbleToInt(bytes[i]);
			}
			
			int hilo = (hi << 4) | lo ;
			
			val = (val << 8) | hilo ;

		}
		
		return val;
	}

	public static int bytesToInt(byte[] bytes, int first, int last) {
		
		if(bytes == null){
			return 0;
		}
		
		int len = bytes.length;
		
		if (len == 0){
			return 0;
		}
		
		if(first >= len){
			return 0;
		}
		
		if(last < first){
			return 0;
		}
		
		// At most 4 bytes. Four bytes with the top bit set give a negative int, e.g. FF FF FF FF
		// gives -1.
		int la = (first + 3);
		
		if(la > last){
			la = last;
		}
		
		if(la >= len){
			la = (len - 1);
		}
			
		int val = 0;
		
		for(int i = first; i <= la; i++) {
			val = (val << 8) + (bytes[i] & 0xFF);

		}
		
		return val;
	}

	/* ensure that all bytes in byte-array are ascii numeric chars (30 to 39)
	 * if hex true, also ascii hex numeric chars (41 to 46, 61 to 66)
	 * return true if ok (all requested chars are ascii numeric chars)
	 */
	public static boolean checkAsciiNumbers(byte[] bytes, int first, int last, boolean hex) {
		
		if( bytes == null ) {
			return false;
		}
		
		if( first < 0 ) {
			return false;
		}
		
		if( first > last ) {
			return false;
		}
		
		int len = bytes.length;
		
		// A last index past the end is rejected here rather than clamped as in the converters.
		if( last >= bytes.length ) {
			return false;
		}
		
		for (int i = first; i <= last; i++) {
			
			int byteVal = (bytes[i] & 0xff);
			
			if ( byteVal < 0x30 ) {
				return false;
			}
			
			if ( byteVal > 0x39 ) {
				if ( hex == false ) {
					return false;
				}
				
				if ( byteVal < 0x41 ) {
					return false;
				}
				
				if ( byteVal > 0x46 ) {
					
					if ( byteVal < 0x61) {
						return false;
					}
					
					if ( byteVal > 0x66 ) {
						return false;
					}
				}
			}
		}
		return true;
	}


    /* if array is not null, find non-numeric characters and return array with indexes where they were found
     * (null if none were found)
     */
	
	public static int[] findNonAsciiCharacters(byte[] bytes) {

        if( bytes == null ) {
            return null;
        }

        int[] indexes = null;

        /* check that all characters are ascii digits */
        for ( int i = 0; i < bytes.length; i++ ) {
        	int byteVal = (bytes[i] & 0xff);
            
			if ( byteVal < 0x30 || byteVal > 0x39 ) { /* invalid character */
                // The array grows by one per hit, and the result is null when every byte is
                // '0'..'9'.
                indexes = appendToIntArray( indexes, i );
            }
        }
        
		return indexes;
	}

    /* convert ascii decimal bytes from index first to index last into integer
     * returns zero on error (incorrect parameters, invalid digits),
     * Integer.MAX_VALUE on overflow
     */
	 
    public static int asciiDecBytesToInt( byte[] bytes, int first, int last)
    {
        if(bytes == null)
        {
            return 0;
        }

        int len = bytes.length;

        if (len == 0){
            return 0;
        }

        if(first >= len)
        {
            return 0;
        }

        if(last < first)
        {
            return 0;
        }

        // No digit-count cap here, unlike the long converters; the overflow check bounds the loop
        // instead.
        int la = last;

        if(la >= len)
        {
            la = (len - 1);
        }

        long val = 0;

        for(int i = first; i <= la; i++)
        {
        	int byteVal = ( ( bytes[i] & 0xf0 ) == 0x30 ) ? ( bytes[i] & 0x0f ) : 10;
        	
            if (byteVal > 9) /* invalid character */
            {
                return 0;
            }

            val = (val * 10) + byteVal;

            // val is a long, so val * 10 cannot overflow before this check. Exactly 2147483647
            // also returns Integer.MAX_VALUE.
            if ( val >= 0x7fffffff ) /* would overflow */
            {
                return Integer.MAX_VALUE;
            }
        }

        return (int) val;
    }

	public static byte intToByte(int i) {
		
		byte b = (byte) (i & 0xFF);
		
		return b;
		
	}
	
	public static byte[] longToBytes(long val,int bytes){
		
		// Length is clamped to 1..255, and the result is big-endian.
		int byts=bytes<255?bytes:255;
		
		if(byts<=0){
			byts=1;
		}
		
		byte[] byteArray = new byte[byts];
		
		long remVal=val;
		
		for (int i = byts - 1; i >= 0; i--) {
			
		    byteArray[i] = (byte)(remVal & 0xffL);
		    // Unsigned shift, so bytes beyond the 8 of a long are 0 even for negative values; too
		    // few bytes keeps only the low ones, e.g. 0x1234 in 1 byte gives {0x34}.
		    remVal >>>= 8;
		}
		return byteArray;
	}
		
	
	public static byte[] intToBytes(int val,int bytes){
		
		// The int is sign-extended to long first, so -1 with 8 bytes gives eight 0xFF bytes.
		return longToBytes(val,bytes);

		
	}

	public static void intNumToAscBytes(int val,int start,int bytes,byte[] barray){
		
		if (barray == null) {
			return;
		}
		
		int max=barray.length;
		
		if(start>=max){
			return;
		}
		
		if(start<0){
			return;
		}
		
		if(bytes<1){
			return;
		}
		
		int remVal=val;
		
		int last=(start+bytes-1);
		
		if (last>=max){
			last = (max-1);
		}
				
		// Fills right to left with zero padding, e.g. 42 in 5 bytes gives "00042". If the field is
		// too narrow the high digits are dropped (12345 in 3 gives "345"), and a field past the
		// array end is clipped at the end.
		for(int i=last;i>=start;i--){
			byte bval=(byte) ((remVal%10));
			
			bval = (byte) (bval | 0x30);
			barray[i]=bval;
			
			remVal = (remVal/10);
		}
		
	}
	
	
	public static int intNumToAscBytes(int val,int start,byte[] barray){
		
		if (barray == null){
			return 0;
		}
	
		if(start>=barray.length){
			return 0;
		}
		
		if(start<0){
			return 0;
		}
		
		int usedBytes=0;
		
		// 10^9 is the largest power of ten in int range, so all 10 digits are covered.
		int div=1000000000;


		int remVal=val;
		int ind=start;
		boolean digitFound=false;
		
		// Zero and negative values both write a single '0'.
		if(val<=0){
			barray[start]=0x30;
			return 1;
		}
		
		while(div>0){
			
			// Leading zeros are skipped until the first nonzero digit; after that every digit is
			// written.
			if(div<=remVal || digitFound){
				digitFound=true;
				byte bval=(byte)(remVal/div);
				bval=(byte)(bval|0x30);
				barray[ind]=bval;
				usedBytes++;
				remVal=remVal%div;
				ind++;
				// Stops at the array end, so the returned count can be less than the number's
				// digit count.
				if(ind>=barray.length){
					break;
				}
			}
			
			div=div/10;
		}
		
		return usedBytes;
		
	}



	public static byte[] intNumToAscBytes(int val) {
		
		// 8-digit scratch buffer, so only the low 8 digits are kept; the copy below drops the
		// unused leading slots.
		byte[] bytes = new byte[8];
		
		int used = 0;
		
		int value = val;
		
		for (int i = 7; i >= 0; i--) {
			
			bytes[i] = (byte) ( (value % 10) | 0x30 );
			++used;
			
			value /= 10;
			
			if (value == 0) {
				break;
			}
		}
		
		byte[] newBytes = new byte[used];
		
		int j = 7;
		
		for (int i = newBytes.length - 1; i >= 0; i--) {
			newBytes[i] = bytes[j];
			--j;
		}
		
		return newBytes;
	}
	
	public static void intNumToAscHexBytes(int val,int start,int bytes,byte[] barray){
		
		if (barray == null) {
			return;
		}
		
		int max=barray.length;
		
		if(start>=max){
			return;
		}
		
		if(start<0){
			return;
		}
		
		if(bytes<1){
			return;
		}
		
		int remVal=val;
		
		int last=(start+bytes-1);
		
		if (last>=max){
			last = (max-1);
		}
				
		// Right to left, uppercase, zero-padded, e.g. 0x1F in 4 bytes gives "001F".
		for(int i=last;i>=start;i--){
			
			int temp = hexVals[remVal & 0xF];
			
			barray[i]= (byte) temp;
			
			remVal = (remVal >>> 4);
		}
		
	}
	
	public static String byteToHexString(byte b) {
		char[]str = new char[2];
		// >>> on a byte sign-extends, but & 0xF keeps only the nibble, e.g. 0xAB gives "AB".
		str[0] = hexChars[(b>>>4)&0xF];
		str[1] = hexChars[b&0xF];
		return new String(str);
	}
	
	public static String intToHexString(int b) {
		char[]str = new char[8];
		str[0] = hexChars[(b>>>28)&0xF];
		str[1] = hexChars[(b>>>24)&0xF];
		str[2] = hexChars[(b>>>20)&0xF];
		str[3] = hexChars[(b>>>16)&0xF];
		str[4] = hexChars[(b>>>12)&0xF];
		str[5] = hexChars[(b>>>8)&0xF];
		str[6] = hexChars[(b>>>4)&0xF];
		str[7] = hexChars[(b)&0xF];
		return new String(str);
	}
	
	public static String longToHexString(long b) {
		char[]str = new char[16];
		str[0] = hexChars[(int)(b>>>60)&0xF];
		str[1] = hexChars[(int)(b>>>56)&0xF];
		str[2] = hexChars[(int)(b>>>52)&0xF];
		str[3] = hexChars[(int)(b>>>48)&0xF];
		str[4] = hexChars[(int)(b>>>44)&0xF];
		str[5] = hexChars[(int)(b>>>40)&0xF];
		str[6] = hexChars[(int)(b>>>36)&0xF];
		str[7] = hexChars[(int)(b>>>32)&0xF];
		
		str[8] = hexChars[(int)(b>>>28)&0xF];
		str[9] = hexChars[(int)(b>>>24)&0xF];
		str[10] = hexChars[(int)(b>>>20)&0xF];
		str[11] = hexChars[(int)(b>>>16)&0xF];
		str[12] = hexChars[(int)(b>>>12)&0xF];
		str[13] = hexChars[(int)(b>>>8)&0xF];
		str[14] = hexChars[(int)(b>>>4)&0xF];
		str[15] = hexChars[(int)(b)&0xF];
		
		return new String(str);
	}

	public static byte[] intArrayToByteArray(int[] vals) {
		
		if (vals == null) {
			return null;
		}
		
		if (vals.length == 0) {
			return null;
		}
		
		byte[] bytes = new byte[vals.length];
		
		for (int i = 0; i < vals.length; i++) {
			bytes[i] = intToByte(vals[i]);
		}
		
		return bytes;
	}

	public static int[] byteArrayToIntArray(byte[] bytes) {
		
		if (bytes == null) {
			return null;
		}
		
		if (bytes.length == 0) {
			return null;
		}
		
		int[] vals = new int[bytes.length];
		
		for (int i = 0; i < bytes.length; i++) {
			vals[i] = byteToInt(bytes[i]);
		}
		
		return vals;
	}

	/* convert binary to hex:
	 * inBytes = binary bytes
	 * outBytes = where 2 hexbytes are set for each binarybyte
	 */
	public static void byteArrayToHexArray(byte[] inBytes, int firstIn, int inLen, byte outBytes[], int firstOut, int outLen) {
		if(inBytes == null)
		{
			return;
		}
		
		if(outBytes == null)
		{
			return;
		}
		
		if(firstIn < 0) {
			return;
		}
		
		if(inLen <= 0) {
			return;
		}
		
		if(outLen <= 0) {
			return;
		}
		
		int inLen2 = inBytes.length;
		int outLen2 = outBytes.length;
		
		if(firstIn >= inLen2) { /* too high index for inBytes */
			return;
		}
		
		if(firstOut >= outLen2) { /* too high index for outBytes */
			return;
		}
			
		int inLast = (firstIn + inLen -1);
		
		if(inLast >= inLen2) {
			inLast = (inLen2 - 1);
		}
		
		int outLast = (firstOut + outLen -1);
		
		if(outLast >= outLen2) {
			outLast = (outLen2 - 1);
		}
		
		int j = firstOut;
		
		// Two hex characters per input byte. If the output runs out halfway, the high nibble is
		// written alone.
		for(int i = firstIn; i <= inLast; i++) {
			
			int temp = byteToInt(inBytes[i]);
			
			if( j <= outLast ) {
				/* 4 hi-bits of byte first */
				outBytes[j] = (byte)hexVals[(temp >>> 4) & 0xf];
				++j;
				if ( j <= outLast ) {
					/* then 4 lo-bits */
					outBytes[j] = (byte)hexVals[temp & 0xf];
					++j;
				}
				else { /* last one, the new left one not enough rooom for it, do not write */
				}
			}
		} /* for */
		
		/* pad remaining bytes in outbyte array with zeros */
		while ( j <= outLast ) {
			outBytes[j] = 0x30; /* ascii zero */
			++j;
		}
		
		return;
	}

	/* this one adds a space between hex-characters */
	public static String byteArrayToHexString(byte[] bytes) {
		
		if(bytes == null){
			return "";
		}
		
		int len = bytes.length;
		
		if (len == 0){
			return "";
		}
		
		StringBuffer str = new StringBuffer();
		
		for (int i = 0; i < len; i++) {
			str.append(byteToHexString(bytes[i]));
			if (i < (len - 1) ) {
				str.append(" ");
			}
		}
		
		return str.toString();
	}
	
	/* this one also adds a space between hex-characters, for indexes first to last */
	public static String byteArrayToHexString(byte[] bytes, int first, int last) {
		
		if(bytes == null){
			return "";
		}
		
		int len = bytes.length;
	
		if(first >= len){
			return "";
		}
		
		if(first < 0){
			return "";
		}
	
		if(last < first){
			return "";
		}
	
		if(last >= len){
			last = (len - 1);
		}
		
		StringBuffer str = new StringBuffer();
		
		for (int i = first; i <= last; i++) {
			str.append(byteToHexString(bytes[i]));
			if (i < last ) {
				str.append(" ");
			}
		}
		
		return str.toString();
	}

	public static String byteArrayToString(byte[] bytes, int offset, int digits) {
		
		if (bytes == null) {
			return "";
		}
		
		int len = bytes.length;
		
		if (len == 0){
			return "";
		}
		
		if(offset >= len){
			return "";
		}
		
		if(offset < 0){
			return "";
		}
		
		if (digits <= 0) {
			return "";
		}
		
		int last = offset + digits - 1;
				
		if( last >= len) {
			last = (len - 1);
		}
		
		len = last - offset + 1;
		
		char[] chars = new char[len];
		
		for (int i = 0; i < len; i++) {
			// Each byte becomes the char with the same code 0..255.
			chars[i] = (char) byteToInt(bytes[i+offset]);
		}
		
		return new String(chars);
	}

	public static String byteArrayToString(byte[] bytes) {
		
		if (bytes == null) {
			return "";
		}
			
		int len = bytes.length;
		
		if (len == 0){
			return "";
		}
		
		char[] chars = new char[len];
		
		for (int i = 0; i < len; i++) {
			chars[i] = (char) byteToInt(bytes[i]);
		}
		
		return new String(chars);
	}

	public static String intArrayToString(int[] vals) {
		
		if(vals == null){
			return "null";
		}
		
		int len = vals.length;
		
		if (len == 0){
			return "empty";
		}
		
		StringBuffer str = new StringBuffer();
		
		for (int i = 0; i < len; i++) {
			str.append(Integer.toString(vals[i]));
			
			if (i < (len - 1) ) {
				str.append("; ");
			}
		}
		
		return str.toString();
	}
	
	
	public static String intArrayArrayToString(int[][] vals) {
		
		if( vals == null) {
			return "null";
		}
		
		int len = vals.length;
		
		if (len == 0){
			return "empty";
		}

		StringBuffer str = new StringBuffer("");
	
		for (int i = 0; i < len; i++) {
		
			if (i > 0) {
				str.append(",");
			}
			
			str.append("{");
			
			if (vals[i] == null) {
				str.append("null");
			}
			else if (vals[i].length == 0) {
				str.append("empty");
			}
			else {
				for (int j = 0; j < vals[i].length; j++) {
					
					if (j > 0) {
						str.append(",");
					}
					
					str.append( Integer.toString(vals[i][j]) );
				}
			}
					
			str.append("}");
		}
		
		return str.toString();
	}
	

	public static String intArrayToHexString(int[] vals) {
		
		if(vals == null){
			return "null";
		}
		
		int len = vals.length;
		
		if (len == 0){
			return "empty";
		}
		
		StringBuffer str = new StringBuffer();
		
		for (int i = 0; i < len; i++) {
			str.append(intToHexString(vals[i]));
			
			if (i < (len - 1) ) {
				str.append("; ");
			}
		}
		
		return str.toString();
	}

	
	public static String byteArrayToTTCString(byte[] bytes) {
		
		if( bytes == null ) {
			return "null";
		}
		
		int len = bytes.length;
		
		if ( len == 0 ) {
			return "0-length";
		}
		
		StringBuffer str = new StringBuffer();
		
		for ( int i = 0; i < len; i++ ) {
			
			int byteVal = byteToInt( bytes[i] );
			
			// Printable ASCII 0x20..0x7E is kept as is; anything else is shown as <hh>, e.g. 0x0A
			// gives "<0A>".
			if ( byteVal >= 0x20 && byteVal <= 0x7e ) {
				str.append( (char)byteVal );
			}
			else {
				str.append("<");
				str.append( byteToHexString( intToByte( byteVal ) ) );
				str.append(">");
			}
		}
		
		return str.toString();
	}

	public static void stringToByteArray(String text, byte[] bytes, int offset, int fieldLen, byte fill, boolean left) {
		
		if (text == null) {
			return;
		}
		
		if (bytes == null) {
			return;
		}
		
		int len = bytes.length;
		
		if (len == 0){
			return;
		}
		
		if(offset >= len){
			return;
		}
		
		if(offset < 0) {
			return;
		}
		
		if (fieldLen <= 0) {
			return;
		}
		
		int last = offset + fieldLen -1; 	/* 'last' will be index of last byte*/
		
		if(last >= len) {
			last = len -1 ;					/* field exceeds array, clamp to array end */
		}
	
		char[] chars = text.toCharArray();
		
		int txtLen = chars.length;
	
		if( left ) { /* left-aligned, padding on the right */
			int j = 0;
			
			for (int i = offset; i <= last; i++) {
				
				if (j < txtLen) {
					// Only the low 8 bits of each char are kept. Text longer than the field keeps
					// its head when left-aligned and its tail when right-aligned.
					bytes[i] = intToByte(chars[j]);
				}
				else {
					bytes[i] = fill;
				}
				
				++j;
			}
		}
		else {
			int j = txtLen - 1;
			
			for (int i = last; i >= offset; i--) {
				
				if( j >= 0 ){
					bytes[i] = intToByte(chars[j]);
				}
				else {
					bytes[i] = fill;
				}
				
				--j;
			}
		}
	}
	
	public static byte[] stringToByteArray(String text) {
		
		if(text == null) {
			return null;
		}
		
		// An empty string gives null, not an empty array.
		if(text.length() == 0) {
			return null;
		}
		
		char[] chars = text.toCharArray();
		
		byte[] bytes = new byte[chars.length];
		
		for(int i = 0; i < chars.length; i++) {
			
			bytes[i] = intToByte(chars[i]);
			
		}
		
		
		return bytes;
	}
	
	public static byte[] hexStringToByteArray(String text) {
		
		if(text == null) {
			return null;
		}
		
		if(text.length() == 0) {
			return null;
		}
		
		// Tokens are split on single spaces, which matches byteArrayToHexString output. Unparsable
		// or empty tokens (from double spaces) become 0, and values above FF keep only the low
		// byte, e.g. "0A FF" gives {0x0A, 0xFF}.
		String[] strings = text.split(" ");
		
		if (strings == null) {
			return null;
		}
		
		int len = strings.length;
		
		if (len==0) {
			return null;
		}
		
		byte[] bytes = new byte[len];
		
		int val = 0;
		
		for (int i = 0; i < len; i++) {
			
			try {
				 val = Integer.parseInt(strings[i], 16);
			}
			
			catch (Exception e) {
				val = 0;
			}
			
			bytes[i] = intToByte(val);
		}
		
		return bytes;
	}
	
	public static byte[] asciiByteArrayToByteArray(byte[] asciiBytes) {

		if(asciiBytes == null) {
			return null;
		}

        int len = asciiBytes.length;

		if(len == 0) {
			return null;
		}

        // Two hex characters per byte. An odd length rounds up and the last low nibble is 0, e.g.
        // "ABC" gives {0xAB, 0xC0}.
        int bLen = len / 2;

        if ( (len & 1) != 0 ) {
            ++bLen; /* one extra to be written */
        }
        
		byte[] bytes = new byte[bLen];

        int i = 0;
        int a = 0;
        int b = 0;

		for(int j = 0; j < bLen; j++) {
            
			a = asciiHexNibbleToInt(asciiBytes[i]);
			
            ++i;
            
			if ( i < len ) {
				b = asciiHexNibbleToInt(asciiBytes[i]);
			}
			else {
				b = 0; /* pad last byte */
			}
			
			++i;
            bytes[j] = intToByte(( (a << 4) | b ));
		}


		return bytes;
	}

	public static boolean compareByteArrays(byte[]bytes1, byte[] bytes2) {
		
		// Two nulls are equal; null and an empty array are not.
		if (bytes1 == null) {
			if (bytes2 == null) {
				return true;
			}
			else {
				return false;
			}
		}
		
		if (bytes2 == null){
			return false;
		}
		
		int len1 = bytes1.length;
		int len2 = bytes2.length;
		
		if (len1 != len2) {
			return false;
		}
	
		if(len1 == 0) {
			return true;
		}
		
		for (int i = 0; i < len1; i++) {
			
			if (bytes1[i] != bytes2[i]) {
				return false;
			}
		}
		
		return true;
	}

	public static boolean compareIntArrays(int[] bytes1, int[] bytes2) {
		
		if (bytes1 == null) {
			if (bytes2 == null) {
				return true;
			}
			else {
				return false;
			}
		}
		
		if (bytes2 == null) {
			return false;
		}
		
		int len1 = bytes1.length;
		int len2 = bytes2.length;
		
		if (len1 != len2) {
			return false;
		}
	
		if(len1 == 0) {
			return true;
		}
		
		for (int i = 0; i < len1; i++) {
			
			if (bytes1[i] != bytes2[i]) {
				return false;
			}
		}
		
		return true;
	}

	
	/* convert ascii char eg. 0x35 or 0x41 to numeric value (5 or 10) */
	public static int asciiHexNibbleToInt(byte asciiNibble) {
		
		/* numeric value 0 to 9 expected */
		
		if ( asciiNibble >= 0x30 && asciiNibble <= 0x39 ) {
			return (asciiNibble & 0xf);
		}
		
		/* ascii hex values A to F expected */
		
		if ( (asciiNibble >= 'A') && (asciiNibble <= 'F')
			|| (asciiNibble >= 'a') && (asciiNibble <= 'f') ) {
			
			// 'A' is 0x41 and 'a' is 0x61, so the low nibble is 1 and adding 9 gives 10.
			return (asciiNibble & 0xf) + 9;
		}
		
        // Other bytes are returned unsigned (0..255) rather than flagged, so callers can get
        // values above 15.
        return (asciiNibble & 0xff);
	}
	

	/* convert (Integer) numeric value 5 or 10 to ascii char eg. 0x35 or 0x41  */
	public static byte intToAsciiHexNibble(int val) {
		
		/* numeric value 0 to 9 expected */
		
		if (val >= 0 && val <= 9) {
			return intToByte(val | 0x30);
		}
		
		if (val >= 0x0a &&  val <= 0x0f) {
			return intToByte(val + 0x37); /* 0x0A + 0x37 = 0x41 */
		}
		
        // Values outside 0..15 give a space.
        return intToByte(32); /* space char */
	}
	

	public static int[] extendIntArray(int[] iarray, int val) {
		
		int[] newArray;
		
		int last = 0;
		
		if (iarray == null) {
			newArray = new int[1];
		}
		else {
			last = iarray.length;
			newArray = new int[last+1];
			
			for (int i = 0; i < last; i++) { /* copy old array elements */
				newArray[i] = iarray[i];
			}
		}
		// last is the old length, i.e. the new slot (0 for a null input). A new array is always
		// returned.
		newArray[last] = val;
		
		return newArray;
	}

    /* return third byte array that contains bytes from array_1 and array_2, appended together 
     * inputs are not changed
     */
	
	public static byte[] appendByteArrays(byte[] array_1, byte[] array_2) {
		
		// When either input is null the other is returned as the same instance, not a copy.
		if (array_2 == null) {
			return array_1;
		}
		
		if (array_1 == null) {
			return array_2;
		}
		
		int array_1_Len = array_1.length;
		
		byte[] newArray = new byte[array_1_Len + array_2.length];
		
		int k = 0;
		
		for( int i = 0; i < newArray.length; i++) {
			
			if ( i < array_1_Len ) {
				newArray[i] = array_1[i];
			}
			else {
				newArray[i] = array_2[k];
				++k;
			}
		}
		
		return newArray;
	}


	public static byte[] appendToByteArray(byte[] array_1, byte val) {

		return appendByteArrays( array_1, new byte[] {val} ); 
	}


    /* return third array that contains bytes from array_1 and array_2, appended together 
     * inputs are not changed
     */
	
	public static int[] appendIntArrays(int[] array_1, int[] array_2) {
		
		if (array_1 == null) {
			return array_2;
		}
		
		if (array_2 == null) {
			return array_1;
		}
		
		int len = array_1.length + array_2.length;
		
		int[] newArray = new int[len];
		
		int j = 0;
		
		for( int i = 0; i < len; i++) {
			
			if ( i < array_1.length ) {
				newArray[i] = array_1[i];
			}
			else {
				newArray[i] = array_2[j];
				++j;
			}
		}
		
		return newArray;
	}
	
	/* return array with val as its only element if array_1 was null */
	
	public static int[] appendToIntArray(int[] array_1, int val) {
		
		return appendIntArrays( array_1, new int[] { val } );
	}

    /* return third array that contains strings from array_1 and array_2, appended together 
     * inputs are not changed
     */
	
	public static String[] appendStringArrays(String[] array_1, String[] array_2) {
		
		if (array_1 == null) {
			return array_2;
		}
		
		if (array_2 == null) {
			return array_1;
		}
		
		int len = array_1.length + array_2.length;
		
		String[] newArray = new String[len];
		
		int j = 0;
		
		for( int i = 0; i < len; i++) {
			
			if ( i < array_1.length ) {
				newArray[i] = array_1[i];
			}
			else {
				newArray[i] = array_2[j];
				++j;
			}
		}
		
		return newArray;
	}
	
	/* return array with val as its only element if array_1 was null */
	
	public static String[] appendToStringArray(String[] array_1, String val) {
		
		return appendStringArrays( array_1, new String[] { val } );
	}
	

	public static int[] removeValueFromIntArray(int[] iarray, int val) {
		
		if (iarray == null) {
			return null;
		}
		
		int len = iarray.length;
		
		if (len == 0){
			return null;
		}
		
		int newArrayLen = 0;
		
		for(int i = 0; i < len; i++) {
			
			if (iarray[i] != val) {
				++newArrayLen;
			}
		}
		
		// Returns null when every element matched, and the same instance when nothing matched; a
		// new array is built only in between.
		if (newArrayLen == 0) { /* there was only the value given in array */
			return null;
		}
		
		if (newArrayLen == len) { /* nothing to remove */
			return iarray;
		}
		
		int[] newArray = new int[newArrayLen];
		
		int j = 0;
		
		for (int i = 0; i < len; i++) {
			
			if (iarray[i] != val) {
				newArray[j]=iarray[i];
				++j;
			}
		}
		
		return newArray;
	}


	public static int[] addValueToIntArray(int[] iarray, int val) {
		
		// Returns the same instance if val is already present, so no duplicates are added.
		if (iarray != null) { /* check if existing array contains value */
			
			for(int i = 0; i < iarray.length; i++) {
				if (iarray[i] == val) {
					return iarray;	
				}
			}
		}
		
		return extendIntArray(iarray, val); 
	}
	

	public static byte[] cloneByteArray(byte[] array_1) {
		
		if (array_1 == null) {
			return null;
		}
		
		int len = array_1.length;
		
		if (len == 0) {
			return null;
		}
		
		byte[] newArray = new byte[len];
		
		for(int i = 0; i < len; i++) {
			newArray[i] = array_1[i];
		}
		
		return newArray;
	}


	/* clone only the indexes given as parameters */
	
	public static byte[] cloneByteArray(byte[] array_1, int startByte, int lastByte) {
		
		if (array_1 == null) {
			return null;
		}
		
		if(lastByte < 0) {
			return null;
		}
		
		if(lastByte < startByte) {
			return null;
		}
		
		int len = array_1.length;
		
		if (len == 0) {
			return null;
		}
		
		int newLen = len; /* newLen will be array length */
		
		if(startByte > 0) {
			newLen = (len - startByte);
		}

		if(newLen <= 0) {
			return null;
		}
		
		// For a range inside the array this leaves newLen = lastByte - startByte + 1, e.g. len 10
		// with 2..5: 10 - 2 = 8, then 8 + 5 + 1 - 10 = 4.
		if( lastByte < (len - 1) ) {
			newLen = newLen + lastByte + 1 - len;
		}
		
		
		byte[] newArray = new byte[newLen];
		
		int j = 0;
		
		for(int i = startByte; i <= lastByte && i < len; i++) {
			newArray[j] = array_1[i];
			++j;
		}
		
		return newArray;
	}
	
	public static int[] cloneIntArray(int[]array_1) {
		
		if (array_1 == null) {
			return null;
		}
		
		// An empty input gives an empty copy, whereas cloneByteArray returns null for it.
		int len = array_1.length;
		int[] newArray = new int[len];
	
		for (int i = 0; i < len; i++) {
			newArray[i] = array_1[i];
		}
		
		return newArray;
	}

	public static int[][] cloneIntArrayArray(int[][] array_1) {
		
		if (array_1 == null) {
			return null;
		}
		
		int len = array_1.length;
		
		// Deep copy: each row gets its own array, and null rows stay null.
		int[][] newArray = new int[len][];
	
		for (int i = 0; i < len; i++) {
			
			if( array_1[i] == null ) {
				newArray[i] = null;
			}
			else {
				/* corresponding array has stuff, clone it */
				newArray[i] = new int[array_1[i].length];
				
				for (int j = 0; j < array_1[i].length; j++) {
					newArray[i][j] = array_1[i][j];
				}
			}
		}
				
		return newArray;
	}
	

	/* if val is regular 64-bit signed long then return that, 
	 * if it's negative then return value b = (2^64 + val) as string
	 */
	
	public static String longToUnsignedString( long val ) {
		
		if ( val >= 0 ) {
			return Long.toString(val);
		}
		
		// Digits of 2^64, one decimal digit per byte, most significant first; the loop below
		// subtracts the magnitude of val from them digit by digit, so -1 gives
		// 18446744073709551615.
		byte[] max = { 1, 8, 4, 4, 6, 7, 4, 4, 0, 7, 3, 7, 0, 9, 5, 5, 1, 6, 1, 6 };
		
		val = -val; /* now 0 .. 2^63 -1 */
		
		String valStr = (val < 0) ? Long.toString(val).substring(1) : Long.toString(val);
		
		/* store & compare decimal digits in bytes, one digit per byte (max nibble being 9)
		 * decimal 18446744073709551616 is 0x1 0x8 0x4 0x4 0x6 0x7 0x4 0x4 0x0 0x7 0x3 0x7 0x0 0x9 0x5 0x5 0x1 0x6 0x1 0x6 
		 */
		
		byte[] valB = new byte[ max.length ];
		
		byte[] tmp = stringToByteArray(valStr);
		int j = (tmp.length - 1);
		
		for ( int i = (valB.length - 1); i >= 0; i-- ) {
			
			if( j >= 0 ) {
				valB[i] = (byte) (tmp[j] & 0xf);	/* make hex value */
			}
			else {
				valB[i] = 0;
			}
			
			--j;
		}
		
		/* compute max[i] - valB[i] for each nibble, result in valB[i] */
		
		for ( int i = (valB.length - 1); i >= 0 ; --i ) {
			
			if( max[i] < valB[i] ) { /* borrow from earlier */
				if ( i > 0 && max[i-1] == 0 ) {
					--max[i-2];
					max[i-1] += 10;
				}
				max[i] += 10;
				--max[i-1];
			}
			
			valB[i] = (byte) (max[i] - valB[i]);
		}
		
		/* now valB should hold abs(val)'s 2^64 -stuff */
		/* build a string of it (leading zeroes stripped) */
		
		max = null;
		int j1 = -1;
		
		// Leading zero digits are stripped; the first nonzero digit sizes the output.
		for( int i = 0; i < valB.length; i++ ) {
			if ( j1 < 0 && valB[i] != 0 ) { /* alloc max for highest order dec char */
				max = new byte[ valB.length - i ]; /* j1 will be index of current most-sig -char */
			j1 = 0;
			}
			
			if ( j1 >= 0 ) {
				max[j1] = (byte)(valB[i] | 0x30); /* byte, ascii digit */
				++j1;
			}
		}
		
		/* max contains valB converted into ascii string, without leading zeroes */
		
		String ret = byteArrayToString(max);
		
		return ret;
	}
	
	/* int to string, padded with 'fill' from left up to 'chars' characters */
	
	public static String intToString(int val, int chars, String fill) {
		
		StringBuffer buf = new StringBuffer("");
		
		String valStr = Integer.toString(val);
		
		int len = valStr.length();
		
		// fill is appended once per missing character, so a multi-character fill makes the result
		// longer. Nothing is truncated, and a '-' counts toward the length, e.g. (7, 3, "0") gives
		// "007".
		while ( chars > len ) {
			buf.append( fill );
			--chars;
		}
		
		buf.append(valStr);
		
		return buf.toString();
	}
	
	/* int to hex string, padded with 'fill' from left up to 'chars' characters */
	
	public static String intToHexString(int val, int chars, String fill) {
		
		StringBuffer buf = new StringBuffer("");
		
		// Lowercase, unlike intToHexString(int), which is uppercase. Negative values give 8
		// two's-complement digits.
		String valStr = Integer.toHexString(val);
		
		int len = valStr.length();
		
		while ( chars > len ) {
			buf.append( fill );
			--chars;
		}
		
		buf.append(valStr);
		
		return buf.toString();
	}


	/* get stack trace to a string, for example */
	
	public static String stackTraceToString( Throwable e ) {
		
		String ret = "";
		
		StringWriter sw = new StringWriter();
		
		e.printStackTrace( new PrintWriter( sw ) );
		
		ret = sw.toString();
		
		return ret;
	}
	
	
	/* get stack trace, prepended with exception message */
	
	public static String exceptionAndStackTraceToString( Throwable e ) {
		
		String ret = ("" + e) + "\n";
		
		StringWriter sw = new StringWriter();
		
		e.printStackTrace( new PrintWriter( sw ) );
		
		ret += sw.toString();
		
		return ret;
	}
	
	
	/* split byte array into several byte arrays, with delimiter 'splitValue', and return them in byte array array */

	public static byte[][] splitByteArray(byte splitValue, byte[] bytes) {

		if(bytes == null)
		{
			return null;
		}

        int len = bytes.length;

		if(len == 0)
		{
			return null;
		}
        
		/* first, find indexes of given delimiters */
		
		int[] splitIndexes = null;
		
		int foundIndexes = 0;
		
		for(int i = 0; i < len; i++) {
			
			if( bytes[i] == splitValue ) {
				splitIndexes = appendToIntArray( splitIndexes, i );
				++foundIndexes;
			}
		}
		
		// This end pseudo-delimiter makes the last piece run to the array end. n delimiters give
		// n+1 pieces, and adjacent delimiters give empty pieces, e.g. ',' on "a,,b" gives "a", "",
		// "b".
		splitIndexes = appendToIntArray( splitIndexes, len ); /* (pseudo)delimiter to end of whole array */
		
		byte[][] retArray = new byte[foundIndexes + 1][];
		
		/* copy preceding array parts into 2dArray */
		
		int j = 0;
		int k = 0;
		
		for(int i = 0; i <= foundIndexes; i++) {
			
			j = 0;
			
			retArray[i]=new byte[splitIndexes[i] - k];
			
			while ( k < splitIndexes[i] ) {
				retArray[i][j] = bytes[k];
				++j;
				++k;
			}
			
			++k; /* skip the delimiter */
		}
		
		return retArray;
	}


}
