// Stands in for the HTTP servers: head-picture upload/download (UnitHead), the ads check (Config.AdsUrl), update and recommended-app APK download (AsyncDown), charge pay page.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HttpServer extends TcpServer {
	public static final String UPLOAD = "/pokerimage/upload.php", PICTURES = "/pokerimage/data/",
			ADS = "/ads/androidads.php", DOWNLOAD = "/download/", PAY = "/pay/";
	/** UnitHead.upHead 带的 key */
	static final String UPLOAD_KEY = "UPLOAD_KEY_PLACEHOLDER";
	/** MainActivity.checkServerAds 带的 key */
	static final String ADS_KEY = "YOUR_ADS_KEY";
	/** MainActivity 遇到这个图标地址时用自带图标，不联网取图 */
	static final String ADS_DEFAULT_ICON = "http://www.appvendor.example/ads/icon/640495041.png";
	/** 支付页到账时通知的充值服务器，启动前设置 */
	public AccountServer payee;

	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Set<String> adsShown = new HashSet<String>();

	public HttpServer(int port) {
		super(port);
	}

	protected void serve(Socket s) throws Exception {
		InputStream in = s.getInputStream();
		String[] line = readLine(in).split(" ");
		int length = 0;
		String h;
		while ((h = readLine(in)).length() > 0) {
			if (h.toLowerCase().startsWith("content-length:")) {
				// Only Content-Length sizes the body; a chunked request body, which an HTTP/1.1
				// server must accept, is left unread here, so the form then comes from the query
				// string alone.
				length = Integer.parseInt(h.substring(15).trim());
			}
		}
		byte[] body = new byte[length];
		for (int n = 0; n < length;) {
			int r = in.read(body, n, length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		String target = line.length > 1 ? line[1] : "/";
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> form = parseForm(q < 0 ? "" : target.substring(q + 1));
		form.putAll(parseForm(new String(body, "UTF-8")));
		answer(s.getOutputStream(), line[0], path, form);
	}

	private void answer(OutputStream out, String method, String path, Map<String, String> form) throws Exception {
		if (method.equals("POST") && path.equals(UPLOAD)) {
			boolean ok = upload(form);
			reply(out, ok ? 200 : 400, "text/plain", (ok ? "success" : "fail").getBytes("UTF-8"));
		} else if (method.equals("GET") && path.startsWith(PICTURES)) {
			byte[] pic;
			synchronized (this) {
				pic = pictures.get(path.substring(PICTURES.length()));
			}
			reply(out, pic == null ? 404 : 200, "image/jpeg", pic == null ? new byte[0] : pic);
		} else if (path.equals(ADS)) {
			reply(out, 200, "application/json", ads(form).getBytes("UTF-8"));
		} else if (method.equals("GET") && path.startsWith(DOWNLOAD) && path.matches(".*/[\\w.-]+\\.apk")) {
			// 更新包、推荐应用安装包的替身：内容只是说明文字，安装前的包名校验会拒绝它
			String name = path.substring(DOWNLOAD.length());
			reply(out, 200, "application/vnd.android.package-archive",
					("stand-in update package " + name).getBytes("UTF-8"));
		} else if (path.startsWith(PAY) && payee != null) {
			// 支付页：amount 为支付的元数，到账后充值服务器推送 145
			boolean ok = false;
			try {
				ok = payee.paid(path.substring(PAY.length()), Integer.parseInt(form.get("amount")));
			} catch (NumberFormatException e) {
			}
			reply(out, ok ? 200 : 404, "text/plain", (ok ? "success" : "fail").getBytes("UTF-8"));
		} else {
			reply(out, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}

	/** 检查 UnitHead.upHead 的各字段后保存图片 */
	private boolean upload(Map<String, String> form) {
		String name = form.get("filename"), data = form.get("filedata");
		if (!UPLOAD_KEY.equals(form.get("key")) || name == null || !name.matches("[\\w.-]+") || data == null) {
			return false;
		}
		try {
			byte[] bytes = java.util.Base64.getDecoder().decode(data);
			if (Integer.parseInt(form.get("checkvalue")) != data.length() * 2 + 13
					|| Integer.parseInt(form.get("filelen")) != bytes.length || bytes.length == 0) {
				return false;
			}
			synchronized (this) {
				pictures.put(name, bytes);
			}
			return true;
		} catch (IllegalArgumentException e) {
			// 含 NumberFormatException：字段缺失或不是数字
			return false;
		}
	}

	/** 广告：key 正确时，每台设备（uniqid）只推荐一次 */
	private String ads(Map<String, String> form) {
		String uniqid = form.get("uniqid"), appid = form.get("appid");
		boolean show = false;
		if (ADS_KEY.equals(form.get("key")) && uniqid != null && appid != null && appid.length() > 0) {
			synchronized (this) {
				show = adsShown.add(uniqid);
			}
		}
		String app = appid == null ? "" : appid.replace("\\", "").replace("\"", "");
		return "{\"config\":{\"enabled\":" + (show ? 1 : 0) + ",\"title\":\"推荐\",\"descript\":\"" + app
				+ " 的好友都在玩德州扑克，邀请他们一起来吧！\",\"imageurl\":\"" + ADS_DEFAULT_ICON
				+ "\",\"affiliateUrl\":\"market://details?id=" + app + "\"}}";
	}

	private static Map<String, String> parseForm(String s) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return b.toString("UTF-8");
	}

	private static void reply(OutputStream out, int status, String type, byte[] body) throws Exception {
		// serve reads one request and writes one reply, and the Connection: close header tells the
		// client not to reuse the socket, unlike the HTTP/1.1 default of persistent connections.
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Bad Request")
				+ "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes("UTF-8"));
		out.write(body);
		out.flush();
	}
}
