/*
 * Builds the URL and form-style body for each of four PIN server calls, chosen by an
 * InvitationCodeClient.ApiType, and wraps them in a Request. create picks the endpoint with
 * getApiUrl, checks the inputs that call needs, and hands off to a per-call body builder. Each
 * builder feeds KeyValue pairs to getRequestBody, which joins them as key=value pairs separated by
 * &. The issue and consume-auth calls also need a requester ID, a SHA-1 hex digest of the device's
 * first Google account name, so they give no Request when no such account exists.
 */
package com.velnotra.asuna.app.friend;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.MyLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * サーバに対するリクエストを扱うクラス
 */
public class ServerRequest {
	private static final String URL_SERVER_PRODUCTION = "https://gw.mora.jp/kgw/";
	private static final String URL_SERVER_STAGING = "https://stg-gw.mora.jp/kgw/";
	private static final String API_PIN_ISSUE = "pin_issue.php";
	private static final String API_PIN_CONSUME_AUTH = "pin_consume_auth.php";
	private static final String API_PIN_CONSUME_COMMIT = "pin_consume_commit.php";
	private static final String API_PIN_COUNT_CONSUME = "pin_count_consume.php";
	/**
	 * Form field names used in request bodies; the FIXED_REQ_ values below go out as client
	 * credentials with every call except the commit call, which sends only a session ID.
	 */
	private static final String REQ_CLIENT_CODE = "client_code";
	private static final String REQ_CLIENT_AUTH_KEY = "client_auth_key";
	private static final String REQ_SERVICE_CODE = "service_code";
	private static final String REQ_REQUESTER_OS_INFO = "requester_os_info";
	private static final String REQ_ISSUE_REQUESTER_ID = "issue_requester_id";
	private static final String REQ_ISSUE_REQUESTER_INFO = "issue_requester_info";
	private static final String REQ_ISSUE_TYPE = "issue_type";
	private static final String REQ_ISSUE_CHECK_TYPE = "issue_check_type";
	private static final String REQ_CONSUME_CHECK_TYPE = "consume_check_type";
	private static final String REQ_PIN = "pin";
	private static final String REQ_CONSUME_REQUESTER_ID = "consume_requester_id";
	private static final String REQ_CONSUME_REQUESTER_INFO = "consume_requester_info";
	private static final String REQ_SESSION_ID = "session_id";
	private static final String REQ_COUNT_TYPE = "count_type";
	private static final String FIXED_REQ_CLIENT_CODE = "YOUR_CLIENT_CODE";
	private static final String FIXED_REQ_CLIENT_AUTH_KEY = "YOUR_CLIENT_AUTH_KEY";
	private static final String FIXED_REQ_SERVICE_CODE = "YOUR_SERVICE_CODE";

	/**
	 * リクエストを表すクラス
	 */
	public static class Request {
		/**
		 * Both values are fixed at construction; for the four handled call types create always
		 * pairs a non-null URL with the body built for that call.
		 */
		public final String URL;
		public final String BODY;

		public Request(String url, String body) {
			URL = url;
			BODY = body;
		}
	}

	/**
	 * One form field; a blank key or a null value leaves both parts null, and such a pair is
	 * logged and skipped when appended, so the field drops out of the body instead of failing the
	 * request.
	 */
	private static class KeyValue {
		private final String KEY;
		private final String VALUE;

		public KeyValue(String key, Object value) {
			if (!isNullOrEmpty(key) && (value != null)) {
				KEY = key;
				// String.valueOf lets the numeric type flags, such as issue_type 0, be stored as
				// the text "0".
				VALUE = String.valueOf(value);
			} else {
				KEY = null;
				VALUE = null;
				MyLog.e(getClass(), "ctor", "invalid argument", "key=", key, " | value=", value);
			}
		}

		public boolean isValid() {
			return (KEY != null) && (VALUE != null);
		}

		@Override
		public String toString() {
			return isValid() ? String.valueOf(KEY) + "=" + String.valueOf(VALUE) : null;
		}

		public StringBuilder appendTo(StringBuilder sb) {
			if (!isValid()) {
				MyLog.e(getClass(), "appendTo", "not initialized successfully");
			} else {
				// The separator goes before every pair except the first, so appending a=1 then b=2
				// gives a=1&b=2; because the check uses the builder's length, a skipped invalid
				// first pair leaves no leading &.
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(KEY);
				sb.append("=");
				sb.append(VALUE);
			}
			return sb;
		}
	}

	/**
	 * The base is the string resource invitation_base_url. An ApiType without a case here yields a null URL.
	 */
	private static String getApiUrl(InvitationCodeClient.ApiType api) {
		String url = MyApplication.getContext().getString(R.string.invitation_base_url);

		// Each case appends one endpoint path to the base, so for ISSUE the result is the base
		// followed by pin_issue.php.
		switch (api) {
		case ISSUE:
			url += API_PIN_ISSUE;
			break;
		case CONSUME_AUTH:
			url += API_PIN_CONSUME_AUTH;
			break;
		case CONSUME_COMMIT:
			url += API_PIN_CONSUME_COMMIT;
			break;
		case COUNT:
			url += API_PIN_COUNT_CONSUME;
			break;
		default:
			url = null;
		}

		return url;
	}

	private static String getRequestBody(KeyValue... params) {
		String body = null;

		// Null or empty params give a null body after logging; otherwise pairs append themselves
		// in argument order, which fixes the field order of the body.
		if ((params != null) && (params.length > 0)) {
			StringBuilder sb = new StringBuilder();
			for (KeyValue p : params) {
				p.appendTo(sb);
			}
			body = sb.toString();
		} else {
			MyLog.e(ServerRequest.class, "getRequestBody", "invalid argument", "params=", params);
		}

		return body;
	}

	// pin_issue.php
	private static String getIssueApiRequestBody(String requesterId, String requesterInfo) {
		// The type and check fields in these builders are sent as fixed numeric constants, and OS
		// info is always the last field.
		String body =	getRequestBody(
							new KeyValue(REQ_CLIENT_CODE, FIXED_REQ_CLIENT_CODE),
							new KeyValue(REQ_CLIENT_AUTH_KEY, FIXED_REQ_CLIENT_AUTH_KEY),
							new KeyValue(REQ_SERVICE_CODE, FIXED_REQ_SERVICE_CODE),
							new KeyValue(REQ_ISSUE_REQUESTER_ID, requesterId),
							new KeyValue(REQ_ISSUE_REQUESTER_INFO, requesterInfo),
							new KeyValue(REQ_ISSUE_TYPE, 0),
							new KeyValue(REQ_REQUESTER_OS_INFO, getRequesterOsInfo())
						);
		return body;
	}

	// pin_consume_auth.php
	private static String getConsumeAuthApiRequestBody(String requesterId, String requesterInfo, String pin) {
		String body =	getRequestBody(
							new KeyValue(REQ_CLIENT_CODE, FIXED_REQ_CLIENT_CODE),
							new KeyValue(REQ_CLIENT_AUTH_KEY, FIXED_REQ_CLIENT_AUTH_KEY),
							new KeyValue(REQ_SERVICE_CODE, FIXED_REQ_SERVICE_CODE),
							new KeyValue(REQ_PIN, pin),
							new KeyValue(REQ_CONSUME_REQUESTER_ID, requesterId),
							new KeyValue(REQ_CONSUME_REQUESTER_INFO, requesterInfo),
							new KeyValue(REQ_ISSUE_CHECK_TYPE, 2),
							new KeyValue(REQ_CONSUME_CHECK_TYPE, 0),
							new KeyValue(REQ_REQUESTER_OS_INFO, getRequesterOsInfo())
						);
		return body;
	}

	// pin_consume_commit.php
	private static String getConsumeCommitApiRequestBody(String sessionId) {
		// No client credentials are sent here; the session ID returned by the consume-auth call is
		// the only field.
		String body =	getRequestBody(
							new KeyValue(REQ_SESSION_ID, sessionId)
						);
		return body;
	}

	// pin_count_consume.php
	private static String getCountApiRequestBody(String pin) {
		String body =	getRequestBody(
							new KeyValue(REQ_CLIENT_CODE, FIXED_REQ_CLIENT_CODE),
							new KeyValue(REQ_CLIENT_AUTH_KEY, FIXED_REQ_CLIENT_AUTH_KEY),
							new KeyValue(REQ_SERVICE_CODE, FIXED_REQ_SERVICE_CODE),
							new KeyValue(REQ_PIN, pin),
							new KeyValue(REQ_COUNT_TYPE, 1),
							new KeyValue(REQ_REQUESTER_OS_INFO, getRequesterOsInfo())
						);
		return body;
	}

	/**
	 * Returns the name of the first account of type com.google in the order AccountManager lists
	 * them, or null if there is none; hasGoogleAccount and getRequesterId both rest on this
	 * lookup.
	 */
	static public String getGoogleAccount(Context context) {
		String account = null;

		AccountManager am = AccountManager.get(context);
		Account[] ac = am.getAccounts();

		for (Account a : ac) {
		    if (a.type.equals("com.google")) {
		    	account = a.name;
		    	break;
		    }
		}

		return account;
	}

	static public boolean hasGoogleAccount(Context context) {
		return getGoogleAccount(context) != null;
	}

	/**
	 * Each of the 20 SHA-1 digest bytes becomes two lowercase hex digits, giving a 40-character
	 * ID. The result is null when there is no Google account or SHA-1 is unavailable, and create
	 * then returns null for the issue and consume-auth calls.
	 */
	private static String getRequesterId(Context context) {
		String r = null;
		String account = getGoogleAccount(context);

		if (account != null) {
			byte[] bytes;
			try {
				MessageDigest digest = MessageDigest.getInstance("SHA-1");
				digest.update(account.getBytes());
				bytes = digest.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return r;
			}

			StringBuffer digestStringBuffer = new StringBuffer();
			for(byte d : bytes){
				// Without the mask, a negative byte such as -1 would be sign-extended; masked, it
				// becomes 255 and prints as ff.
				digestStringBuffer.append( String.format ("%02x", d & 0xff) );//８ビット以外を消す
			}
			r = digestStringBuffer.toString();
		}

		return r;
	}

	private static String getRequesterOsInfo() {
		// Sent by the issue, consume-auth and count calls, built from the platform release string.
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * リクエストクラスを生成します
	 *
	 * @param context コンテキストを指定します
	 * @param apiType APIの種類を指定します
	 * @param requesterInfo 要求者の情報を指定します
	 * @param pin PINを指定します
	 * @param sessionId セッションIDを指定します
	 * @return 生成したリクエストを返却します。生成できない場合は null を返却します。
	 */
	public static Request create(Context context, InvitationCodeClient.ApiType apiType, String requesterInfo, String pin, String sessionId) {
		Request r = null;
		// The URL is computed before any input check; it is null only for an unhandled type, and
		// the default case turns that into a null Request anyway.
		String url = getApiUrl(apiType);

		// Each case checks only the inputs its call uses; requesterInfo is never checked, so a
		// null value is simply dropped from the body by KeyValue.
		switch (apiType) {
		case ISSUE: {
			String requesterId = getRequesterId(context);
			if(requesterId != null) {
				String body = getIssueApiRequestBody(requesterId, requesterInfo);
				r = new Request(url, body);
			}
			break;
		}
		case CONSUME_AUTH:
			// The PIN check comes before getRequesterId, so the account lookup and hashing are
			// skipped when no PIN was given.
			if (!isNullOrEmpty(pin)) {
				String requesterId = getRequesterId(context);
				if(requesterId != null) {
					String body = getConsumeAuthApiRequestBody(requesterId, requesterInfo, pin);
					r = new Request(url, body);
				}
			}
			break;
		case CONSUME_COMMIT:
			if (!isNullOrEmpty(sessionId)) {
				String body = getConsumeCommitApiRequestBody(sessionId);
				r = new Request(url, body);
			}
			break;
		case COUNT:
			if (!isNullOrEmpty(pin)) {
				String body = getCountApiRequestBody(pin);
				r = new Request(url, body);
			}
			break;
		default:
			r = null;
		}

		return r;
	}

	private static boolean isNullOrEmpty(String s) {
		return ((s == null) || s.isEmpty());
	}
}
