/*
 * Spells an int as uppercase English words: toEnglish adds a minus prefix for negatives and passes
 * the absolute value down a chain where each level splits off its group (millions, thousands,
 * hundreds, then the last two digits) and hands the remainder to the next level down.
 */
package gh.com.ssaf.tools;

public class IntToEnglish {
    static final String  MIN = "minus";
    /**
     * Indexed directly by value 0 to 20, so getTens looks up anything below 21 here without
     * splitting it.
     */
    static final String[] DIGITS = {"zero", "one", "two", "three", "four", "five",
            "six", "seven", "eight", "nine", "ten", "eleven", "twelve",
            "thirteen", "fourteen", "fifteen", "sixteen", "seventeen",
            "eighteen", "nineteen", "twenty"};
    /**
     * Indexed by tens digit minus one, so 30 reads TENS[2], thirty.
     */
    static final String[] TENS = {"ten", "twenty", "thirty", "forty",
            "fifty", "sixty", "seventy", "eighty", "ninety"};
    static final String[] HUNS = {"hundred", "thousand", "million"};

    public static String toEnglish(int val) {
        // Zero is handled here because the helpers produce an empty string for a zero group.
        if (val == 0) return DIGITS[0].toUpperCase();
        StringBuilder retVal = new StringBuilder();
        int r;
        // For Integer.MIN_VALUE, Math.abs stays negative, so the r > 0 check fails and an empty
        // string is returned.
        r = Math.abs(val);
        if (r > 0) {
            if (val < 0) retVal.append(MIN).append(' ');
            retVal.append(getMillions(r));
        }
        return retVal.toString().toUpperCase();
    }

    private static String getTens(int val) {
        if (val < 21) {
            return DIGITS[val];
        }
        StringBuilder retVal = new StringBuilder();
        int tens = val/10;
        int rest = val % 10;
        if (tens > 0) {
            // For example, 45 splits into 4 and 5, giving TENS[3], a space, then five: forty five.
            // For 40 no trailing space is added.
            retVal.append(TENS[tens - 1]).append(rest > 0 ? ' ' : "");
        }
        if (rest > 0) {
            retVal.append(DIGITS[rest]);
        }
        return retVal.toString();
    }

    private static String getHundreds(int val) {
        StringBuilder retVal = new StringBuilder();
        int hun = val/100;
        int rest = val % 100;
        if (hun > 0) {
            // For example, 305 gives three hundred and five. The and is written only when the last
            // two digits are non-zero.
            retVal.append(DIGITS[hun])
                    .append(' ')
                    .append(HUNS[0]).append(rest > 0 ? " and " : "");
        }
        if (rest > 0) {
            retVal.append(getTens(rest));
        }
        return retVal.toString();
    }

    private static String getThousands(int val) {
        StringBuilder retVal = new StringBuilder();
        int thou = val/1000;
        int rest = val % 1000;
        if (thou > 0) {
            retVal.append(getHundreds(thou))
                    .append(' ')
                    .append(HUNS[1]).append(rest > 0 ? " " : "");
            // A remainder below 100 has no hundred word of its own, so and is added here: 1005
            // becomes one thousand and five.
            if (rest > 0 && rest < 100) retVal.append("and ");
        }
        retVal.append(getHundreds(rest));
        return retVal.toString();
    }

    private static String getMillions(int val) {
        StringBuilder retVal = new StringBuilder();
        int millions = val/1000000;
        int rest = val % 1000000;
        if (millions > 0) {
            retVal.append(getHundreds(millions))
                    .append(' ')
                    .append(HUNS[2]).append(rest > 0 ? " " : "");
            // Same rule one level up: 1000050 becomes one million and fifty.
            if (rest > 0 && rest < 100) retVal.append("and ");
        }
        retVal.append(getThousands(rest));
        return retVal.toString();
    }
}
