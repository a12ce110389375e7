/*
 * Lists inputs that Judge's mail-address and letters-or-digits checks must accept or reject; every
 * call stands alone.
 */
package com.pack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Judge's input rules, as used by the login, register and find-password screens.
 */
public class JudgeTest {

	@Test
	public void mailAddresses() {
		assertTrue(Judge.CheckMailAddress("player@example.com"));
		assertTrue(Judge.CheckMailAddress("first.last_1+poker@mail.example.com.cn"));
		assertTrue(Judge.CheckMailAddress("A1@b-c.org"));

		// Empty and null input are rejected, as are a missing part, a one-letter ending, a space,
		// doubled @ or dots, and non-ASCII letters.
		assertFalse(Judge.CheckMailAddress(""));
		assertFalse(Judge.CheckMailAddress(null));
		assertFalse(Judge.CheckMailAddress("player"));
		assertFalse(Judge.CheckMailAddress("player@"));
		assertFalse(Judge.CheckMailAddress("@example.com"));
		assertFalse(Judge.CheckMailAddress("player@example"));
		assertFalse(Judge.CheckMailAddress("player@example.c"));
		assertFalse(Judge.CheckMailAddress("play er@example.com"));
		assertFalse(Judge.CheckMailAddress("player@@example.com"));
		assertFalse(Judge.CheckMailAddress("player@example..com"));
		assertFalse(Judge.CheckMailAddress("玩家@example.com"));
	}

	@Test
	public void numericOrLetter() {
		assertTrue(Judge.isNumericOrLetter("abcdef"));
		assertTrue(Judge.isNumericOrLetter("123456"));
		assertTrue(Judge.isNumericOrLetter("Pass2024"));

		// Empty and null fail. Underscores, spaces and symbols fail. So do Chinese characters and
		// full-width letters and digits: only ASCII letters and digits count.
		assertFalse(Judge.isNumericOrLetter(""));
		assertFalse(Judge.isNumericOrLetter(null));
		assertFalse(Judge.isNumericOrLetter("pass_word"));
		assertFalse(Judge.isNumericOrLetter("pass word"));
		assertFalse(Judge.isNumericOrLetter("pass!@#"));
		assertFalse(Judge.isNumericOrLetter("密码123"));
		assertFalse(Judge.isNumericOrLetter("ｐａｓｓ１２３"));
	}
}
