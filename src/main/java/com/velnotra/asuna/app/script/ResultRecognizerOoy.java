/*
 * Maps recognized-utterance and morning-info enum values to fixed string keys through two
 * independent static methods that share no state and can be called in any order. Each method
 * starts from an empty string and overwrites it only when the input matches a known constant. A
 * null or unmatched input therefore returns "" rather than null, so callers get one consistent "no
 * key" result.
 */
package com.velnotra.asuna.app.script;

import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceMorningInfo;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceUtterance;

public class ResultRecognizerOoy {

	/**
	 * Each case assigns "result_" followed by the constant's own name; for example, HOT yields
	 * "result_HOT" and I_AM_HOME yields "result_I_AM_HOME". The mapping is written out case by
	 * case rather than built from name(). A constant that exists in OoyKeySentenceUtterance but
	 * has no case here falls through to default and returns "" until a matching case is added.
	 */
	public static String resultRecognizerOoy(OoyKeySentenceUtterance ooyKey) {
		String key = "";

		// This guard must stay ahead of the switch, because switching on a null enum reference
		// throws NullPointerException in Java.
		if(null == ooyKey) return key;

		switch(ooyKey) {
		case ASUNA:
			key = "result_ASUNA";
			break;
		case A_HAPPY_NEW_YEAR:
			key = "result_A_HAPPY_NEW_YEAR";
			break;
		case BUY_CLOTHES:
			key = "result_BUY_CLOTHES";
			break;
		case CHANGE_CLOTHES:
			key = "result_CHANGE_CLOTHES";
			break;
		case CHANGE_SETTING:
			key = "result_CHANGE_SETTING";
			break;
		case COLD:
			key = "result_COLD";
			break;
		case CONFIRM_ALARM:
			key = "result_CONFIRM_ALARM";
			break;
		case DANCE:
			key = "result_DANCE";
			break;
		case FORGET_ANYTHING:
			key = "result_FORGET_ANYTHING";
			break;
		case FORTUNE_TELLING:
			key = "result_FORTUNE_TELLING";
			break;
		case GARBAGE:
			key = "result_GARBAGE";
			break;
		case GOOD_EVENING:
			key = "result_GOOD_EVENING";
			break;
		case GOOD_MORNING:
			key = "result_GOOD_MORNING";
			break;
		case GOOD_NIGHT:
			key = "result_GOOD_NIGHT";
			break;
		case HELLO:
			key = "result_HELLO";
			break;
		case HELP:
			key = "result_HELP";
			break;
		case HOT:
			key = "result_HOT";
			break;
		case HOW_OLD:
			key = "result_HOW_OLD";
			break;
		case I_AM_GOING:
			key = "result_I_AM_GOING";
			break;
		case I_AM_HOME:
			key = "result_I_AM_HOME";
			break;
		case KONBAN_HARUKASU:
			key = "result_KONBAN_HARUKASU";
			break;
		case KONNICHIHA:
			key = "result_KONNICHIHA";
			break;
		case KONNICHI_HARUKASU:
			key = "result_KONNICHI_HARUKASU";
			break;
		case MARRY_ME:
			key = "result_MARRY_ME";
			break;
		case MERRY_CHRISTMAS:
			key = "result_MERRY_CHRISTMAS";
			break;
		case NOT_SET_TOMORROW:
			key = "result_NOT_SET_TOMORROW";
			break;
		case LIGHT_SEXY:
			key = "result_LIGHT_SEXY";
			break;
		case SELF_INTRODUCE:
			key = "result_SELF_INTRODUCE";
			break;
		case SING:
			key = "result_SING";
			break;
		case SLEEPING:
			key = "result_SLEEPING";
			break;
		case SORRY:
			key = "result_SORRY";
			break;
		case STAY_WITH_YOU_TONIGHT:
			key = "result_STAY_WITH_YOU_TONIGHT";
			break;
		case TALK_TO_ME:
			key = "result_TALK_TO_ME";
			break;
		case AIZUTI:
			key = "result_AIZUTI";
			break;
		case BATH:
			key = "result_BATH";
			break;
		case ASUNA_BIRTHDAY:
			key = "result_ASUNA_BIRTHDAY";
			break;
		case BYEBYE:
			key = "result_BYEBYE";
			break;
		case CANCEL:
			key = "result_CANCEL";
			break;
		case COMFORT:
			key = "result_COMFORT";
			break;
		case DO_NOT_UNDERSTAND:
			key = "result_DO_NOT_UNDERSTAND";
			break;
		case DO_YOUR_BEST:
			key = "result_DO_YOUR_BEST";
			break;
		case FOOL_SENTENCE:
			key = "result_FOOL_SENTENCE";
			break;
		case YOROSHIKU:
			key = "result_YOROSHIKU";
			break;
		case POSITIVE_TALK:
			key = "result_POSITIVE_TALK";
			break;
		case NEUTRAL_TALK:
			key = "result_NEUTRAL_TALK";
			break;
		case NEGATIVE_TALK:
			key = "result_NEGATIVE_TALK";
			break;
		case HIMA:
			key = "result_HIMA";
			break;
		case SENSITIVE_QUESTION:
			key = "result_SENSITIVE_QUESTION";
			break;
		case HOW_ARE_YOU:
			key = "result_HOW_ARE_YOU";
			break;
		case HUNGRY:
			key = "result_HUNGRY";
			break;
		case LIKE:
			key = "result_LIKE";
			break;
		case LOCATION:
			key = "result_LOCATION";
			break;
		case LOVE:
			key = "result_LOVE";
			break;
		case META:
			key = "result_META";
			break;
		case NO_FUNCTION:
			key = "result_NO_FUNCTION";
			break;
		case PLAY:
			key = "result_PLAY";
			break;
		case PRAISE_ASUNA:
			key = "result_PRAISE_ASUNA";
			break;
		case SAO:
			key = "result_SAO";
			break;
		case SAY_AGAIN:
			key = "result_SAY_AGAIN";
			break;
		case I_AM_SICK:
			key = "result_I_AM_SICK";
			break;
		case SMILE:
			key = "result_SMILE";
			break;
		case TAKE_CARE:
			key = "result_TAKE_CARE";
			break;
		case THANK_YOU:
			key = "result_THANK_YOU";
			break;
		case I_AM_TIRED:
			key = "result_I_AM_TIRED";
			break;
		case TODAYS_EVENT:
			key = "result_TODAYS_EVENT";
			break;
		case USER_BIRTHDAY:
			key = "result_USER_BIRTHDAY";
			break;
		case UNDERSTAND:
			key = "result_UNDERSTAND";
			break;
		case CALL_USER_NAME:
			key = "result_CALL_USER_NAME";
			break;
		case UNINSTALL:
			key = "result_UNINSTALL";
			break;
		case WAIT:
			key = "result_WAIT";
			break;
		case WHAT_ARE_YOU_DOING:
			key = "result_WHAT_ARE_YOU_DOING";
			break;
		case WEATHER_TODAY:
			key = "result_WEATHER_TODAY";
			break;
		case WEATHER_TOMORROW:
			key = "result_WEATHER_TOMORROW";
			break;
		case SLEEPLESS:
			key = "result_SLEEPLESS";
			break;
		// Unlisted constants end up here, leaving key at its initial empty string.
		default:
			break;
		}
		return key;
	}

	/**
	 * The chain compares the argument by identity with five constants, and enum constants are
	 * singletons, so == is a valid test. These keys use the "morning_info_" prefix and do not echo
	 * the constant names (FORGET_ANYTHING gives "morning_info_wasuremono"), so each string has to
	 * be kept exactly as written. Any other constant returns "".
	 */
	public static String resultMorningInfo(OoyKeySentenceMorningInfo morningInfo) {
		String key = "";

		// Unlike the switch above, none of the == comparisons below would throw on null; without
		// this return, null would still fall through every branch and yield "". The early return
		// only skips the comparisons.
		if(null == morningInfo) return key;

		// Keeping the constant on the left makes each comparison read the same way as the null
		// check above.
		if (OoyKeySentenceMorningInfo.WEATHER == morningInfo) {
			key = "morning_info_wather";
		}
		else if(OoyKeySentenceMorningInfo.SCHEDULE == morningInfo){
			key = "morning_info_schedule";
		}
		else if(OoyKeySentenceMorningInfo.FORGET_ANYTHING == morningInfo){
			key = "morning_info_wasuremono";
		}
		else if(OoyKeySentenceMorningInfo.GARBAGE == morningInfo){
			key = "morning_info_garbage";
		}
		else if(OoyKeySentenceMorningInfo.FORTUNE_TELLING == morningInfo){
			key = "morning_info_uranai";
		}
		return key;
	}
}
