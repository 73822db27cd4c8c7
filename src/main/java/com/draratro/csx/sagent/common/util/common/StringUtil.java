package com.draratro.csx.sagent.common.util.common;

import com.draratro.csx.sagent.common.util.common.codec.phonetic.Soundex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字列ユーティリティ<br>
 * 
 */
public final class StringUtil {
	private StringUtil() {
		// dummy
	}

	/**
	 * 文字列が設定されているかチェックします
	 *
	 * @param str チェックする文字列
	 * @return true:なし,false:あり
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only counts as empty, so "  " gives true. trim removes only chars up to
		// U+0020, so a full-width space is not empty.
		if ((str == null) || (str.trim().length() <= 0)) {
			return true;
		}
		return false;
	}

	/**
	 * 文字列が設定されているかチェックします
	 *
	 * @param str チェックする文字列
	 * @return true:あり,false:なし
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 文字列が設定されているかチェックします
	 * 
	 * @param str チェックする文字列
	 * @return true:なし,false:あり
	 */
	public static boolean isNull(String str) {
		// Same rule as isEmpty.
		if ((str == null) || (str.trim().length() == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * 文字列が設定されているかチェックします
	 * 
	 * @param str チェックする文字列
	 * @return true:あり,false:なし
	 */
	public static boolean isNotNull(String str) {

		return !isNull(str);
	}

	/**
	 * orgList に格納された文字列をカンマで区切る
	 *
	 * @param orgList String
	 * @return String[]
	 */
	public static String[] splitComma(String orgList) {
		return splitString(orgList, ",");
	}

	/**
	 * 文字列を指定された区切り文字で文字列配列に分割する
	 *
	 * @param orgList String
	 * @param splitChar 区切り文字(正規表現)
	 * @return String[] 分割した結果
	 */
	public static String[] splitString(String orgList, String splitChar) {
		// A null separator returns orgList unsplit in a one-element array, even when orgList is
		// null.
		if (splitChar == null) {
			return new String[] {orgList};
		}
		String[] listDelimited;
		if (isEmpty(orgList)) {
			listDelimited = new String[0];
		} else {
			// splitChar is a regex. Trailing empty pieces are dropped, so "a,,b," gives ["a", "",
			// "b"].
			listDelimited = orgList.split(splitChar);
		}

		return listDelimited;
	}

	/**
	 * 空の文字列をnullとして使いたい場合に使用する
	 *
	 * @param string String 対象文字列
	 * @return null 対象文字列がnullの場合
	 */
	public static String emptyToNull(String string) {
		// Blank strings map to null too, e.g. "  " gives null.
		return isEmpty(string) ? null : string;
	}

	/**
	 * nullの文字列を空として使いたい場合に使用する
	 *
	 * @param string String 対象文字列
	 * @return 空文字列 対象文字列がnullの場合
	 */
	public static String nullToEmpty(String string) {
		// Blank strings map to "" too, not only null.
		return isNull(string) ? "" : string;
	}

	/**
	 * 文字列配列をカンマ区切りの文字列に変換する
	 *
	 * @param array 文字列配列
	 * @return カンマ区切りの文字列。配列がnullの場合はnull
	 */
	public static String convertArrayToComma(String[] array) {
		if (array == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (String value : array) {
			if (!first) {
				sb.append(",");
			}
			first = false;
			// A null element is appended as "null".
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * 文字列リストをカンマ区切りの文字列に変換する
	 *
	 * @param list 文字列リスト
	 * @return カンマ区切りの文字列。リストがnullの場合はnull
	 */
	public static String convertListToComma(List<String> list) {
		if (list == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (String value : list) {
			if (!first) {
				sb.append(",");
			}
			first = false;
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * 文字列を指定文字数で切り取り、省略された場合は「…」を付加します
	 *
	 * @param org 元文字列
	 * @param length 長さ
	 * @return String 変換後の文字列。元文字列がnullまたは長さが負の場合は空文字
	 */
	public static String convertString(String org, int length) {
		if (org == null || length < 0) {
			return "";
		}
		// The ellipsis is added past the limit, so the result has length + 1 chars, e.g.
		// ("abcdef", 3) gives "abc…".
		return org.length() > length ? org.substring(0, length) + "\u2026" : org;
	}

	/**
	 * 英数字の半角を全角に変換する。
	 *
	 * @param str String
	 * @return String 変換後の文字列
	 */
	public static String hankakuToZenkaku(String str) {

		// A null str throws NullPointerException.
		StringBuffer sb = new StringBuffer(str);

		for (int i = 0; i < str.length(); i++) {
			int c = str.charAt(i);
			if (c >= 'a' && c <= 'z') {
				// Full-width letters and digits keep the ASCII order, so adding the fixed offset
				// maps 'A' to 'Ａ'.
				sb.setCharAt(i, (char)(c - 'a' + 'ａ'));
			} else if (c >= 'A' && c <= 'Z') {
				sb.setCharAt(i, (char)(c - 'A' + 'Ａ'));
			} else if (c >= '0' && c <= '9') {
				sb.setCharAt(i, (char)(c - '0' + '０'));
			}
		}

		return sb.toString();
	}

	/**
	 * 英数字の全角を半角に変換する。
	 *
	 * @param str String
	 * @return String 変換後の文字列
	 */
	public static String zenkakuToHankaku(String str) {

		StringBuffer sb = new StringBuffer(str);

		/**
		 * 全角文字が含まれていた場合、半角に直す
		 */
		for (int i = 0; i < str.length(); i++) {
			int c = str.charAt(i);
			// Maps the three full-width ranges back to ASCII. Other chars are kept.
			if (c >= '０' && c <= '９') {
				sb.setCharAt(i, (char)(c - '０' + '0'));
			} else if (c >= 'ａ' && c <= 'ｚ') {
				sb.setCharAt(i, (char)(c - 'ａ' + 'a'));
			} else if (c >= 'Ａ' && c <= 'Ｚ') {
				sb.setCharAt(i, (char)(c - 'Ａ' + 'A'));
			}
		}

		str = sb.toString();
		return str;

	}

	/**
	 * orgをsize桁に0詰めする
	 *
	 * @param org String 文字列
	 * @param size 長さ
	 * @param alignmentFlag 0:右寄せ、それ以外:左寄せ
	 * @return 0詰め後の文字列
	 */
	public static String zeroPack(String org, String size, int alignmentFlag) {
		String ret = org;
		if (ret != null && size != null && !"0".equals(size)) {
			if (alignmentFlag == 0) {
				// size is used as a format width and must be numeric. ("12", "5", 0) gives "00012"
				// and left-aligned gives "12000". A width shorter than org does not truncate.
				ret = String.format("%" + size + "s", org).replace(" ", "0");
			} else {
				ret = String.format("%-" + size + "s", org).replace(" ", "0");
			}
		}
		return ret;
	}

	/**
	 * 日本語（漢字・ひらがな・カタカナ・全角文字・CJK記号）を含むかどうかを判断。
	 *
	 * @param characters 文字列
	 * @return true：日本語を含む false：なし
	 */
	public static boolean containsJapanUnicode(String characters) {

		boolean isContains = false;

		// A null argument throws NullPointerException. HALFWIDTH_AND_FULLWIDTH_FORMS also covers
		// full-width Latin, so "ＡＢ" counts.
		for (int i = 0; i < characters.length(); i++) {
			char code = characters.charAt(i);
			Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(code);

			// 日本語文字判定
			if (Character.UnicodeBlock.HIRAGANA.equals(unicodeBlock)
					|| Character.UnicodeBlock.KATAKANA.equals(unicodeBlock)
					|| Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS.equals(unicodeBlock)
					|| Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(unicodeBlock)
					|| Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION.equals(unicodeBlock)) {
				isContains = true;
			}

		}

		return isContains;
	}

	// 類似文字列判定(しきい値)
	private static final float JARO_WINKLER_THRESHOLD = 0.88f;

	// JaroWinkler距離表現インスタンス
	private static final JaroWinklerDistance JARO_WINKLER_DISTANCE = new JaroWinklerDistance();

	// Soundex音声表現インスタンス
	private static final Soundex SOUNDEX = new Soundex();

	/**
	 * 類似文字列判定
	 * マッチング用アルゴリズムにはJaroWinkler距離が用いられます。<br>
	 * この値が一定数(しきい値)を超えていればtrueを返します。<br>
	 * 
	 * @param s1
	 * @param s2
	 * @return s1とs2が類似していれば true
	 */
	public static boolean isSimilar(String s1, String s2) {
		if (s1 == null) {
			return false;
		}
		if (s2 == null) {
			return false;
		}
		// The score must be strictly greater than 0.88. Exactly 0.88 is not similar.
		return JARO_WINKLER_DISTANCE.score(s1, s2) > JARO_WINKLER_THRESHOLD;
	}

	/**
	 * 類似文字列の度合い(スコア)を 0~1 で返します
	 * null が渡された場合は0を返します
	 * 
	 * @param s1 文字列１
	 * @param s2 文字列２
	 * @return 類似スコア 0~1 
	 */
	public static float scoreSimilar(String s1, String s2) {
		if (s1 == null) {
			return 0f;
		}
		if (s2 == null) {
			return 0f;
		}
		return JARO_WINKLER_DISTANCE.score(s1, s2);
	}

	/**
	 * 音声表現単位の類似判定(Soundex)<br>
	 * 
	 * @param st1 文字列１
	 * @param st2 文字列２
	 * @param strict 許容距離の算出方法を切り替えるフラッグ(falseでは音声表現の長さ/10+1。trueでは長さ/5+1を基準に長さに応じて変わります)
	 * @param maxSimilarlyWord 類似と判定した時のレーベンシュタイン距離を格納するサイズ1以上の配列
	 * @return true：類似性ありと判断。以下の場合は類似性なしと判断。
	 * 		<ul>
	 * 		<li>nullが渡された場合<br>
	 * 		<li>ASCII印字可能文字以外が含まれる、または空文字の場合<br>
	 * 		<li>音声表現が一致せず、いずれかの語長が3文字以下の場合<br>
	 * 		<li>音声表現同士のレーベンシュタイン距離が許容値を超える場合<br>
	 * 		</ul>
	 */
	public static boolean isSimilarSound(String st1, String st2, boolean strict, int[] maxSimilarlyWord) {
		// null判定

		if (st1 == null) {
			return false;
		}
		if (st2 == null) {
			return false;
		}

		// 日本語混在に対応するために、ASCII外の文字列の場合判定しない
		// input only AlphaNumerical
		if (!st1.matches("^[\\u0020-\\u007E]+$")) {
			return false;
		}
		if (!st2.matches("^[\\u0020-\\u007E]+$")) {
			return false;
		}

		// 音声表現単位(Soundex)
		String soundLetter1 = SOUNDEX.encode(st1);
		String soundLetter2 = SOUNDEX.encode(st2);
		boolean isSame = false;

		// The allowed distance depends on the shorter code. Non-strict: length 4 gives 4/10+1 = 1.
		// Strict: 5 gives 5/5+1-1 = 1, 10 gives 3, and 16 gives 16/5+1+2 = 6.
		int lengthIn = Math.min(soundLetter1.length(), soundLetter2.length());
		// 比較文字の1/10を許容する

		int maxOffset = 0;
		if (strict) {
			// strictオプションの時はその5分の１
			maxOffset = lengthIn / 5 + 1;
			if (lengthIn > 15) { // 15文字を超える場合さらに2文字許容します
				maxOffset += 2;
			} // 5文字の場合は1文字厳しくします
			else if (lengthIn == 5) {
				maxOffset = maxOffset - 1;
			}
		} else {
			maxOffset = lengthIn / 10 + 1;
		}

		// 音声表現が完全一致の場合類似として取扱う
		if (soundLetter1.equals(soundLetter2)) {
			isSame = true;
			// maxSimilarlyWord needs at least one element here. An empty array throws
			// ArrayIndexOutOfBoundsException.
			maxSimilarlyWord[0] = 0;
		}
		else if (st1.length() > 3 && st2.length() > 3) {
			// レーベンシュタイン距離数
			int s1s2Distance = LevenshteinDistance.distance(soundLetter1, soundLetter2);

			if (s1s2Distance <= maxOffset) {
				isSame = true;
				if (maxSimilarlyWord.length > 0) {
					maxSimilarlyWord[0] = s1s2Distance;
				}
			}
		}
		return isSame;
	}

	/**
	 * 文字配列を一繋ぎにする
	 *
	 * @param data 文字
	 * @param separator 区切り文字
	 * @return 連結後の文字列
	 */
	public static String join(Collection<String> data, char separator) {
		return join(data, String.valueOf(separator));
	}

	/**
	 * 文字配列を一繋ぎにする
	 *
	 * @param data 文字
	 * @param separator 区切り文字
	 * @return 結合後の文字列
	 */
	public static String join(Collection<String> data, String separator) {
		if (data == null) {
			// 何もせず抜ける
			return null;
		}
		// 連結対象のdataが0件の時は空文字を返す。
		int size = data.size();
		// A null collection gives null. An empty one gives "".
		if (0 >= size) {
			return "";
		}

		StringBuilder joinedSb = new StringBuilder();

		for (Iterator<String> iterator = data.iterator(); iterator.hasNext();) {
			String name = iterator.next();

			joinedSb.append(name);
			if (iterator.hasNext()) {
				joinedSb.append(separator);
			}
		}
		return joinedSb.toString();
	}

	/**
	 * セパレータ区切りの文字列をそれぞれ分割してリストに格納します
	 * ・NULLセパレータ指定の場合分割せずリストに格納します
	 * ・Empty文字列が含まれた場合は取り除きます
	 * （"," で区切られた 　""　や ","や"1,"　はListには含みません）
	 * 
	 * @param separatedString セパレータ区切りの文字列
	 * @param separator セパレータ
	 * @return セパレータ区切りの文字列を Strnigのリスト
	 */
	public static List<String> splitSeparatedValues(String separatedString, String separator) {
		List<String> modelTypes = new ArrayList<String>();
		//nullは処理しない
		if(separatedString == null) {
			return modelTypes;
		}
		
		// ・セパレータが NULL指定の場合　分割せず格納
		if(separator == null) {
			modelTypes.add(separatedString);
			return modelTypes;
		}

		// separator is a regex. Empty pieces are skipped, so ",a,,b" gives [a, b].
		for (String type : separatedString.split(separator)) {
			if (!type.isEmpty()) { // 空文字以外格納
				modelTypes.add(type);
			}
		}
		
		return modelTypes;		
	}
	
	/**
	 * 半角スペースと，全角スペースと，コントロールコード(タブ、LF、CR含む)を前後から削除
	 * ※ 全角スペースは\sだけでは削除できないので対応
	 * 
	 * @param val 対象文字列
	 * @return String 変換後文字列
	 */
	public static String trimStr(String val){
		if(val == null) {
			return val;
		}

		//先頭の空白を削除
		val = val.replaceAll("^[\\s　]*", "");
		//末尾の空白を削除
		val = val.replaceAll("[\\s　]*$", "");

		return val;
	}
	
	/**
	 * 半角スペースと，全角スペースと，コントロールコード(タブ、LF、CR含む)を前後から削除 &特定文字列を削除<br>
	 * ※ 全角スペースは\sだけでは削除できないので対応
	 * 
	 * @param val 対象文字列
	 * @param delStr 削除したい文字列
	 * @return String 変換後文字列
	 */
	public static String trimStr(String val, String delStr) {
		if (val == null) {
			return val;
		}

		// 先頭の空白を削除
		val = val.replaceAll("^[\\s　]*", "");
		// 末尾の空白を削除
		val = val.replaceAll("[\\s　]*$", "");

		// 文字列削除
		if (delStr != null) {
			// Deletion happens after trimming, so spaces it exposes stay, e.g. ("x ab", "ab")
			// gives "x ".
			val = val.replace(delStr, "");
		}
		return val;
	}

	/**
	 * 文字列の前後から半角スペース、タブ、CR、LFを削除します
	 * 
	 * @param targetString 対象文字列
	 * @return String 変換後文字列
	 */
	public static String trimString(String targetString) {

		if (targetString == null) {
			return targetString;
		}

		// 半角スペースと，コントロールコード(タブ、LF、CR含む)を削除
		Pattern pattern = Pattern.compile("^[ \n\r\t]+|[ \n\r\t]+$");
		Matcher matcher = pattern.matcher(targetString);

		// trim後の文字を返却
		return matcher.replaceAll("");
	}

	/**
	 * 禁則文字を「_」に置き換えます。
	 * 
	 * @param str 対象文字列
	 * @return String 変換後文字列
	 */
	public static String replaceProhibitionCharacter(String str) {
		if (str == null) {
			return str;
		}

		// 禁則文字を置き換え
		String pattern = "[\\\\/:*?\"<>|'\\[\\]]"; // 「\/:*?"<>|[]'」禁則
		Matcher matcher = Pattern.compile(pattern).matcher(str);
		String rtnStr = matcher.replaceAll("_"); // 不正文字を置換

		return rtnStr;
	}

	/**
	 * シート名に禁則文字があるかチェック
	 * 
	 * @param targetStr シート名
	 * @return true:禁則文字あり false:禁則文字なし
	 */
	public static boolean isProhibitionSheetName(String targetStr) {
		if (targetStr == null) {
			return false;
		}

		//禁則文字の定義
		String pattern = "[\\\\/:*?\"<>|'\\[\\]：＊［］／＼？￥]";
		Matcher matcher = Pattern.compile(pattern).matcher(targetStr);

		if (matcher.find()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 対象文字に禁則文字が含まれるものがあればtrue
	 * 
	 * @param targetStr 対象文字
	 * @return boolean true:禁則文字あり false:禁則文字なし
	 */
	public static boolean isProhibitionCharacter(String targetStr) {
		if (targetStr == null) {
			return false;
		}

		//禁則文字の定義
		String pattern = "[\\\\/:*?\"<>|'\\[\\]]";
		Matcher matcher = Pattern.compile(pattern).matcher(targetStr);

		if (matcher.find()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 文字列を指定文字数で切り出します<br>
	 * 
	 * @param org 元文字列
	 * @param length 文字数
	 * @return String 切り出された文字列
	 */
	public static String cutByLength(String org, int length) {
		if (org == null || length < 0) {
			return "";
		}
		// A negative length or null org gives "". No marker is added.
		return length < org.length() ? org.substring(0, length) : org;
	}

	/**
	 * 文字列を指定文字数で切り取って、省略された場合に、末尾に文字を付加します。<br>
	 * 付加する文字は '~' を使用
	 * 
	 * @param org 元文字列
	 * @param length 長さ
	 * @return String 切り出された文字列
	 */
	public static String omitByLength(String org, int length) {
		if (org == null || length < 0) {
			return "";
		}
		// The '~' is added past the limit, so ("abcdef", 3) gives "abc~".
		return length < org.length()
				? org.substring(0, length) + "~" : org;
	}

	/**
	 * nullをそのままnullで返し、そうでない場合はOBJECTのtoString()の結果を返す
	 *
	 * @param obj String
	 * @return String
	 */
	public static String replaceObjectToString(Object obj) {
		String objString = null;
		// NULL処理可能
		if (null != obj) {
			objString = obj.toString();
		}
		return objString;
	}
	
	public static String replaceObjectToEmptyCheckString(Object obj) {		
		// NULL処理可能
		if (null == obj) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * 文字列がnullの場合はnullを返す。 または""の場合もnullを返す<br>
	 * そうでない場合もとの文字列をそのまま返す
	 * 
	 * @param obj 対象
	 * @return String 
	 */
	public static String replaceStringEmptyToNull(String obj) {
		String objString = null;
		// NULL処理可能
		if (obj != null && obj.length() != 0) {
			objString = obj; // 空以外
		}
		return objString;
	}

	/**
	 * 全角英数字を半角(ASCII)に変換します
	 * 
	 * @param string 文字列
	 * @return 変換した文字列
	 */
	public static String zenkakuAlphabetNumberToHankaku(String string) {
		if (string == null) {
			return string;
		}

		StringBuffer sb = new StringBuffer(string);

		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			if (c >= 'ａ' && c <= 'ｚ') {
				sb.setCharAt(i, (char)(c - 'ａ' + 'a'));
			} else if (c >= 'Ａ' && c <= 'Ｚ') {
				sb.setCharAt(i, (char)(c - 'Ａ' + 'A'));
			} else if (c >= '０' && c <= '９') {
				sb.setCharAt(i, (char)(c - '０' + '0'));
			}
		}
		return sb.toString();
	}

	/**
	 * 漢数字を半角に変換 (ex: 二十三→23、十→10)
	 * 
	 * @param value 文字列
	 * @return 変換した文字列
	 */
	public static String kansuujiToHankaku(String value) {
		if (value == null) {
			return value;
		}

		StringBuffer sb = new StringBuffer(value);

		StringBuffer resutl = new StringBuffer("");

		boolean isAlrendyNum = false; // 直前の文字が数字として変換された
		boolean unitFlag = false; // 「十」の後の一の位が未確定

		// The index in this string plus '1' gives the digit, e.g. '三' is at index 2 and gives '3'.
		String kanNum = "一二三四五六七八九";

		for (int i = 0; i < sb.length(); i++) {
			char kansuji = sb.charAt(i);

			switch (kansuji) {
				case '一':
				case '二':
				case '三':
				case '四':
				case '五':
				case '六':
				case '七':
				case '八':
				case '九':
					// Consecutive digits are emitted one by one, so "二三" gives "23".
					resutl.append((char) ('1' + kanNum.indexOf(kansuji)));
					unitFlag = false;
					isAlrendyNum = true;
					break;
				case '十': // 十
					// A leading 十 stands for 1 in the tens place, so "十" begins as "1".
					if (!isAlrendyNum) {
						// 先頭の「十」は十の位の1として扱う
						resutl.append('1');
					}
					unitFlag = true;
					isAlrendyNum = true;
					break;
				default: // それ以外の文字
					// A pending 十 with no units digit gets a 0, e.g. "二十日" gives "20日". Other
					// chars, including 百, pass through.
					if (unitFlag) {
						// 一の位がないまま数字が終了したので０を加える
						resutl.append('0');
					}
					resutl.append(kansuji);
					isAlrendyNum = false;
					unitFlag = false;
					break;
			}
		}

		// The same padding applies at the end of the string, so "十" gives "10".
		if (unitFlag) {
			// 一の位がないまま数字が終了したので０を加える
			resutl.append('0');
		}

		return resutl.toString();
	}

}
