/*
 * Checks the StringUtils rules the forms use, with accepted and rejected samples for mobile
 * numbers, passwords, whole numbers and yuan amounts. The local toFen repeats the pay screen's
 * yuan-to-fen step, which relies on isInteger to decide whether the product must be cut at the
 * point.
 */
package com.dorritor.pharmacy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorritor.pharmacy.AppTest;

import org.junit.Test;

import java.math.BigDecimal;

/** The input rules of the forms (StringUtils), as the screens use them. */
public class StringUtilsTest extends AppTest {

    /** 联系人电话 / 登录账号不符合规则: a mainland mobile number, 11 digits from 13x to 19x. */
    @Test
    public void phoneNumbersAreMainlandMobileNumbers() {
        assertTrue(StringUtils.isChinaPhoneLegal("13800138000"));
        assertTrue(StringUtils.isChinaPhoneLegal("19912345678"));
        // The digit after the leading 1 must be 3 to 9, so 12x fails.
        assertFalse(StringUtils.isChinaPhoneLegal("12800138000"));
        assertFalse(StringUtils.isChinaPhoneLegal("1380013800"));
        // Ten digits and twelve digits both fail; only exactly eleven pass.
        assertFalse(StringUtils.isChinaPhoneLegal("138001380001"));
        assertFalse(StringUtils.isChinaPhoneLegal("1380013800a"));
        // A number starting with 4 fails.
        assertFalse(StringUtils.isChinaPhoneLegal("4008001234"));
        assertFalse(StringUtils.isChinaPhoneLegal(""));
    }

    /** "请输入 6位以上16位以下的密码,只能是字母、数字或下划线". */
    @Test
    public void passwordsHave6To16LettersDigitsOrUnderscores() {
        assertTrue(StringUtils.isPwd("abc_12"));
        assertTrue(StringUtils.isPwd("Abcdefgh_1234567"));
        assertFalse(StringUtils.isPwd("abc12"));
        // 5 and 17 characters fail, so the bounds 6 and 16 are inclusive.
        assertFalse(StringUtils.isPwd("Abcdefgh_12345678"));
        assertFalse(StringUtils.isPwd("abc 123"));
        assertFalse(StringUtils.isPwd("abc-123"));
        // Chinese characters don't count as letters.
        assertFalse(StringUtils.isPwd("密码abc123"));
        assertFalse(StringUtils.isPwd(""));
    }

    /** The price screens turn yuan into whole fen the way PayActivity does. */
    @Test
    public void amountsInFenKeepWholeNumbersAndCutAtThePoint() {
        assertEquals("300", toFen("3"));
        assertEquals("1250", toFen("12.5"));
        assertEquals("1234", toFen("12.34"));
        // 1.005 × 100 is 100.500, and cutting at the point gives "100": the value is truncated,
        // not rounded.
        assertEquals("100", toFen("1.005"));
        // isInteger accepts a minus sign, and "" is not an integer.
        assertTrue(StringUtils.isInteger("-5"));
        assertFalse(StringUtils.isInteger(""));
    }

    /** WeiXinPayActivity's "请输入正确的金额": an amount in yuan with at most two decimals. */
    @Test
    public void amountsAreYuanWithAtMostTwoDecimals() {
        assertTrue(StringUtils.isNumber("12"));
        assertTrue(StringUtils.isNumber("12.5"));
        assertTrue(StringUtils.isNumber("0.01"));
        // A trailing point passes, but a bare point or a leading zero such as "05" does not.
        assertTrue(StringUtils.isNumber("5."));
        assertFalse(StringUtils.isNumber("12.345"));
        assertFalse(StringUtils.isNumber("1.2.3"));
        assertFalse(StringUtils.isNumber("."));
        assertFalse(StringUtils.isNumber("05"));
        assertFalse(StringUtils.isNumber("-1"));
        assertFalse(StringUtils.isNumber("abc"));
        assertFalse(StringUtils.isNumber(""));
    }

    private static String toFen(String yuan) {
        // BigDecimal keeps the scale, so "12.5" × 100 gives "1250.0", while "3" × 100 gives "300".
        String fen = new BigDecimal(yuan).multiply(new BigDecimal("100")).toPlainString();
        // "300" is already an integer and is returned as it is; "1250.0" is cut at the point to
        // "1250".
        return StringUtils.isInteger(fen) ? fen : fen.substring(0, fen.indexOf("."));
    }
}
