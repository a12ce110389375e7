/*
 * Checks CheckCardType.checkCardsType against written-out hands of five, six and seven cards,
 * covering all ten ranks, the ace-low straight and flushes with gaps. The type helper turns a hand
 * string into the card indexes the checker takes.
 */
package com.belmeto.poker;

import static org.junit.Assert.assertEquals;

import com.pack.CheckCardType;

import org.junit.Test;

/** The hand-type hint's rules (CheckCardType): 1 royal flush ... 10 high card, for 5, 6 and 7 cards. */
public class RingCardTypeTest {

	/** "Ah 2c ...": index = suit * 13 + rank - 2, suits diamond, club, heart, spade. */
	private static int type(String hand) {
		String[] names = hand.split(" ");
		int[] cards = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			// The suit picks the block of 13 and the rank the place within it: Kd is 0*13+11 = 11,
			// and 3s is 3*13+1 = 40.
			cards[i] = "dchs".indexOf(names[i].charAt(1)) * 13 + "23456789TJQKA".indexOf(names[i].charAt(0));
		}
		return CheckCardType.checkCardsType(cards);
	}

	@Test
	public void everyHandType() {
		assertEquals(1, type("Th Jh Qh Kh Ah 2c 3d"));
		assertEquals(2, type("5s 6s 7s 8s 9s Kd Kc"));
		assertEquals(3, type("7d 7c 7h 7s Kd 2c 9h"));
		assertEquals(4, type("Qd Qc Qh 4s 4d 9c 2h"));
		// Two sets of three still count as a full house.
		assertEquals(4, type("Qd Qc Qh 4s 4d 4c 2h"));
		assertEquals(5, type("2h 4h 6h 8h Qh Ks 3d"));
		assertEquals(6, type("5d 6c 7h 8s 9d Kc 2h"));
		assertEquals(7, type("8d 8c 8h Ks 3d 5c Jh"));
		assertEquals(8, type("8d 8c Kh Ks 3d 5c Jh"));
		assertEquals(9, type("8d 8c Kh 2s 3d 5c Jh"));
		assertEquals(10, type("8d 9c Kh 2s 3d 5c Jh"));
	}

	@Test
	public void theWheelIsAStraightAndSuitedAStraightFlush() {
		assertEquals(6, type("Ad 2c 3h 4s 5d 9c Jh"));
		assertEquals(2, type("Ad 2d 3d 4d 5d 9c Jh"));
		assertEquals(2, type("Ad 2d 3d 4d 5d"));
		// With six suited cards, the ace-low run still beats the plain flush.
		assertEquals(2, type("Ad 2d 3d 4d 5d 9d Jh")); // six suited cards
	}

	@Test
	public void aFlushWithGapsIsNoStraightFlush() {
		assertEquals(5, type("2h 3h 4h 9h Jh Ks Qd"));
		assertEquals(5, type("2h 3h 4h 9h Jh Kc"));
		assertEquals(5, type("2h 4h 6h 8h Th Qh Ac"));
		// six suited cards: the best five decide
		assertEquals(1, type("9h Th Jh Qh Kh Ah 2c"));
		assertEquals(1, type("Ah Kh Qh Jh Th"));
	}
}
