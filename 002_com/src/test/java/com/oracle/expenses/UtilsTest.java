/*
 * Checks three helpers of Utils: masking a password value in a JSON string, reading the amount out
 * of spoken words, and showing hours as hours and minutes under a locale with a decimal comma.
 */
package com.oracle.Expenses;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Masking a password in a JSON text before it is logged; a spoken amount read as a number; hours shown as time. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aPasswordIsMaskedForTheLogWhateverItsCharacters() {
        // The key passed includes its quotes and colon; a value holding a bracket or a comma is
        // replaced whole by three stars, and the rest of the text is unchanged.
        assertEquals("{\"a\":1,\"p_password\":\"***\",\"n\":2}",
                     Utils.removeDataForDisplayFromJSONString("{\"a\":1,\"p_password\":\"Pass(1\",\"n\":2}", "\"p_password\":"));
        assertEquals("{\"a\":1,\"p_password\":\"***\",\"n\":2}",
                     Utils.removeDataForDisplayFromJSONString("{\"a\":1,\"p_password\":\"Pass,1\",\"n\":2}", "\"p_password\":"));
    }

    @Test
    public void theWordsAfterTheCurrencyAreTheCents() {
        // Index 1 of the returned array is the amount: twelve dollars followed by fifty, read as
        // cents, gives 12.50, while five gives 12.05.
        assertEquals("12.50", new Utils().parseAmountAndCurrency("taxi twelve dollars fifty")[1]);
        assertEquals("12.05", new Utils().parseAmountAndCurrency("taxi twelve dollars five")[1]);
    }

    @Test
    public void hundredAfterThousandMultipliesTheWordsBeforeIt() {
        // Expected as 2 × 1000 + 3 × 100 = 2300.
        assertEquals("2300", new Utils().parseAmountAndCurrency("taxi two thousand three hundred")[1]);
    }

    @Test
    public void hoursShowAsTimeOnADeviceWithADecimalComma() {
        Locale device = Locale.getDefault();
        // Locale.GERMANY writes 2.5 as 2,5, yet 2.5 hours must still show as 02 Hrs:30 Mins; the
        // device default is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("02 Hrs:30 Mins", Utils.convertDoubleToTime(2.5));
        } finally {
            Locale.setDefault(device);
        }
    }
}
