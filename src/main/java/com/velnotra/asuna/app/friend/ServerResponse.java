/*
 * Parses the JSON text returned by the PIN server into a typed Response chosen by
 * InvitationCodeClient.ApiType. create parses the string once and passes the root object to the
 * matching subclass. The base constructor maps result_code to a ResponseResultCode, and each
 * subclass reads its own payload fields only when that code is SUCCESS, otherwise leaving them
 * null or 0. Malformed JSON or an unhandled type gives a null Response, so callers must check for
 * null before calling isSucceeded.
 */
package com.velnotra.asuna.app.friend;

import com.velnotra.asuna.app.common.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバからのレスポンスを扱うクラス
 */
public class ServerResponse {
	/**
	 * JSON keys read from the response bodies.
	 */
	private static final String RES_RESULT_CODE = "result_code";
	private static final String RES_PIN = "pin";
	private static final String RES_ISSUE_INFO = "issue_info";
	private static final String RES_SESSION_ID = "session_id";
	private static final String RES_CONSUME_INFO = "consume_info";
	private static final String RES_CONSUME_COUNT = "consume_count";
	private static final String RES_CONSUME_LIST = "consume_list";
	private static final String RES_CONSUME_REQUESTER_INFO = "consume_requester_info";
	private static final String RES_CONSUME_DATE = "consume_date";

    /**
     * レスポンスコードを表す列挙型です。
     */
	public enum ResponseResultCode {
		SUCCESS(0),
		ERR_CMN_INVALID_PARAMETER(1001),
		ERR_CMN_SERVICE_OUT_OF_DATE(1002),
		ERR_CMN_SESSION_NOT_AVAILABLE(1003),
		ERR_CMN_SESSION_OUT_OF_DATE(1004),
		ERR_CMN_API_NOT_PERMITTED(1005),
		ERR_PIN_NOT_AVALIABLE(2001),
		ERR_PIN_INVALID(2002),
		ERR_PIN_ISSUE_TYPE_INVALID(2003),
		ERR_PIN_CONSUME_TYPE_INVALID(2004),
		ERR_PIN_CONSUME_UPPER_LIMIT(2005),
		ERR_PIN_DELETED(2006),
		ERR_DL_PIN_NOT_SET(3001),
		ERR_DL_CONTENTS_NOT_AVAILABLE(3002),
		ERR_OTHER(99999),
		/**
		 * Returned for any code not listed above; because get(-1) matches it directly, a missing
		 * result_code lands here without the unknown-code log.
		 */
		UNKNOWN_CODE(-1);

		public final int VALUE;

		ResponseResultCode(int value) {
			VALUE = value;
		}

		/**
		 * Names the log entry after the overload that rejected the code, judged by the argument's
		 * type; a null code counts as the String overload.
		 */
		private static final void logE(Object code) {
			boolean isStr = ((code == null) || (code instanceof String));
			final String funcName = "get(" + (isStr ? "String" : "int") + ")";
			MyLog.e(ResponseResultCode.class, funcName, "unknown response code", "code=", code);
		}

        /**
         * コードから対応するenumを得ます
         *
         * @param code レスポンスコードの値を指定します
         * @return 指定したコードに対応する値を返却します。存在しない場合は、UNKNOWN_CODEを返却します。
         */
        public static ResponseResultCode get(int code) {
			// Linear scan over all constants: 2005 returns ERR_PIN_CONSUME_UPPER_LIMIT, while 42
			// matches nothing, is logged and gives UNKNOWN_CODE.
			for (ResponseResultCode c : values()) {
				if (c.VALUE == code) {
					return c;
				}
			}
			logE(code);
			return ResponseResultCode.UNKNOWN_CODE;
		}

        /**
         * コードから対応するenumを得ます
         *
         * @param code レスポンスコードの値を文字列形式で指定します
         * @return 指定したコードに対応する値を返却します。存在しない場合は、UNKNOWN_CODEを返却します。
         */
        public static ResponseResultCode get(String code) {
			if ((code != null) && !code.isEmpty()) {
				try {
					// A numeric string goes to get(int), which does its own logging; a non-numeric
					// string such as "abc" throws, the exception is swallowed, and it falls
					// through to the log below.
					int i = Integer.parseInt(code);
					return get(i);
				} catch (NumberFormatException e) {
				}
			}
			logE(code);
			return ResponseResultCode.UNKNOWN_CODE;
		}
	}

    /**
     * レスポンスを表すクラスの抽象クラスです。
     */
	public static abstract class Response {
        /**
         * サーバからのレスポンスコード
         */
        public final ResponseResultCode RESULT_CODE;

        protected Response(JSONObject responseBody) {
			// optInt falls back to -1 when result_code is missing or cannot be read as a number,
			// which get maps to UNKNOWN_CODE.
			RESULT_CODE = ResponseResultCode.get(responseBody.optInt(RES_RESULT_CODE, -1));
		}

        /**
         * リクエストが成功したかどうかを返却します
         *
         * @return リクエストが成功した場合は true を返却します。
         */
        public boolean isSucceeded() {
			return (RESULT_CODE == ResponseResultCode.SUCCESS);
		}
	}

    /**
     * PIN発行リクエストに対するレスポンスを扱うクラスです。
     */
	public static class IssueResponse extends Response {
        /**
         * 発行されたPIN
         */
        public final String PIN;
        /**
         * PIN発行要求者への依頼文
         */
        public final String ISSUE_INFO;

        public IssueResponse(JSONObject responseBody) {
			super(responseBody);
			// The payload is read only on success; optString gives an empty string, not null, for
			// a missing key, so a null PIN means the call failed.
			if (RESULT_CODE == ResponseResultCode.SUCCESS) {
				PIN = responseBody.optString(RES_PIN);
				ISSUE_INFO = responseBody.optString(RES_ISSUE_INFO);
			} else {
				PIN = null;
				ISSUE_INFO = null;
			}
		}
	}

    /**
     * PIN利用認証リクエストに対するレスポンスを扱うクラスです。
     */
	public static class ConsumeAuthResponse extends Response {
        /**
         * セッションID
         */
        public final String SESSION_ID;
        /**
         * PIN利用要求者への承認依頼文
         */
        public final String CONSUME_INFO;

        public ConsumeAuthResponse(JSONObject responseBody) {
			super(responseBody);
			// Same rule as IssueResponse: SESSION_ID is null only after a failed call, and on
			// success it is the value ServerRequest.create needs for the commit call.
			if (RESULT_CODE == ResponseResultCode.SUCCESS) {
				SESSION_ID = responseBody.optString(RES_SESSION_ID);
				CONSUME_INFO = responseBody.optString(RES_CONSUME_INFO);
			} else {
				SESSION_ID = null;
				CONSUME_INFO = null;
			};
		}
	}

    /**
     * PIN利用確定リクエストに対するレスポンスを扱うクラスです。
     */
	public static class ConsumeCommitResponse extends Response {
		/**
		 * The commit call carries only a result code, so the base fields are all this response
		 * holds.
		 */
		public ConsumeCommitResponse(JSONObject responseBody) {
			super(responseBody);
		}
	}

    /**
     * 利用者の情報
     */
    public static class ConsumerInfo {
		public final String CONSUME_REQUESTER_INFO;
		public final String CONSUME_DATE;

		public ConsumerInfo(JSONObject infoObject) {
			// A null entry, for example a non-object element of consume_list, gives a ConsumerInfo
			// with both fields null instead of being skipped.
			if (infoObject != null) {
				CONSUME_REQUESTER_INFO = infoObject.optString(RES_CONSUME_REQUESTER_INFO);
				CONSUME_DATE = infoObject.optString(RES_CONSUME_DATE);
			} else {
				CONSUME_REQUESTER_INFO = null;
				CONSUME_DATE = null;
			}
		}
	}

    /**
     * PIN利用カウントリクエストに対するレスポンスを扱うクラスです。
     */
	public static class CountResponse extends Response {
        /**
         * 利用者数
         */
        public final int CONSUME_COUNT;
        /**
         * 利用者リスト
         */
        public final List<ConsumerInfo> CONSUME_LIST;

        public CountResponse(JSONObject responseBody) {
			super(responseBody);
			if (RESULT_CODE == ResponseResultCode.SUCCESS) {
				// The count is taken from consume_count as sent, not from the list size, so the
				// two can differ; a missing count reads as 0.
				CONSUME_COUNT = responseBody.optInt(RES_CONSUME_COUNT);
				CONSUME_LIST = new ArrayList<>();

				JSONArray jsonArray = responseBody.optJSONArray(RES_CONSUME_LIST);
				// On success a missing or empty consume_list leaves an empty, non-null list;
				// CONSUME_LIST is null only when the call failed.
				if ((jsonArray != null) && (jsonArray.length() > 0)) {
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						ConsumerInfo info = new ConsumerInfo(jsonArray.optJSONObject(i));
						CONSUME_LIST.add(info);
					}
				}
			} else {
				CONSUME_COUNT = 0;
				CONSUME_LIST = null;
			}
		}
	}

    /**
     * レスポンスのJSON文字列を解析するためのファクトリメソッドです。
     *
     * @param apiType パースするレスポンスの種類を指定します
     * @param jsonStr パースする JSON 文字列を指定します
     * @return レスポンスオブジェクトを解析した結果を返却します。
     */
    public static Response create(InvitationCodeClient.ApiType apiType, String jsonStr) {
		Response r = null;

		JSONObject root;
		try {
			// Malformed JSON throws here, and null is returned before any dispatch on the API
			// type.
			root = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return r;
		}

		switch (apiType) {
		case ISSUE:
			r = new IssueResponse(root);
			break;
		case CONSUME_AUTH:
			r = new ConsumeAuthResponse(root);
			break;
		case CONSUME_COMMIT:
			r = new ConsumeCommitResponse(root);
			break;
		case COUNT:
			r = new CountResponse(root);
			break;
		default:
			r = null;
		}

		return r;
	}

}
