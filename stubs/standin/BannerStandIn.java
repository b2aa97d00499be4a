/*
 * Stand-in for the banner page server (promo.sample.example, not here): a small HTTPS server on this
 * machine's port 443, reached through the run's name resolution (jdk.net.hosts.file, stubs/hosts). Its
 * key is the one the build makes for that name, which the run trusts (javax.net.ssl.trustStore).
 * It answers index.php?packagename=..&lang=.. with a banner page made from those parameters, whose
 * links call the page's JsObject, and an error status for a package it does not know. loadPage is
 * the host's part of a WebView: it fetches the page the view was told to load and reports the result
 * to the view's client, as the platform's WebView does.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BannerStandIn {
	private static BannerStandIn instance;

	/** The packages it has banners for. */
	public final Set<String> packages = new CopyOnWriteArraySet<>();

	private BannerStandIn() throws IOException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(factory.getKeyManagers(), null, null);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		server.createContext("/index.php", this::handle);
		server.start();
	}

	public static synchronized BannerStandIn start() throws IOException {
		if (instance == null) {
			instance = new BannerStandIn();
		}
		return instance;
	}

	private void handle(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawQuery();
		Map<String, String> query = TwitterStandIn.form(raw == null ? "" : raw);
		String pkg = query.get("packagename");
		boolean known = pkg != null && packages.contains(pkg);
		String page = known
				? "<html lang=\"" + query.get("lang") + "\"><body><p>News for " + pkg + "</p>"
						+ "<a href=\"javascript:JsObject.SettingOpen()\">Settings</a> "
						+ "<a href=\"javascript:JsObject.BillingOpen('" + pkg + ".premium')\">Premium</a> "
						+ "<a href=\"javascript:JsObject.ActivityClose()\">Close</a></body></html>"
				: "no banner for this package";
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		TwitterStandIn.reply(ex, known ? 200 : 404, page);
	}

	/** Loads the page the view was told to load and tells its client how that went. */
	public static void loadPage(WebView view) throws IOException {
		String url = shadowOf(view).getLastLoadedUrl();
		WebViewClient client = shadowOf(view).getWebViewClient();
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		int status = page.getResponseCode();
		page.disconnect();
		if (status == 200) {
			client.onPageFinished(view, url);
		} else {
			client.onReceivedError(view, WebViewClient.ERROR_FILE_NOT_FOUND, "HTTP " + status, url);
		}
	}
}
