/*
 * Stand-in for the weather service that the app asks (current weather, 3-hour forecast and daily
 * forecast), for machines that cannot reach the real one. It serves /weather, /forecast and
 * /forecast/daily on 127.0.0.1 to GET and POST, for the places in places.csv beside it. Sunrise
 * and sunset come from the sun's position; the weather is computed from the place and the time,
 * so the same place and hour give the same answer.
 *
 * Run: java weatherservice.WeatherService PORT [places.csv]
 */
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class WeatherService {

	private static final long HOUR = 3600, DAY = 86400;

	private final List<Object[]> places = new ArrayList<>();
	private HttpServer server;

	public WeatherService(String placesFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(placesFile), StandardCharsets.UTF_8)) {
			String[] f = line.split(",");
			if (!line.startsWith("#") && f.length == 3) {
				places.add(new Object[] { f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]) });
			}
		}
	}

	public static void main(String[] args) throws IOException {
		new WeatherService(args.length > 1 ? args[1] : "stubs/weatherservice/places.csv")
				.start(Integer.parseInt(args[0]));
	}

	/** Serves on 127.0.0.1 at the port (0 picks a free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String path = exchange.getRequestURI().getPath().replaceAll("^.*?/(weather|forecast/daily|forecast)$", "$1");
		int code = 200;
		String body;
		Object[] place = find(query);
		if (query.get("APPID") == null || query.get("APPID").isEmpty()) {
			code = 401;
			body = "{\"cod\":401,\"message\":\"Invalid API key\"}";
		} else if (place == null) {
			code = 404;
			body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
		} else if (path.equals("weather")) {
			body = current(place, System.currentTimeMillis() / 1000);
		} else if (path.equals("forecast") || path.equals("forecast/daily")) {
			int cnt = query.containsKey("cnt") ? Integer.parseInt(query.get("cnt")) : 40;
			body = path.equals("forecast") ? forecast(place, cnt) : daily(place, cnt);
		} else {
			code = 404;
			body = "{\"cod\":\"404\",\"message\":\"Internal error\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The place named by q, ignoring case, or the nearest one to lat and lon. */
	private Object[] find(Map<String, String> query) {
		Object[] found = null;
		if (query.containsKey("q")) {
			for (Object[] p : places) {
				if (((String) p[0]).equalsIgnoreCase(query.get("q").trim())) {
					found = p;
				}
			}
		} else if (query.containsKey("lat") && query.containsKey("lon")) {
			double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
			double best = Double.MAX_VALUE;
			for (Object[] p : places) {
				double dLat = Math.toRadians((Double) p[1] - lat), dLon = Math.toRadians((Double) p[2] - lon);
				double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
						* Math.cos(Math.toRadians((Double) p[1])) * Math.pow(Math.sin(dLon / 2), 2);
				if (a < best) {
					best = a;
					found = p;
				}
			}
		}
		return found;
	}

	/**
	 * Sunrise and sunset (Unix seconds) on the UTC day of t, by the sunrise equation. Where the sun
	 * does not set or rise that day, both fall at solar noon or half a day apart.
	 */
	static long[] sun(double lat, double lon, long t) {
		double n = Math.ceil(t / (double) DAY + 2440587.5 - 2451545.0 + 0.0008);
		double jStar = n - lon / 360;
		double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
		double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
		double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
		double transit = 2451545.0 + jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
		double sinDecl = Math.sin(lambda) * Math.sin(Math.toRadians(23.44));
		double cosDecl = Math.cos(Math.asin(sinDecl));
		double phi = Math.toRadians(lat);
		double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDecl) / (Math.cos(phi) * cosDecl);
		double w = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosW))));
		return new long[] { Math.round((transit - w / 360 - 2440587.5) * DAY),
				Math.round((transit + w / 360 - 2440587.5) * DAY) };
	}

	/**
	 * The weather at a place for the hour (or day) of t: temperature from latitude, season and the
	 * local solar hour, the rest drawn from a generator seeded by the place and the hour.
	 */
	static Weather weather(Object[] place, long t, long slot) {
		double lat = (Double) place[1], lon = (Double) place[2];
		// The hour (or day) is spread over the seed, since nearby seeds start alike.
		Random r = new Random(((String) place[0]).toLowerCase(Locale.ROOT).hashCode() * 31L + t / slot * 0x9E3779B97F4A7C15L);
		double dayOfYear = (t % (365.25 * DAY)) / DAY;
		double season = -Math.cos(2 * Math.PI * (dayOfYear - 15) / 365.25) * 0.15 * Math.abs(lat) * Math.signum(lat);
		double solarHour = ((t % DAY) / (double) HOUR + lon / 15 + 24) % 24;
		Weather w = new Weather();
		w.temp = 30 - 0.4 * Math.abs(lat) + season + 5 * Math.sin(2 * Math.PI * (solarHour - 9) / 24) + (r.nextDouble() - 0.5) * 6;
		w.clouds = r.nextInt(101);
		w.humidity = 40 + r.nextInt(56);
		w.pressure = 995 + r.nextInt(36);
		w.speed = Math.round(r.nextDouble() * 120) / 10.0;
		w.deg = r.nextInt(360);
		double amount = w.clouds > 70 && w.humidity > 70 ? (w.clouds - 70) / 30.0 * 8 * r.nextDouble() : 0;
		if (w.temp <= 0) {
			w.snow = amount;
		} else {
			w.rain = amount;
		}
		if (w.rain > 5 && w.temp > 18) {
			w.condition(211, "Thunderstorm", "thunderstorm");
		} else if (w.rain > 0) {
			w.condition(w.rain < 2 ? 500 : w.rain < 5 ? 501 : 502, "Rain",
					w.rain < 2 ? "light rain" : w.rain < 5 ? "moderate rain" : "heavy intensity rain");
		} else if (w.snow > 0) {
			w.condition(w.snow < 2 ? 600 : 601, "Snow", w.snow < 2 ? "light snow" : "snow");
		} else if (w.humidity > 90 && w.clouds < 70) {
			w.condition(741, "Fog", "fog");
		} else {
			int i = w.clouds < 11 ? 0 : w.clouds < 25 ? 1 : w.clouds < 50 ? 2 : w.clouds < 85 ? 3 : 4;
			w.condition(800 + i, i == 0 ? "Clear" : "Clouds", new String[] { "clear sky", "few clouds",
					"scattered clouds", "broken clouds", "overcast clouds" }[i]);
		}
		return w;
	}

	static class Weather {
		double temp, speed, rain, snow;
		int clouds, humidity, pressure, deg;
		String weather;

		void condition(int id, String main, String description) {
			weather = String.format(Locale.ROOT, "[{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"01d\"}]",
					id, main, description);
		}
	}

	private static String num(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private String current(Object[] place, long now) {
		Weather w = weather(place, now, HOUR);
		long[] sun = sun((Double) place[1], (Double) place[2], now);
		return "{\"coord\":{\"lon\":" + place[2] + ",\"lat\":" + place[1] + "},\"weather\":" + w.weather
				+ ",\"main\":{\"temp\":" + num(w.temp) + ",\"pressure\":" + w.pressure + ",\"humidity\":" + w.humidity
				+ "},\"wind\":{\"speed\":" + num(w.speed) + ",\"deg\":" + w.deg + "},\"clouds\":{\"all\":" + w.clouds + "}"
				+ (w.rain > 0 ? ",\"rain\":{\"3h\":" + num(w.rain) + "}" : "")
				+ (w.snow > 0 ? ",\"snow\":{\"3h\":" + num(w.snow) + "}" : "")
				+ ",\"dt\":" + now + ",\"sys\":{\"sunrise\":" + sun[0] + ",\"sunset\":" + sun[1] + "},\"name\":\""
				+ place[0] + "\",\"cod\":200}";
	}

	/** cnt slots on the 3-hour UTC marks after now. */
	private String forecast(Object[] place, int cnt) {
		StringBuilder list = new StringBuilder();
		long first = (System.currentTimeMillis() / 1000 / (3 * HOUR) + 1) * 3 * HOUR;
		for (int i = 0; i < cnt; i++) {
			long dt = first + i * 3 * HOUR;
			Weather w = weather(place, dt, HOUR);
			list.append(i > 0 ? "," : "").append("{\"dt\":").append(dt).append(",\"main\":{\"temp\":").append(num(w.temp))
					.append(",\"pressure\":").append(w.pressure).append(",\"humidity\":").append(w.humidity)
					.append("},\"weather\":").append(w.weather).append(",\"clouds\":{\"all\":").append(w.clouds)
					.append("},\"wind\":{\"speed\":").append(num(w.speed)).append(",\"deg\":").append(w.deg).append("}")
					.append(w.rain > 0 ? ",\"rain\":{\"3h\":" + num(w.rain) + "}" : "")
					.append(w.snow > 0 ? ",\"snow\":" + num(w.snow) : "").append("}");
		}
		return "{\"cod\":\"200\",\"cnt\":" + cnt + ",\"city\":{\"name\":\"" + place[0] + "\"},\"list\":[" + list + "]}";
	}

	/** cnt days from today, each at noon UTC. */
	private String daily(Object[] place, int cnt) {
		StringBuilder list = new StringBuilder();
		long today = System.currentTimeMillis() / 1000 / DAY * DAY + 12 * HOUR;
		for (int i = 0; i < cnt; i++) {
			long dt = today + i * DAY;
			Weather w = weather(place, dt, DAY);
			list.append(i > 0 ? "," : "").append("{\"dt\":").append(dt).append(",\"temp\":{\"day\":").append(num(w.temp))
					.append("},\"pressure\":").append(w.pressure)
					.append(",\"humidity\":").append(w.humidity).append(",\"weather\":").append(w.weather)
					.append(",\"speed\":").append(num(w.speed)).append(",\"deg\":").append(w.deg)
					.append(",\"clouds\":").append(w.clouds)
					.append(w.rain > 0 ? ",\"rain\":" + num(w.rain) : "").append(w.snow > 0 ? ",\"snow\":" + num(w.snow) : "")
					.append("}");
		}
		return "{\"cod\":\"200\",\"cnt\":" + cnt + ",\"city\":{\"name\":\"" + place[0] + "\"},\"list\":[" + list + "]}";
	}
}
