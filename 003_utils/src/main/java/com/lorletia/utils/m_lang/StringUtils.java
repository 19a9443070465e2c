/*
 * Implements the string transformations as one lazily created instance reached through
 * getInstance. tran1 lowercases ASCII letters by finding each in an uppercase alphabet and taking
 * the lowercase letter at the same position. It then hands the first character to tran2 to swap in
 * its uppercase form.
 */
package com.lorletia.utils.m_lang;

import com.lorletia.utils.transformation.StringTransformation;

public class StringUtils implements StringTransformation {

    private static StringUtils stringUtils = null;

    private StringUtils() {

    }

    public static StringUtils getInstance() {
        if (stringUtils == null) {
            stringUtils = new StringUtils();
        }
        return stringUtils;
    }

    /**
     * 全部转为小写后首字母大写
     */
    @Override
    public String tran1(String str) {
        String xiaoxie = "qwertyuiopasdfghjklzxcvbnm";
        String daxie = "QWERTYUIOPASDFGHJKLZXCVBNM";
        char [] chars = str.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for (char cha : chars) {
            int i = daxie.indexOf(cha);
            if (i != -1) {
                stringBuilder.append(xiaoxie.charAt(i));
            } else {
                stringBuilder.append(cha);
            }
        }
        str = stringBuilder.toString();
        if (str.isEmpty()) {
            return str;
        }
        // Only a first character that is an ASCII lowercase letter gets capitalised. For example,
        // "hELLO" becomes "hello" and then "Hello", while "1ABC" stays "1abc".
        int first = xiaoxie.indexOf(str.charAt(0));
        if (first == -1) {
            return str;
        }
        str = tran2(0, daxie.charAt(first), str);
        return str;
    }

    @Override
    public String tran2(int index, char v, String str) {
        char [] chars = str.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        int chars_length = chars.length;
        // Copies str and replaces only the character at index with v. An index outside 0 to
        // length-1 leaves the string unchanged.
        for (int i = 0; i < chars_length; i++) {
            if (i == index) {
                stringBuilder.append(v);
            } else {
                stringBuilder.append(chars[i]);
            }
        }
        return stringBuilder.toString();
    }

    public static void main(String[] args) {
        int type = 0;
        switch (type) {
            case 1:
                System.out.println("pp");
                break;
            default:
                break;
        }
    }
}
