package com.eltetec.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend (both API families of the client, the family-A upload host and the
 * file/avatar host), for tests and the start runner. Runs in-process on 127.0.0.1 and a free port
 * with an in-memory {@link Store}; every reply is computed from earlier requests.
 *
 * Test API: {@link #start()} (idempotent) returns the base URL and sets the system property
 * "eltetec.server" that points the app's hosts at it; {@link #store()} seeds data;
 * {@link #codeFor(String)} reads the SMS code issued for a phone.
 *
 * Both families share the root /api/v1/. A request carrying "sid" is family A (newer app): its
 * replies are always HTTP 200 with resultCode in the body. Any other request is family B (older
 * app): failures are HTTP 400 with a JSON body, every reply sets the JSESSIONID cookie, and a call
 * that needs a session it does not have gets the raw body 40001. Areas register their paths in
 * {@link #areas()}, one class per area.
 */
public class StandInServer implements HttpHandler {

	private static final String TAG = "StandInServer";

	/** The system property that points the app's server addresses at this server. */
	public static final String PROPERTY = "eltetec.server";

	/** Root of both API families. */
	public static final String API_ROOT = "/api/v1/";

	/** What a request needs besides its parameters. */
	public enum Access {
		/** nothing (family B sends no cookie for these types) */
		OPEN,
		/**
		 * nothing, and a reply to a request without a session starts none (family B keeps the last
		 * cookie it got, so a public call while logged in must not hand it a new one)
		 */
		PUBLIC,
		/** family B: a session this server handed out */
		SESSION,
		/** a session of a logged-in user (family A: a "userID" that names a user) */
		USER
	}

	/** One endpoint. */
	public interface Handler {
		Reply handle(Request req);
	}

	/** A group of endpoints that registers its paths with the server and keeps its data in the store. */
	public interface Area {
		void register(StandInServer server, Store store);
	}

	/** The areas this server answers. */
	private static Area[] areas() {
		return new Area[] { new AccountArea(), new FileArea(), new CareArea(), new DiscoverArea(),
				new MessageArea(), new ProfileArea(), new OlderAccountArea(), new SquareArea(), new FindArea(),
				new OlderMeArea() };
	}

	private static StandInServer sInstance;

	private final HttpServer mHttp;
	private final String mBaseUrl;
	private final Store mStore;
	private final Map<String, Route> mRoutes = new HashMap<String, Route>();
	/** family-B endpoints of paths that family A uses with another meaning */
	private final Map<String, Route> mRoutesB = new HashMap<String, Route>();
	private final Map<Class<?>, Area> mAreas = new HashMap<Class<?>, Area>();

	private static class Route {
		final Access access;
		/** true: always family A (the upload host); false: decided by the request */
		final boolean familyA;
		final Handler handler;

		Route(Access access, boolean familyA, Handler handler) {
			this.access = access;
			this.familyA = familyA;
			this.handler = handler;
		}
	}

	private StandInServer() throws IOException {
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mBaseUrl = "http://127.0.0.1:" + mHttp.getAddress().getPort();
		mStore = new Store(mBaseUrl);
		for (Area area : areas()) {
			mAreas.put(area.getClass(), area);
			area.register(this, mStore);
		}
		mHttp.createContext("/", this);
		mHttp.start();
	}

	/** Starts the server once (later calls return the running one), sets "eltetec.server", returns the base URL. */
	public static synchronized String start() {
		if (sInstance == null) {
			try {
				sInstance = new StandInServer();
			} catch (IOException e) {
				throw new IllegalStateException(TAG + " could not start", e);
			}
			System.setProperty(PROPERTY, sInstance.mBaseUrl);
		}
		return sInstance.mBaseUrl;
	}

	public static synchronized void stop() {
		if (sInstance != null) {
			sInstance.mHttp.stop(0);
			sInstance = null;
		}
	}

	/** Base URL such as http://127.0.0.1:PORT (no trailing slash); starts the server if needed. */
	public static String baseUrl() {
		return start();
	}

	/** The data of the running server, e.g. to seed users. */
	public static synchronized Store store() {
		start();
		return sInstance.mStore;
	}

	/** An area of the running server, e.g. to read or seed its data. */
	public static synchronized <T extends Area> T area(Class<T> cls) {
		start();
		return cls.cast(sInstance.mAreas.get(cls));
	}

	/** The SMS code the server issued for this phone, or null. */
	public static String codeFor(String phone) {
		return store().codeFor(phone);
	}

	/** Registers an endpoint of both families under /api/v1/. */
	public void api(String path, Access access, Handler handler) {
		mRoutes.put(API_ROOT + path, new Route(access, false, handler));
	}

	/**
	 * Registers the family-B endpoint of a path under /api/v1/ that family A also uses: family-B
	 * requests of the path come here, family-A ones to the endpoint registered with api().
	 */
	public void apiB(String path, Access access, Handler handler) {
		mRoutesB.put(API_ROOT + path, new Route(access, false, handler));
	}

	/** The endpoint registered so far with api() for a path under /api/v1/, or null: a later area that shares the path passes on what is not its own. */
	public Handler handler(String path) {
		Route route = mRoutes.get(API_ROOT + path);
		return route == null ? null : route.handler;
	}

	/** The endpoint that answers family B at a path under /api/v1/, or null (one endpoint may reuse another's answer). */
	public Handler endpointB(String path) {
		Route route = mRoutesB.containsKey(API_ROOT + path) ? mRoutesB.get(API_ROOT + path) : mRoutes.get(API_ROOT + path);
		return route == null ? null : route.handler;
	}

	/** Registers a family-A endpoint at an absolute path (e.g. the upload host's /uploadFile). */
	public void familyA(String path, Handler handler) {
		mRoutes.put(path, new Route(Access.OPEN, true, handler));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Route route = mRoutes.get(path);
			if (route == null && "GET".equals(ex.getRequestMethod())) {
				serveFile(ex, path);
				return;
			}
			Request req = new Request(ex, mStore);
			boolean familyA = route != null && route.familyA || req.has("sid");
			if (!familyA && mRoutesB.containsKey(path)) {
				route = mRoutesB.get(path);
			}
			Reply reply;
			synchronized (mStore) {
				if (familyA) {
					reply = route == null ? noRoute(path)
							: route.access == Access.USER && req.caller() == null ? Reply.fail("用户不存在")
							: route.handler.handle(req);
				} else {
					// every family-B reply carries the session: the request's, or a new one if it had none of ours
					// (a PUBLIC reply starts none)
					String session = req.cookie("JSESSIONID");
					boolean known = mStore.hasSession(session);
					if (!known) {
						session = mStore.newSession();
					}
					req.setSession(session);
					if (known || route == null || route.access != Access.PUBLIC) {
						ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
					}
					reply = route == null ? noRoute(path)
							: route.access == Access.SESSION && !known ? Reply.raw(401, "40001")
							: route.access == Access.USER && req.caller() == null ? Reply.raw(401, "40001")
							: route.handler.handle(req);
				}
			}
			send(ex, reply.httpStatus(familyA), reply.contentType(), reply.bytes());
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					Reply.fail(500, "服务器错误：" + e).bytes());
		} finally {
			ex.close();
		}
	}

	private Reply noRoute(String path) {
		System.err.println(TAG + ": no endpoint for " + path);
		return Reply.fail(404, "接口不存在：" + path).status(404);
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] data;
		synchronized (mStore) {
			data = mStore.files().get(path);
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, FileStore.contentType(path), data);
		}
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
