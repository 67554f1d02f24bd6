package app.input;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

import kotlin.text.StringsKt;

/**
 * Per InputFilter, returning "" rejects the edit and returning null accepts it.
 */
public final class NumericInputFilter implements InputFilter {
	private final int maxLength;

	private final int decimalPlaces;

	private final String allowedChars;

	public NumericInputFilter(int m, int d) {
		this.maxLength = m;
		this.decimalPlaces = d;
		this.allowedChars = "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	}

	@Override
	public String filter(CharSequence cs, int i, int i1, Spanned seq, int i2, int i3) {
		boolean stripped;
		// Inserted text found inside allowedChars, such as one letter or listed symbol, is
		// dropped.
		stripped = StringsKt.contains(allowedChars, cs + "", false);
		if (stripped) {
			return "";
		}

		String actual = String.valueOf(seq);
		String str = actual.substring(0, i2);
		String str2 = String.valueOf(cs);
		int endIndex = i3;
		String str3 = actual.substring(endIndex);
		// This is the field text as it would read after the edit.
		String newval = str + str2 + str3;

		int decimalPlacesToUse = 0;

		if (StringsKt.contains(newval, ".", false)
				&& (StringsKt.indexOf(newval, ".", 0, false) + 1) < newval.length()) {
			decimalPlacesToUse = decimalPlaces;
		}

		int i5 = this.maxLength;
		// maxLength 0 means 20. Decimals are reserved only once a digit follows the point, e.g.
		// m=10, d=2: "12.5" allows 8 integer digits, "12." allows 10.
		int outerMax = i5 == 0 ? 20 : i5;
		int innerMax = outerMax - decimalPlacesToUse;

		// The "||" adds an empty alternative, so an empty field matches.
		String regex = "[-]?" + "[0-9]{0," + innerMax + "}+" + "((\\." + "[0-9]{0," + decimalPlacesToUse + "})" + "?)||(\\.)?";

		boolean matches = Pattern.compile(regex).matcher(newval).matches();
		return matches ? null : "";
	}
}
