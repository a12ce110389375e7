package com.pack;

import java.util.HashSet;
import java.util.Set;

/**
 * 判断牌的类型
 * 
 */
public class CheckCardType {
	/**
	 * Returns a hand code where lower is stronger: 1 royal flush, 2 straight flush, 3 four of a
	 * kind, 4 a triple with a pair or two triples, 5 flush, 6 straight, 7 three of a kind, 8 two
	 * pairs, 9 one pair, 10 high card. Cards are indices 0..51, at most seven per suit block.
	 */
	public static int checkCardsType(int cards[]) {
		int length = cards.length;
		// One row per block of 13 card indices, with seven slots each; -1 marks an empty slot.
		int showCards[][] = { { -1, -1, -1, -1, -1, -1, -1 },
				{ -1, -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1, -1 },
				{ -1, -1, -1, -1, -1, -1, -1 } };
		int handCards[] = new int[length];
		Set<Integer> set = new HashSet<Integer>();
		int diamondCount = 0, clubCount = 0, heartCount = 0, spadeCount = 0;
		for (int i = 0; i < length; i++) {
			// Rank 1..13 within the block: index 0 gives 1, 12 gives 13, 13 gives 1, 51 gives 13.
			int crad = convertCrads(cards[i]);
			if (cards[i] < 13) {
				showCards[0][diamondCount] = crad;
				diamondCount++;
			} else if (cards[i] < 26) {
				showCards[1][clubCount] = crad;
				clubCount++;
			} else if (cards[i] < 39) {
				showCards[2][heartCount] = crad;
				heartCount++;
			} else if (cards[i] < 52) {
				showCards[3][spadeCount] = crad;
				spadeCount++;
			}
			handCards[i] = crad;
		}
		InsertSortArray(handCards);		
		for (int[] showCard : showCards) {
			// Slot 4 is filled only when a suit holds five or more cards. A flush returns here,
			// before any pair is counted.
			if (showCard[4] > -1) {
				InsertSortArray(showCard);
				// The empty slots (-1) sort first; the suit's cards start at f.
				int f = 0;
				while (showCard[f] == -1) {
					f++;
				}
				// Low straight: 1, 2, 3, 4 plus 13.
				if(showCard[showCard.length-1] == 13 && showCard[f] == 1 && (showCard[f+3]-showCard[f])== 3){
					return 2;
				}
				// From the top down, so the highest straight decides royal or not.
				for (int j = showCard.length - 5; j >= f; j--) {
					if (showCard[j + 4] - showCard[j] == 4) {
						if (showCard[j + 4] == 13) {
							return 1;// 皇家同花顺
						} else {
							return 2;// 同花顺
						}
					}
				}
				return 5;// 同花
			}
		}

		int fourCount = 0, pairCount = 0, threeCount = 0;
		int pairCards[] = new int[6];
		// On sorted ranks, equal values at k and k+3 mean four of a kind.
		for (int k = 0; k < length - 3; ++k) {
			fourCount += handCards[k] == handCards[k + 3] ? 1 : 0;
		}
		int lastThreeAt = -1;
		if (fourCount == 0) {
			for (int k = 0; k < length - 2; ++k) {
				if (handCards[k] == handCards[k + 2]) {
					threeCount++;
					lastThreeAt = k;
				}
			}
		}
		if (fourCount == 0 && threeCount < 2) {
			for (int k = 0; k < length - 1; k++) {
				// Jumps past the last triple found so its cards are not counted again as a pair.
				if (k == lastThreeAt) {
					k += 2;
					continue;// 为了防止三条中的某个满足 对子
				}
				if (handCards[k] == handCards[k + 1]) {
					pairCards[pairCount] = handCards[k];
					pairCards[pairCount + 1] = handCards[k + 1];
					pairCount++;
					k++;
				}
			}
		}
		if (fourCount > 0) {
			return 3;// 四条
		} else if ((threeCount == 1 && pairCount > 0) || threeCount > 1) {
			return 4;
		}
		// Distinct ranks: each triple removes 2 duplicates and each pair 1, so 7 cards with one
		// pair give 6.
		int shunLength = length - (threeCount * 2 + pairCount);
		if(shunLength>=5){
			int shunA[] = new int[shunLength];
			int distinct = 0;
			// handCards is sorted, so shunA comes out ascending with duplicates removed.
			for (int i : handCards) {
				if (set.add(i)) {
					shunA[distinct] = i;
					distinct++;
				}
			}
			set.clear();
			if (shunA[shunA.length - 1] == 13 && shunA[0] == 1 && (shunA[3]-shunA[0])== 3) {
				return 6;// 顺子
			}else{
			for (int i = 0; i < shunA.length - 4; i++) {
				// The ranks are distinct and ascending, so a span of 4 across five entries means
				// five consecutive ranks.
				if (shunA[i + 4] - shunA[i] == 4) {
					return 6;// 顺子
				}
			}
			}
		}
		if (threeCount == 1 && pairCards[0] == 0) {
			return 7;
		} else if (pairCount >= 2) {
			return 8;
		} else if (pairCount == 1) {
			if (pairCards[0] > 10) {
				return 9;
			} else if (pairCards[0] < 11) {
				return 9;
			}
		}
		return handCards[length - 1] > 11 ? 10 : 10;
	}	
	private static int convertCrads(int cards) {
		return cards > 38 ? cards - 38 : (cards > 25 ? cards - 25
				: (cards > 12 ? cards - 12 : cards+1));		
	}
	private static final int T_8 = 8;
	private static final int T_7 = 7;
	private static final int T_6 = 6;
	private static final int T_5 = 5;
	private static final int T_4 = 4;
	private static final int T_3 = 3;
	private static final int T_2 = 2;
	private static final int T_1 = 1;
	private static final int T_9 = 9;
	private static final int T_10 = 10;
	/***
	 * 插入排序
	 * @param attr
	 */
	private static void InsertSortArray(int[] attr) {
		for (int i = 1; i < attr.length; i++) {
			int j = i - 1, temp = attr[i];
			while (j >= 0 && attr[j] > temp) {
				attr[j + 1] = attr[j];
				j--;
			}
			attr[j + 1] = temp;
		}
	}
}
