// Stand-in for the Arabic converter of com.ganesh.intermecarabic: shapes Arabic letters to their
// presentation forms and encodes them in code page 864.
package com.ganesh.intermecarabic;

import android.icu.text.ArabicShaping;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class Arabic864 {

    public byte[] Convert(String text, boolean flag) throws Exception {
        Charset cp864 = Charset.forName("Cp864");
        CharsetEncoder encoder = cp864.newEncoder();
        char[] chars = new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text).toCharArray();
        // A form the code page lacks takes the one before it: final -> isolated, medial -> initial.
        for (int i = 0; i < chars.length; i++)
            if (chars[i] >= 0xFE70 && !encoder.canEncode(chars[i]))
                chars[i]--;
        return new String(chars).getBytes(cp864);
    }
}
