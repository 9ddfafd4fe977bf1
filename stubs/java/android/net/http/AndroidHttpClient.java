// Stand-in for Android's AndroidHttpClient (gone from Android 15): hands requests on to Apache
// HttpClient 4.5, which honours the http.proxyHost / http.proxyPort settings.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient {

	private final CloseableHttpClient client;

	private AndroidHttpClient(CloseableHttpClient client) {
		this.client = client;
	}

	/**
	 * Plain HTTP only: HttpClient's default HTTPS set-up needs org.apache.http.conn.ssl classes that
	 * android-all 15 also ships, in an older form that wins on the class path.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(HttpClientBuilder.create().useSystemProperties().setUserAgent(userAgent)
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build());
	}

	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
		return client.execute(target, request, context);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			// The connections are dropped either way.
		}
	}
}
