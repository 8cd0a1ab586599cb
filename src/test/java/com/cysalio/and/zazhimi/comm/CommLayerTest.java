/*
 * Exercises the data layer through its real classes: AppTestBase's server answers the normal
 * requests, and a local HttpServer gives the empty and echoed answers. conn builds a POST
 * connection to the host preference plus "/api/". worker wraps it, and its callback stores the
 * result code, the parser and whether the callback ran on the main looper into shared fields.
 * fetch clears the result, submits the worker and waits for the callback, so each test reads those
 * fields only after fetch returns. The later tests cover the cache, an upload with progress, and
 * JSON packets outside the worker.
 */
package com.cysalio.and.zazhimi.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cysalio.and.zazhimi.AppTestBase;
import com.cysalio.and.zazhimi.app.AppPreference;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The data layer through its real classes, against the stand-in magazine server. */
public class CommLayerTest extends AppTestBase {
	/**
	 * The application context is the one the connections, the worker and the cache all receive.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The result stays null until the worker's callback fires, and fetch relies on that.
	 */
	private HttpConnTask.RESULT result;
	private CommParser parser;
	private boolean onMain;
	/**
	 * Only the tests that need their own server set this field; stopLocal shuts it down.
	 */
	private HttpServer local;

	/**
	 * The local server is stopped with no delay, so its listener does not carry over into the next
	 * test.
	 */
	@After
	public void stopLocal() {
		if (local != null) {
			local.stop(0);
		}
	}

	private CommPostConn conn(String api, Map<String, String> params, boolean singlePage) {
		return new CommPostConn(ctx, AppPreference.getHostName() + "/api/" + api, params, singlePage);
	}

	/**
	 * The callback runs whenever the worker reports. It overwrites all three fields each time, so
	 * a reused worker always shows its latest answer.
	 */
	private CommHttpWorker worker(HttpConnTask task) {
		return new CommHttpWorker(ctx, task, (r, p) -> {
			result = r;
			parser = p;
			onMain = Looper.myLooper() == Looper.getMainLooper();
		});
	}

	private void fetch(CommHttpWorker w) {
		// Clearing the result first keeps waitFor from returning at once on the previous fetch's
		// answer.
		result = null;
		w.submit();
		waitFor(() -> result != null);
	}

	/**
	 * The parser's body holds lists of maps under keys such as "new", "magazine" and "data".
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) parser.getBody().get(key);
	}

	@Test
	public void listPagesThroughTheNewestMagazines() {
		CommPostConn conn = conn("index.php", new HashMap<String, String>(), false);
		CommHttpWorker w = worker(conn);
		fetch(w);
		assertEquals(HttpConnTask.RESULT.RESP_RESULT_OK, result);
		assertTrue(onMain);
		assertEquals(200, parser.getStatus());
		assertEquals(30, list("new").size());
		assertTrue(list("new").get(0) instanceof HashMap);
		String firstId = parser.getId();
		Object first = list("new").get(0).get("magId");

		// Passing current page 1 advances the connection to page 2. The same worker then fetches
		// again with the updated connection, and page 2 holds 10 items against page 1's 30.
		conn.nextPage(conn.getCurPage());
		assertEquals(2, conn.getCurPage());
		fetch(w);
		assertEquals(10, list("new").size());
		assertFalse(list("new").get(0).get("magId").equals(first));
		assertFalse(parser.getId().equals(firstId));

		// firstPage returns to page 1, so its first magId matches the first fetch again.
		conn.firstPage();
		fetch(w);
		assertEquals(first, list("new").get(0).get("magId"));
	}

	@Test
	public void searchFindsMagazinesByName() {
		Map<String, String> params = new HashMap<String, String>();
		// The keyword goes as a POST parameter. All four matches contain it, and their cover URLs
		// are absolute, under the host's /img/ path.
		params.put("k", "芭莎");
		fetch(worker(conn("search.php?", params, false)));
		assertEquals(HttpConnTask.RESULT.RESP_RESULT_OK, result);
		List<Map<String, Object>> mags = list("magazine");
		assertEquals(4, mags.size());
		for (Map<String, Object> mag : mags) {
			assertTrue(((String) mag.get("magName")).contains("芭莎"));
			assertTrue(((String) mag.get("magCover")).startsWith(AppPreference.getHostName() + "/img/"));
		}
	}

	@Test
	public void cacheKeepsTextAfterItExpires() throws Exception {
		// The singlePage flag is true here. The JSON text and id from this fetch are what the
		// cache stores and reads back later.
		fetch(worker(conn("cate.php", new HashMap<String, String>(), true)));
		String text = parser.getJson();
		String id = parser.getId();

		// With a lifetime argument of 1, the cache counts as fresh just after a write and as
		// expired once 1.1 s have passed.
		CommCache cache = new CommCache(ctx, "cacheTest", 1);
		// A cache name with nothing written yet gives null text and counts as expired.
		assertNull(cache.getCache());
		assertTrue(cache.isExpired());
		cache.writeCache(text);
		assertFalse(cache.isExpired());
		// A second CommCache object with the same name reads the same text, so the text is stored
		// outside the object.
		assertEquals(text, new CommCache(ctx, "cacheTest", 1).getCache());
		assertTrue(System.currentTimeMillis() - cache.getLastUpdateTime().getTime() < 1000);
		Thread.sleep(1100);
		assertTrue(cache.isExpired());
		// Expiry only marks the cache as stale; the text can still be read.
		assertEquals(text, cache.getCache());

		// Cached text is parsed at once, but reported only after the caller has returned.
		result = null;
		CommParser cached = new CommParser(cache.getCache());
		// doTask gets a parser that already holds the text, so its id is ready at once. The result
		// is posted to the main looper and stays null until that looper idles.
		worker(conn("cate.php", new HashMap<String, String>(), true)).doTask(cached);
		assertEquals(id, cached.getId());
		assertNull(result);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HttpConnTask.RESULT.RESP_RESULT_OK, result);
		assertEquals(4, list("data").size());
	}

	@Test
	public void noNetworkIsANetworkError() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the worker reports a network error instead of a normal answer.
		shadowOf(cm).setActiveNetworkInfo(null);
		fetch(worker(conn("cate.php", new HashMap<String, String>(), true)));
		assertEquals(HttpConnTask.RESULT.RESP_STATE_NETERR, result);
	}

	@Test
	public void unknownPathIsAnOtherError() {
		// A path the server does not know comes back as the other-error code.
		fetch(worker(conn("nothing.php", new HashMap<String, String>(), true)));
		assertEquals(HttpConnTask.RESULT.RESP_STATE_OTHERERR, result);
	}

	@Test
	public void aRequestThatThrowsLeavesTheTaskFreeForTheNext() {
		// The connection runs twice on the test thread itself. The listener throws on the first
		// answer, and the second run still reaches the listener, so the count is 2.
		CommPostConn conn = conn("cate.php", new HashMap<String, String>(), true);
		final int[] calls = {0};
		conn.setOnTaskListener(new HttpConnTask.OnTaskListener() {
			public void OnRespFinish(int RespCode, String serialcontent) {
				if (calls[0]++ == 0) {
					throw new IllegalStateException("first answer");
				}
			}

			public void OnParseFinish(int RespCode, Object parseResult) {
			}
		});
		conn.run();
		conn.run();
		assertEquals(2, calls[0]);
	}

	@Test
	public void emptyAnswerIsNull() throws Exception {
		// Port 0 lets the system pick a free port, and the URLs below read it back from the
		// server's address.
		local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		local.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			// A length of -1 sends headers with no body, which the worker reports as a null
			// result.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		local.start();
		String url = "http://127.0.0.1:" + local.getAddress().getPort() + "/api/cate.php";
		fetch(worker(new CommPostConn(ctx, url, new HashMap<String, String>(), true)));
		assertEquals(HttpConnTask.RESULT.RESP_RESULT_ISNULL, result);
	}

	@Test
	public void uploadSendsTheMultipartBodyWithProgress() throws Exception {
		local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler echoes the request's Content-Type on its own line, followed by the raw body.
		// The answer therefore shows exactly what the upload sent.
		local.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type") + "\n";
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(type.getBytes("UTF-8"));
			ex.getResponseBody().write(body);
			ex.close();
		});
		local.start();
		File pic = new File(ctx.getCacheDir(), "pic.txt");
		StringBuilder content = new StringBuilder();
		// The file is "line0;" through "line499;": 10×6 + 90×7 + 400×8 = 3890 bytes, enough for
		// several progress reports.
		for (int i = 0; i < 500; i++) {
			content.append("line").append(i).append(';');
		}
		try (FileOutputStream out = new FileOutputStream(pic)) {
			out.write(content.toString().getBytes("UTF-8"));
		}
		CommUpParam param = new CommUpParam(ctx);
		param.addUploadParam("title", "杂志");
		param.addUploadFile("pic", "pic.txt", "text/plain", pic);

		final List<Integer> progress = new ArrayList<Integer>();
		final String[] answer = new String[2];
		CommUpConn conn = new CommUpConn(ctx, "http://127.0.0.1:" + local.getAddress().getPort() + "/up",
				param, p -> progress.add(p));
		conn.setOnTaskListener(new HttpConnTask.OnTaskListener() {
			public void OnRespFinish(int RespCode, String serialcontent) {
				answer[0] = "" + RespCode;
				answer[1] = serialcontent;
			}

			public void OnParseFinish(int RespCode, Object parseResult) {
			}
		});
		// The upload runs on its own thread. The wait lasts until both the answer and a 100 %
		// report have arrived.
		new Thread(conn).start();
		waitFor(() -> answer[0] != null && progress.contains(100));

		// Response code 0 is what this connection passes to OnRespFinish for the echoed answer.
		assertEquals("0", answer[0]);
		String b = param.getBoundary();
		// The Content-Type names the boundary without a space after the semicolon. The body opens
		// with "--" plus the boundary and ends with the closing "--boundary--".
		assertTrue(answer[1].startsWith("multipart/form-data;boundary=" + b + "\n--" + b + "\r\n"));
		assertTrue(answer[1].contains("name=\"title\"\r\n\r\n杂志\r\n"));
		assertTrue(answer[1].contains("name=\"pic\"; filename=\"pic.txt\"\r\nContent-Type: text/plain\r\n\r\n"
				+ content + "\r\n--" + b + "--\r\n"));
		// There are at least three reports; the first lies strictly between 0 and 100, and the
		// last is exactly 100.
		assertTrue(progress.size() > 2);
		assertTrue(progress.get(0) > 0 && progress.get(0) < 100);
		assertEquals(100, (int) progress.get(progress.size() - 1));
	}

	@Test
	public void jsonPacketTextReadsBackThroughTheParser() throws Exception {
		JSONPacket packet = new JSONPacket();
		packet.addJSONParam("name", "杂志");
		packet.addJSONParam("count", 3);
		HashMap<String, Object> page = new HashMap<String, Object>();
		page.put("pageUrl", "http://127.0.0.1/img/p.png");
		ArrayList<HashMap<String, Object>> pages = new ArrayList<HashMap<String, Object>>();
		pages.add(page);
		packet.addJSONArray("content", pages);
		packet.addJSONHashMap("mag", page);

		String text = packet.getString();
		// getString always writes a "head" object, and it is empty here.
		assertEquals(0, new JSONObject(text).getJSONObject("head").length());
		Map<String, Object> body = new CommParser(text).getBody();
		assertEquals("杂志", body.get("name"));
		// The count comes back as an Integer 3, and the list and map entries come back equal to
		// the maps that were put in.
		assertEquals(3, body.get("count"));
		assertEquals(page, ((ArrayList<?>) body.get("content")).get(0));
		assertEquals(page, body.get("mag"));
	}
}
