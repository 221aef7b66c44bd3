package com.torrazo.richclient.exp;

import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator.ExpVal;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.DisplayConvertor.DateBreakParams;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.UtilDateJpn;
import com.torrazo.util.UtilStrByteMode;

import java.text.Normalizer;

/**
 * Expression functions of the Japanese locale: Japanese names of days, months and eras, the year of
 * the era, and conversions between full-width (zenkaku) and half-width (hankaku) characters and
 * between hiragana and katakana. Created by ExpressionEvaluator only when the default locale is
 * Japanese.
 */
public class ExpressionLocalJpn {

	private ExpressionEvaluator _expressionEvaluator;

	// full-width forms of the half-width katakana block U+FF61..U+FF9F, in its order:
	// 。「」、・ヲァィゥェォャュョッーアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン゛゜
	private static final String ZEN_OF_HAN_KANA =
		"\u3002\u300c\u300d\u3001\u30fb\u30f2\u30a1\u30a3\u30a5\u30a7\u30a9\u30e3\u30e5\u30e7\u30c3\u30fc"
		+ "\u30a2\u30a4\u30a6\u30a8\u30aa\u30ab\u30ad\u30af\u30b1\u30b3\u30b5\u30b7\u30b9\u30bb\u30bd"
		+ "\u30bf\u30c1\u30c4\u30c6\u30c8\u30ca\u30cb\u30cc\u30cd\u30ce\u30cf\u30d2\u30d5\u30d8\u30db"
		+ "\u30de\u30df\u30e0\u30e1\u30e2\u30e4\u30e6\u30e8\u30e9\u30ea\u30eb\u30ec\u30ed\u30ef\u30f3"
		+ "\u309b\u309c";
	private static final char HAN_KANA_FIRST = '\uff61';
	private static final char HAN_VOICED_MARK = '\uff9e';
	private static final char HAN_SEMI_VOICED_MARK = '\uff9f';
	private static final char COMBINING_VOICED_MARK = '\u3099';
	private static final char COMBINING_SEMI_VOICED_MARK = '\u309a';
	private static final char ZEN_SPACE = '\u3000';
	private static final int ZEN_ASCII_OFFSET = 0xfee0; // '!' (0x21) + 0xfee0 = U+FF01
	private static final int KATAKANA_HIRAGANA_OFFSET = 0x60; // 'ア' (U+30A2) - 'あ' (U+3042)

	public ExpressionLocalJpn(ExpressionEvaluator expressionEvaluator) {
		_expressionEvaluator = expressionEvaluator;
	}

	/**
	 * Japanese name of the day of the week of a date (日曜日 to 土曜日).
	 */
	public void eval_op_jcdow(ExpVal resVal, NUM_TYPE val1, DisplayConvertor displayConvertor) {
		if (val1 == null) {
			_expressionEvaluator.SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		DateBreakParams breakParams = breakDate(val1, displayConvertor);
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(UtilDateJpn.getStrDow(breakParams.dow));
	}

	/**
	 * Japanese name of the month of a date (" 1月" to "12月").
	 */
	public void eval_op_jmonth(ExpVal resVal, ExpVal val1) {
		if (val1.getMgNumVal() == null) {
			_expressionEvaluator.SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		ExpVal monthVal = new ExpVal();
		_expressionEvaluator.eval_op_month(monthVal, val1);
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(UtilDateJpn.convertStrMonth(monthVal.getMgNumVal().NUM_2_LONG()));
	}

	/**
	 * Japanese name of a day of the week given by its number (1 = Sunday to 7 = Saturday); like
	 * NDOW, the number is turned into a date that falls on that day.
	 */
	public void eval_op_jndow(ExpVal resVal, ExpVal val1, DisplayConvertor displayConvertor) {
		eval_op_jcdow(resVal, ExpressionEvaluator.mul_add(val1.getMgNumVal(), 0, 6), displayConvertor);
	}

	/**
	 * Year of a date within its Japanese era.
	 */
	public void eval_op_jyear(ExpVal resVal, ExpVal val1) {
		_expressionEvaluator.eval_op_date_brk(resVal, val1.getMgNumVal(), 4 /* GAA_YEAR_OFS */);
	}

	/**
	 * Name of the Japanese era of a date. The mode is the length of the name, as in the J picture:
	 * 1 = the letter of the era ("H"), 2 = its first kanji, 3 or 4 = its full kanji name; any other
	 * mode gives an empty string.
	 */
	public void eval_op_jgengo(ExpVal resVal, NUM_TYPE val1, NUM_TYPE val2, DisplayConvertor displayConvertor) {
		if (val1 == null || val2 == null) {
			_expressionEvaluator.SetNULL(resVal, StorageAttribute.ALPHA);
			return;
		}

		DateBreakParams breakParams = breakDate(val1, displayConvertor);
		String gengo;
		switch (val2.NUM_2_LONG()) {
		case 1:
			gengo = UtilDateJpn.date_jpn_yr_2_a(breakParams.year, breakParams.doy, false);
			break;
		case 2:
			gengo = UtilStrByteMode.leftB(UtilDateJpn.date_jpn_yr_2_a(breakParams.year, breakParams.doy, true), 2);
			break;
		case 3:
		case 4:
			gengo = UtilDateJpn.date_jpn_yr_2_a(breakParams.year, breakParams.doy, true);
			break;
		default:
			gengo = "";
			break;
		}
		resVal.setAttr(StorageAttribute.ALPHA);
		resVal.setStrVal(gengo);
	}

	/**
	 * Full-width to half-width: full-width ASCII and space, and full-width katakana with their
	 * punctuation; a voiced katakana becomes two half-width letters (ガ to ｶﾞ). Other letters, such
	 * as hiragana and kanji, stay as they are.
	 */
	public String eval_op_han(String str) {
		StringBuilder han = new StringBuilder(str.length());

		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			int kanaIdx = ZEN_OF_HAN_KANA.indexOf(c);

			if (c == ZEN_SPACE)
				han.append(' ');
			else if ('\uff01' <= c && c <= '\uff5e')
				han.append((char) (c - ZEN_ASCII_OFFSET));
			else if (kanaIdx >= 0)
				han.append((char) (HAN_KANA_FIRST + kanaIdx));
			else {
				// a voiced katakana decomposes into its base letter and a combining mark
				String decomposed = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
				int baseIdx = decomposed.length() == 2 ? ZEN_OF_HAN_KANA.indexOf(decomposed.charAt(0)) : -1;

				if (baseIdx >= 0 && decomposed.charAt(1) == COMBINING_VOICED_MARK)
					han.append((char) (HAN_KANA_FIRST + baseIdx)).append(HAN_VOICED_MARK);
				else if (baseIdx >= 0 && decomposed.charAt(1) == COMBINING_SEMI_VOICED_MARK)
					han.append((char) (HAN_KANA_FIRST + baseIdx)).append(HAN_SEMI_VOICED_MARK);
				else
					han.append(c);
			}
		}
		return han.toString();
	}

	/**
	 * Half-width to full-width: ASCII and space, and half-width katakana with their punctuation; a
	 * letter followed by a voiced mark becomes one voiced letter (ｶﾞ to ガ) where one exists.
	 * @param mode 1 = the kana become hiragana; otherwise they become katakana
	 */
	public String eval_op_zens(String str, int mode) {
		StringBuilder zen = new StringBuilder(str.length());

		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);

			if (c == ' ')
				zen.append(ZEN_SPACE);
			else if ('!' <= c && c <= '~')
				zen.append((char) (c + ZEN_ASCII_OFFSET));
			else if (HAN_KANA_FIRST <= c && c <= HAN_SEMI_VOICED_MARK) {
				char kana = ZEN_OF_HAN_KANA.charAt(c - HAN_KANA_FIRST);
				char next = (i + 1 < str.length()) ? str.charAt(i + 1) : 0;

				if (next == HAN_VOICED_MARK || next == HAN_SEMI_VOICED_MARK) {
					char mark = (next == HAN_VOICED_MARK) ? COMBINING_VOICED_MARK : COMBINING_SEMI_VOICED_MARK;
					String composed = Normalizer.normalize("" + kana + mark, Normalizer.Form.NFC);
					if (composed.length() == 1) {
						kana = composed.charAt(0);
						i++;
					}
				}
				zen.append(mode == 1 ? toHiragana(kana) : kana);
			} else
				zen.append(c);
		}
		return zen.toString();
	}

	/**
	 * Reading of the text last converted by the input method. Android input methods give an app
	 * only the text they commit, not its reading, so there is no reading to return.
	 */
	public String eval_op_zimeread(int mode) {
		return "";
	}

	/**
	 * Converts between full-width hiragana and katakana.
	 * @param mode 1 = katakana to hiragana; otherwise hiragana to katakana
	 */
	public String eval_op_zkana(String str, int mode) {
		StringBuilder kana = new StringBuilder(str.length());

		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			kana.append(mode == 1 ? toHiragana(c) : toKatakana(c));
		}
		return kana.toString();
	}

	private DateBreakParams breakDate(NUM_TYPE date, DisplayConvertor displayConvertor) {
		DateBreakParams breakParams = displayConvertor.getNewDateBreakParams();
		displayConvertor.date_break_datemode(breakParams, date.NUM_2_LONG(), false,
				_expressionEvaluator.Get_expTask().getCompIdx());
		return breakParams;
	}

	// ァ..ン and ヽヾ have hiragana ぁ..ん and ゝゞ; ヴヵヶ and the others stay
	private static char toHiragana(char c) {
		if (('\u30a1' <= c && c <= '\u30f3') || c == '\u30fd' || c == '\u30fe')
			return (char) (c - KATAKANA_HIRAGANA_OFFSET);
		return c;
	}

	private static char toKatakana(char c) {
		if (('\u3041' <= c && c <= '\u3093') || c == '\u309d' || c == '\u309e')
			return (char) (c + KATAKANA_HIRAGANA_OFFSET);
		return c;
	}
}
