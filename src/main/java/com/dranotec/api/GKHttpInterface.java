/*
 * Wraps each server endpoint in a static method that fills a path template, signs a parameter map
 * and starts an asynchronous GET for reads or POST for writes. The reply comes back later on an
 * anonymous MyAsyncHttpResponseHandler. Its onSuccess logs the body and hands it to checkResponse,
 * which parses the JSON into a Map or an ArrayList. Its onFailure hands the status code, body and
 * throwable to checkError. Calls share no state: each one builds its own map, request parameters
 * and ObjectMapper, so they may be issued in any order.
 */
package com.dranotec.api;

import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Static entry points for the REST API. Each call collects its query or form values in a map and
 * passes the map through Utility.getSignParams. It then sends a GET or POST through GKRestClient
 * and returns what GKRestClient returns. Every success body is routed to checkResponse and every
 * failure to checkError, so a GKJsonResponseHandler only ever sees one onResponse(code, data,
 * throwable) callback. Codes of 9999996 and up are produced locally: 9999996 for a failed URL
 * encoding, 9999997 for a body that could not be parsed, and 9999998 for the raw-string error
 * path.
 */
public class GKHttpInterface {
	/**
	 * Paths are handed to GKRestClient as written. Where a path has %s slots, String.format fills
	 * them with the ids in decimal, so ENTITY with eid 42 becomes "entity/42/", and LIKE with eid
	 * 42 and 1 becomes "entity/42/like/1/".
	 */
	private static final String NEWS = "entity/";
	private static final String SELECTION = "selection/";
	private static final String POPULAR = "popular/";
	private static final String FEED = "feed/";
	private static final String MESSAGE = "message/";
	private static final String LIKE = "entity/%s/like/%s/";
	private static final String POKE = "entity/note/%s/poke/%s/";
	private static final String FOLLOW = "user/%s/follow/%s/";
	private static final String ADD_NOTE = "entity/%s/add/note/";
	private static final String UPDATE_NOTE = "entity/note/%s/update/";
	private static final String DEL_NOTE = "entity/note/%s/del/";
	private static final String REPORT_ENTITY = "entity/%s/report/";
	private static final String ADD_COMMENT = "entity/note/%s/add/comment/";
	private static final String DEL_COMMENT = "entity/note/%s/comment/%s/del/";
	private static final String REPORT_NOTE = "entity/note/%s/report/";
	private static final String UPDATE_PROFILE = "user/update/";
	private static final String LOGIN = "login/";
	private static final String LOGIN_WEIBO = "sina/login/";
	private static final String LOGIN_TAOBAO = "taobao/login/";
	private static final String REGISTER = "register/";
	private static final String REGISTER_WEIBO = "sina/register/";
	private static final String REGISTER_TAOBAO = "taobao/register/";
	private static final String LOGOUT = "logout/";
	private static final String BIND_WEIBO = "sina/bind/";
	private static final String BIND_TAOBAO = "taobao/bind/";
	private static final String UNBIND_WEIBO = "sina/unbind/";
	private static final String UNBIND_TAOBAO = "taobao/unbind/";
	private static final String USER = "user/%s/";
	private static final String USER_NOTE = "user/%s/entity/note/";
	private static final String USER_LIKED = "user/%s/like/";
	private static final String USER_TAG = "user/%s/tag";
	private static final String USER_TAG_ENTITY = "user/%s/tag/%s/";
	private static final String SOCIAL_LIST = "user/%s/%s";
	private static final String CATEGORY_ENTITY = "category/%s/entity/";
	private static final String CATEGORY_NOTE = "category/%s/entity/note/";
	private static final String CATEGORY_USER_LIKE = "category/%s/user/%s/like/";
	private static final String ENTITY = "entity/%s/";
	private static final String ENTITY_NOTE = "entity/note/%s/";
	private static final String SEARCH = "entity/search/";
	private static final String GUESS = "entity/guess";
	private static final String CATEGORY_STAT = "category/%s/stat/";
	private static final String CATAGORY = "category";
	private static final String HOME = "homepage";
	
	/**
	 * Searches with q, type, count and offset as query values. The signature is computed over the
	 * raw q, and the encoded q is swapped in afterwards.
	 */
	public static String getSearch(String type, String q, int offset, int count,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("q", q);
		paramMap.put("type", type);
		paramMap.put("count", count + "");
		paramMap.put("offset", offset + "");
		// getSignParams runs while q is still unencoded, so whatever signing value it adds is
		// derived from the text exactly as the caller passed it.
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		try {
            // Removing and re-adding replaces the raw text with its form-encoded UTF-8 form; for
            // example "a b&c" becomes "a+b%26c". Only the value sent changes, not the signed
            // input.
            params.remove("q");
            q =  URLEncoder.encode(q,"UTF-8");
            params.put("q", q);
        } catch (UnsupportedEncodingException e) {
        	 // UTF-8 is a charset every Java platform must support, so this branch is not expected
        	 // to run. If it did, the catch does not return: the GET below is still sent, without
        	 // q because the remove has already happened, and the handler may then hear a second
        	 // callback from that request.
        	 block.onResponse(9999996, null, e);
        }
		return GKRestClient.instance().get(SEARCH, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						// The body is logged before parsing, so it is recorded even when
						// checkResponse then reports a parse error.
						LOG.v("dranotec.api", String.format("response:%s", res));
						// The HTTP status in code is dropped here; checkResponse reports 200 for
						// any body it can parse, so a 201 reply reaches the handler as 200.
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						// The failure keeps its own status code and throwable, and checkError
						// tries to read the error body as a JSON object for the handler.
						checkError(code, s, throwable, block);
					}
				});
	}
	
	/**
	 * Adds no query values of its own, so the empty map carries only what getSignParams puts into
	 * it.
	 */
	public static String getHome(final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(HOME, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}
	
	/**
	 * Like getHome, sends only the signing values, here to the "category" path.
	 */
	public static String getCatagory(final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(CATAGORY, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * A cid of 0 is left out of the query rather than sent as "0". For example cid 0 with count 10
	 * sends only count=10 plus the signing values, while cid 7 also adds cid=7.
	 */
	public static String getGuess(long cid, int count,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		if(cid != 0){
			paramMap.put("cid", cid + "");
		}
		paramMap.put("count", count + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(GUESS, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}
	
	/**
	 * The category id goes into the path rather than the query: cid 3 gives "category/3/stat/",
	 * and the map stays empty apart from signing values.
	 */
	public static String getCatagoryStat(long cid, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(CATEGORY_STAT, cid);
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Paging and ordering travel as strings: reverse true becomes "1" and false "0", and count 30
	 * with offset 60 become "30" and "60".
	 */
	public static String getCatagoryEntity(long cid, String sort, boolean reverse,
			int count, int offset, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(CATEGORY_ENTITY, cid);
		paramMap.put("sort", sort);
		paramMap.put("reverse", (reverse?"1":"0"));
		paramMap.put("count", count + "");
		paramMap.put("offset", offset + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Same query values as getCatagoryEntity, sent to the notes path of the category, e.g. cid 3
	 * gives "category/3/entity/note/".
	 */
	public static String getCatagoryNote(long cid, String sort, boolean reverse,
			int count, int offset, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(CATEGORY_NOTE, cid);
		paramMap.put("sort", sort);
		paramMap.put("reverse", (reverse?"1":"0"));
		paramMap.put("count", count + "");
		paramMap.put("offset", offset + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Both ids go into the path in order, so cid 3 and uid 8 give "category/3/user/8/like/". The
	 * query values are built the same way as in the other category lists.
	 */
	public static String getCatagoryUserLike(long cid, long uid, String sort,
			boolean reverse, int count, int offset,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(CATEGORY_USER_LIKE, cid, uid);
		paramMap.put("sort", sort);
		paramMap.put("reverse", (reverse?"1":"0"));
		paramMap.put("count", count + "");
		paramMap.put("offset", offset + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Chooses one of the three category paths from type and then builds the same sort, reverse,
	 * count and offset values as the single-path methods. uid is used only for "userlike".
	 */
	public static String getCatagoryEntity(String type, long cid, long uid,
			String sort, boolean reverse, int count, int offset,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = null;
		// Comparing against the literal means a null type does not throw. A null or any other type
		// matches no branch and leaves url as null when it is passed to get.
		if("entity".equals(type))
			url = String.format(CATEGORY_ENTITY, cid);
		else if("note".equals(type)){
			url = String.format(CATEGORY_NOTE, cid);
		}
		else if("userlike".equals(type)){
			url = String.format(CATEGORY_USER_LIKE, cid, uid);
		}
			
		paramMap.put("sort", sort);
		paramMap.put("reverse", (reverse?"1":"0"));
		paramMap.put("count", count + "");
		paramMap.put("offset", offset + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Fetches one item by id in the path: eid 42 gives "entity/42/", and there are no query values
	 * beyond the signing ones.
	 */
	public static String getEntity(long eid, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(ENTITY, eid);
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Note id in the path, e.g. nid 5 gives "entity/note/5/".
	 */
	public static String getEntityNote(long nid, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(ENTITY_NOTE, nid);
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * User id in the path, e.g. uid 8 gives "user/8/".
	 */
	public static String getUser(long uid, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(USER, uid);
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Pages by timestamp and count rather than offset; both are sent as decimal strings, e.g.
	 * timestamp 1400000000 becomes "1400000000".
	 */
	public static String getUserNote(long uid, long timestamp, int count,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(USER_NOTE, uid);
		paramMap.put("timestamp", timestamp + "");
		paramMap.put("count", count + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Same timestamp and count paging as getUserNote, against the user's like path, e.g. uid 8
	 * gives "user/8/like/".
	 */
	public static String getUserLiked(long uid, long timestamp, int count,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(USER_LIKED, uid);
		paramMap.put("timestamp", timestamp + "");
		paramMap.put("count", count + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Same paging values, sent to "user/8/tag" for uid 8; this template has no trailing slash.
	 */
	public static String getUserTag(long uid, long timestamp, int count,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(USER_TAG, uid);
		paramMap.put("timestamp", timestamp + "");
		paramMap.put("count", count + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * The tag becomes a path segment, so it is encoded first; no query values are added beyond
	 * signing.
	 */
	public static String getUserTagEntity(long uid, String tag,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = null;
		try {
			// URLEncoder form-encodes the tag, so uid 7 with tag "a b" gives "user/7/tag/a+b/".
			url = String.format(USER_TAG_ENTITY, uid,
					URLEncoder.encode(tag, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// As in getSearch, this branch is not expected to run because UTF-8 is always
			// available. If it did, execution continues and url is still null when passed to get.
			block.onResponse(9999996, null, e);
		}
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * relation is inserted into the path as given, without encoding, and with no trailing slash:
	 * uid 5 and relation "x" give "user/5/x".
	 */
	public static String getSocialList(long uid, String relation, int offset,
			int count, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(SOCIAL_LIST, uid, relation);
		paramMap.put("offset", offset + "");
		paramMap.put("count", count + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * rcat is an int here and goes into the query with timestamp and count to the fixed SELECTION
	 * path.
	 */
	public static String getSelection(int rcat, long timestamp, int count,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("timestamp", timestamp + "");
		paramMap.put("count", count + "");
		paramMap.put("rcat", rcat + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(SELECTION, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Same three query values as getSelection but with rcat as a long, sent to NEWS, which is the
	 * bare "entity/" path.
	 */
	public static String getNews(long rcat, long timestamp, int count,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("timestamp", timestamp + "");
		paramMap.put("count", count + "");
		paramMap.put("rcat", rcat + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(NEWS, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Appending "" turns a null scale into the text "null" before signing, rather than leaving a
	 * null in the map.
	 */
	public static String getPopular_(String scale,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("scale", scale + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(POPULAR, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Unlike getPopular_, scale and type are put in as given, so a null stays null in the map
	 * handed to getSignParams.
	 */
	public static String getFeed(String scale, String type, long timestamp,
			int count, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("scale", scale);
		paramMap.put("type", type);
		paramMap.put("timestamp", timestamp + "");
		paramMap.put("count", count + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(FEED, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Pages messages by timestamp and count on the fixed MESSAGE path.
	 */
	public static String getMessage(long timestamp, int count,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("timestamp", timestamp + "");
		paramMap.put("count", count + "");
		RequestParams params = new RequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().get(MESSAGE, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * The boolean becomes the last path segment: eid 42 with like true posts to
	 * "entity/42/like/1/", and false posts to ".../like/0/".
	 */
	public static String like(long eid, boolean like,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(LIKE, eid, like ? 1 : 0);
		// POST calls wrap the signed map in MyRequestParams, while the GET calls above use
		// RequestParams directly.
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);

					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Same 1/0 path flag as like: nid 5 with poke true posts to "entity/note/5/poke/1/".
	 */
	public static String poke(long nid, boolean poke,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(POKE, nid, poke ? 1 : 0);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);

					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * The flag is inverted into the path: isFollowing true with uid 9 posts to "user/9/follow/0/",
	 * and false posts to "user/9/follow/1/".
	 */
	public static String follow(long uid, boolean isFollowing,
			final GKJsonResponseHandler block) {
		// 1 requests following, 0 requests unfollowing
		String url = String.format(FOLLOW, uid, isFollowing ? 0 : 1);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(new HashMap<String, String>()));
		return GKRestClient.instance().post(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						// Prints the body to standard output in addition to LOG, before parsing.
						System.out.println(String.format("res:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
						// Runs after checkError, so the handler has already been called by the
						// time the body is printed.
						System.out.println(String.format("s:%s", s));
					}
				});
	}

	/**
	 * The note text travels as the "note" value in the signed POST parameters; the entity id goes
	 * in the path.
	 */
	public static String addNote(long eid, String text,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("note", text);
		String url = String.format(ADD_NOTE, eid);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Same "note" value as addNote, but the path names the note being replaced, e.g. nid 5 gives
	 * "entity/note/5/update/".
	 */
	public static String updateNote(long nid, String text,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("note", text);
		String url = String.format(UPDATE_NOTE, nid);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * The note id in the path is the whole request; the POST carries only signing values.
	 */
	public static String delNote(long nid, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(DEL_NOTE, nid);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * The caller's text goes as "comment", and the entity id goes in the path.
	 */
	public static String reportEntity(long eid, String comment,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("comment", comment);
		String url = String.format(REPORT_ENTITY, eid);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Both reply ids are optional. An id of 0 is omitted, so a top-level comment sends only
	 * "comment", and a reply with ids 11 and 8 also sends reply_to_comment=11 and reply_to_user=8.
	 */
	public static String addComment(long nid, long repleyCommentId, long repleyUserId,
			String content, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		if(repleyCommentId != 0){
			paramMap.put("reply_to_comment", repleyCommentId + "");
		}
		if(repleyUserId != 0){
			paramMap.put("reply_to_user", repleyUserId + "");
		}
		paramMap.put("comment", content);
		String url = String.format(ADD_COMMENT, nid);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Both ids go into the path in order: nid 5 and cId 11 give "entity/note/5/comment/11/del/".
	 */
	public static String delComment(long nid, long cId,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = String.format(DEL_COMMENT, nid, cId);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Same "comment" value as reportEntity, posted against a note id instead.
	 */
	public static String reportNote(long nid, String comment,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("comment", comment);
		String url = String.format(REPORT_NOTE, nid);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(url, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	public static String updateProfile() {
		return "";
	}

	/**
	 * Email and password are put into the signed map and so are sent in the POST parameters, not
	 * the path.
	 */
	public static String login(String email, String password,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("email", email);
		paramMap.put("password", password);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(LOGIN, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Signs in with the Weibo id and token under the keys sina_id and sina_token.
	 */
	public static String loginWithWeibo(String sinaId, String sinaToken,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("sina_id", sinaId);
		paramMap.put("sina_token", sinaToken);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(LOGIN_WEIBO, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Signs in with the Taobao id and token under the keys taobao_id and taobao_token.
	 */
	public static String loginWithTaobao(String taobaoId, String taobaoToken,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("taobao_id", taobaoId);
		paramMap.put("taobao_token", taobaoToken);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(LOGIN_TAOBAO, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Creates an account from email, password and nickname, all sent in the signed POST
	 * parameters.
	 */
	public static String register_(String email, String password,
			String nickname, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("email", email);
		paramMap.put("password", password);
		paramMap.put("nickname", nickname);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(REGISTER, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Sends the same three account fields as register_, plus sina_id, screen_name and the token
	 * under sina_token.
	 */
	public static String registerWithWeibo(String email, String password,
			String nickname, String sinaId, String screenName, String token,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("email", email);
		paramMap.put("password", password);
		paramMap.put("nickname", nickname);
		paramMap.put("sina_id", sinaId);
		paramMap.put("screen_name", screenName);
		paramMap.put("sina_token", token);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(REGISTER_WEIBO, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Mirrors registerWithWeibo, with taobao_id and taobao_token in place of the sina keys.
	 */
	public static String registerWithTaobao(String email, String password,
			String nickname, String taobaoId, String screenName, String token,
			final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("email", email);
		paramMap.put("password", password);
		paramMap.put("nickname", nickname);
		paramMap.put("taobao_id", taobaoId);
		paramMap.put("screen_name", screenName);
		paramMap.put("taobao_token", token);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(REGISTER_TAOBAO, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Posts with only signing values; any local session clean-up is left to the handler.
	 */
	public static String logout(final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(LOGOUT, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						// Prints the body to standard output as well as logging it.
						System.out.println(String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Binding sends the provider keys of the registrations (sina_id, sina_token, taobao_id,
	 * taobao_token) plus the token lifetimes.
	 */
	public static String bindWeibo(String screenName, String weiboId,
			String accessToken, String expiresIn,
			final GKJsonResponseHandler block) {
		// screen_name and expires_in are passed through as the caller's strings without
		// conversion.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("screen_name", screenName);
		paramMap.put("sina_id", weiboId);
		paramMap.put("sina_token", accessToken);
		paramMap.put("expires_in", expiresIn);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(BIND_WEIBO, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Besides the keys bindWeibo sends, Taobao binding adds refresh_token and its own lifetime,
	 * re_expires_in.
	 */
	public static String bindTaobao(String taobaoId, String screenName,
			String accessToken, String refreshToken, String expiresIn,
			String reExpiresIn, final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("taobao_id", taobaoId);
		paramMap.put("screen_name", screenName);
		paramMap.put("taobao_token", accessToken);
		paramMap.put("refresh_token", refreshToken);
		paramMap.put("expires_in", expiresIn);
		paramMap.put("re_expires_in", reExpiresIn);
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(BIND_TAOBAO, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * The unbind POSTs carry only what getSignParams adds, which names the signed-in account.
	 */
	public static String unbindWeibo(final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(UNBIND_WEIBO, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	/**
	 * Same empty-map POST as unbindWeibo, to the Taobao unbind path.
	 */
	public static String unbindTaobao(final GKJsonResponseHandler block) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		MyRequestParams params = new MyRequestParams(Utility.getSignParams(paramMap));
		return GKRestClient.instance().post(UNBIND_TAOBAO, params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String res) {
						LOG.v("dranotec.api", String.format("response:%s", res));
						checkResponse(res, block);
					}

					@Override
					public void onFailure(int code, Throwable throwable,
							String s) {
						checkError(code, s, throwable, block);
					}
				});
	}

	// Parses the body as a JSON object or, if it does not start with '{', as a JSON array.
	@SuppressWarnings("unchecked")
	private static void checkResponse(String res, GKJsonResponseHandler block) {
		// A new ObjectMapper is made on every call, so nothing is cached or shared between
		// responses.
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			// Only the first non-blank character picks the target type: "{" reads the body as a
			// Map, and anything else, such as "[", reads it as an ArrayList. A blank body fails to
			// parse and reaches the handler as an error.
			String trimmed = (res == null ? "" : res).trim();
			Object json = null;
			// The trimmed copy is used only for the test. The untrimmed body is what gets parsed,
			// which works because the JSON parser skips leading whitespace.
			if (trimmed.startsWith("{"))
				json = objectMapper.readValue(res == null ? "" : res,
						Map.class);
			else
				json = objectMapper.readValue(res == null ? "" : res,
						ArrayList.class);

			// With a null handler the parsed result is discarded and nothing else happens.
			if (block != null) {
				block.onResponse(200, json, null);
			}
			return;
		} catch (JsonParseException e) {
			// JsonParseException and JsonMappingException are subclasses of IOException, so they
			// must be caught before it. All three give the handler 9999997 with null data and the
			// exception, not the HTTP status.
			if (block != null) block.onResponse(9999997, null, e);
		} catch (JsonMappingException e) {
			if (block != null) block.onResponse(9999997, null, e);
		} catch (IOException e) {
			if (block != null) block.onResponse(9999997, null, e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void checkError(int code, String res, Throwable throwable,
			GKJsonResponseHandler block) {
		// Turns a failed request into one handler call, keeping the HTTP status and throwable only
		// when the error body is empty or a JSON object.
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			Map<String, Object> json = null;
			// An empty body yields an empty map instead of null. For example, a 500 with no body
			// reaches the handler as (500, {}, throwable).
			if (Utility.Strings.isEmptyString(res))
				json = new HashMap<String, Object>();
			else
				json = objectMapper.readValue(res, Map.class);
			if (block != null) {
				// The handler gets the real failure code here, unlike checkResponse, which
				// substitutes 200.
				block.onResponse(code, json, throwable);
			}
			return;
		} catch (JsonParseException e) {
			if (block != null) block.onResponse(9999997, null, e);
		} catch (JsonMappingException e) {
			if (block != null) block.onResponse(9999997, null, e);
		} catch (IOException e) {
			if (block != null) block.onResponse(9999997, null, e);
		}
	}

	private static void checkError(String s, Throwable throwable,
			GKJsonResponseHandler block) {
		if (block != null) {
			block.onResponse(9999998, s, throwable);
		}

	}

}
