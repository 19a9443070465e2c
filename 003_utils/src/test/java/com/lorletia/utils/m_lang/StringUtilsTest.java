/*
 * Unit test: tran1 uppercases a leading letter, lowercases the rest and leaves a leading digit
 * alone, and tran2 replaces the character at an index.
 */
package com.lorletia.utils.m_lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringUtilsTest {

    @Test
    void tran1CapitalisesOnlyALeadingLetter() {
        StringUtils stringUtils = StringUtils.getInstance();
        assertEquals("Hello", stringUtils.tran1("hELLO"));
        assertEquals("1abc", stringUtils.tran1("1ABC"));
        assertEquals("", stringUtils.tran1(""));
        assertEquals("aXc", stringUtils.tran2(1, 'X', "abc"));
    }
}
