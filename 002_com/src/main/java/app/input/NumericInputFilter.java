/*
 * Limits numeric text fields to a number of integer and decimal digits. An edit is dropped at once
 * if its text appears within a fixed string of letters and symbols. Otherwise the field's text
 * after the edit is rebuilt and matched against a regex built from the limits. The method returns
 * null to accept the edit or "" to drop it.
 */
package app.input;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

import kotlin.text.StringsKt;

public final class NumericInputFilter implements InputFilter {
	private final int maxLength;

	private final int decimalPlaces;

	private final String allowedChars;

	public NumericInputFilter(int maxLength, int decimalPlaces) {
		this.maxLength = maxLength;
		this.decimalPlaces = decimalPlaces;
		this.allowedChars = "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	}

	@Override
	public String filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		boolean stripped;
		// This checks the whole source as a substring, so a single letter is found. A deletion's
		// empty source is always found too, so deletions return "" and go through without the
		// regex check.
		stripped = StringsKt.contains(allowedChars, source + "", false);
		if (stripped) {
			return "";
		}

		String actual = String.valueOf(dest);
		String before = actual.substring(0, dstart);
		String inserted = String.valueOf(source);
		String after = actual.substring(dend);
		String newval = before + inserted + after;

		int decimalPlacesToUse = 0;

		if (StringsKt.contains(newval, ".", false)
				&& (StringsKt.indexOf(newval, ".", 0, false) + 1) < newval.length()) {
			decimalPlacesToUse = decimalPlaces;
		}

		// maxLength 0 means 20. Decimals are reserved only once a digit follows the point, e.g.
		// maxLength 10, decimalPlaces 2: "12.5" allows 8 integer digits, "12." allows 10.
		int outerMax = this.maxLength == 0 ? 20 : this.maxLength;
		int innerMax = outerMax - decimalPlacesToUse;

		String regex = "[-]?" + "[0-9]{0," + innerMax + "}+" + "((\\." + "[0-9]{0," + decimalPlacesToUse + "})" + "?)||(\\.)?";

		boolean matches = Pattern.compile(regex).matcher(newval).matches();
		return matches ? null : "";
	}
}
