/*
 * Pins the uppercase wording of IntToEnglish.toEnglish for zero, negatives, teens, tens, hundreds,
 * thousands and millions. AND goes before a final part below one hundred when a larger part
 * precedes it: 1005 gives ONE THOUSAND AND FIVE, while 1100 gives ONE THOUSAND ONE HUNDRED without
 * it.
 */
package gh.com.ssaf.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntToEnglishTest {
    private static void says(String words, int value) {
        assertEquals(words, IntToEnglish.toEnglish(value));
    }

    @Test
    public void zeroNegativeTeensAndTens() {
        says("ZERO", 0);
        says("MINUS SEVEN", -7);
        says("THIRTEEN", 13);
        says("TWENTY", 20);
        says("FORTY FIVE", 45);
        says("NINETY", 90);
    }

    @Test
    public void hundredsTakeAndBeforeTheRest() {
        says("THREE HUNDRED", 300);
        says("THREE HUNDRED AND FIVE", 305);
        says("NINE HUNDRED AND NINETY NINE", 999);
    }

    @Test
    public void thousandsAndMillionsAreSeparatedByOneSpace() {
        says("ONE THOUSAND", 1000);
        says("ONE THOUSAND AND FIVE", 1005);
        says("ONE THOUSAND ONE HUNDRED", 1100);
        says("TWENTY ONE THOUSAND AND FORTY FIVE", 21045);
        says("TWO MILLION", 2000000);
        says("ONE MILLION AND FIVE", 1000005);
        says("THREE MILLION TWO HUNDRED THOUSAND AND ONE", 3200001);
    }
}
