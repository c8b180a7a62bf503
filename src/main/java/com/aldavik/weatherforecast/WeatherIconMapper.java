/*
 * Maps a numeric weather condition code to a drawable resource id, in a 160 and a 60 size variant
 * that share the same grouping. Codes are sorted into thunder, rain of three strengths, rain with
 * snow, snow of three strengths, fog and sky cover. Only codes 800 to 803 switch to a night icon
 * when the sunset flag is true. Every id is fetched from WeatherResources at call time, so it
 * follows that class's current themeIndex.
 */
package com.aldavik.weatherforecast;

public class WeatherIconMapper {

	/**
	 * The default is assigned before the switch and the default branch leaves it unchanged, so
	 * every code returns a usable id. For example, 802 with sunset true yields
	 * getSunCloud2NightIcon160, while 804 gives the cloud icon whatever the flag.
	 */
	public static int getIcon160(int weatherNowId, boolean sunset) {
		// An id that no case lists, such as 711 (smoke), gets the cloud icon.
		int imageResID = WeatherResources.getCloudIcon160();
		switch (weatherNowId) {
		// Codes in the 200s split between the thunder-with-rain icon here and the plain thunder
		// icon in the next group.
		case 200:
		case 201:
		case 202:
		case 230:
		case 231:
		case 232:
			imageResID = WeatherResources.getThunderRainIcon160();
			break;

		case 210:
		case 211:
		case 212:
		case 221:
			imageResID = WeatherResources.getThunderIcon160();
			break;

		// Codes from the 300s and 500s are spread across the three rain icons, except 511, which
		// goes to the rain-with-snow icon.
		case 300:
		case 301:
		case 311:
		case 312:
		case 500:
			imageResID = WeatherResources.getRainIcon160();
			break;

		case 302:
		case 310:
		case 313:
		case 314:
		case 321:
		case 501:
		case 520:
		case 521:

			imageResID = WeatherResources.getRain2Icon160();
			break;

		case 502:
		case 503:
		case 504:
		case 522:
		case 531:
			imageResID = WeatherResources.getRain3Icon160();
			break;

		case 511:
		case 611:
		case 612:
		case 615:
			imageResID = WeatherResources.getRainSnowIcon160();
			break;

		case 600:
		case 620:
			imageResID = WeatherResources.getSnowIcon160();
			break;

		case 601:
		case 621:
			imageResID = WeatherResources.getSnow2Icon160();
			break;

		case 602:
		case 622:
			imageResID = WeatherResources.getSnow3Icon160();
			break;

		case 701:
		case 721:
		case 741:
			imageResID = WeatherResources.getFogIcon160();
			break;

		// clear sky and clouds, night icons after sunset
		case 800:
			if (sunset) {
				imageResID = WeatherResources.getSunNightIcon160();
			} else {
				imageResID = WeatherResources.getSunIcon160();
			}
			break;
		case 801:
			if (sunset) {
				imageResID = WeatherResources.getSunCloudNightIcon160();
			} else {
				imageResID = WeatherResources.getSunCloudIcon160();
			}
			break;
		case 802:
			if (sunset) {
				imageResID = WeatherResources.getSunCloud2NightIcon160();
			} else {
				imageResID = WeatherResources.getSunCloud2Icon160();
			}
			break;
		case 803:
			if (sunset) {
				imageResID = WeatherResources.getSunCloud3NightIcon160();
			} else {
				imageResID = WeatherResources.getSunCloud3Icon160();
			}
			break;

		// 804 is listed even though the default already gives this icon, which keeps the cloud
		// choice explicit.
		case 804:
			imageResID = WeatherResources.getCloudIcon160();
			break;

		default:
			break;
		}
		return imageResID;
	}

	/**
	 * Uses the same code-to-icon table as getIcon160 but reads the 60 variants, so any regrouping
	 * has to be made in both switches to keep the two sizes consistent.
	 */
	public static int getIcon60(int weatherNowId, boolean sunset) {
		// unknown ids get the cloud icon
		int imageResID = WeatherResources.getCloudIcon60();
		switch (weatherNowId) {
		case 200:
		case 201:
		case 202:
		case 230:
		case 231:
		case 232:
			imageResID = WeatherResources.getThunderRainIcon60();
			break;

		case 210:
		case 211:
		case 212:
		case 221:
			imageResID = WeatherResources.getThunderIcon60();
			break;

		// LIGHT
		case 300:
		case 301:
		case 311:
		case 312:
		case 500:
			imageResID = WeatherResources.getRainIcon60();
			break;

		// Moderate
		case 302:
		case 310:
		case 313:
		case 314:
		case 321:
		case 501:
		case 520:
		case 521:
			imageResID = WeatherResources.getRain2Icon60();
			break;

		// Extreme
		case 502:
		case 503:
		case 504:
		case 522:
		case 531:
			imageResID = WeatherResources.getRain3Icon60();
			break;

		case 511:
		case 611:
		case 612:
		case 615:
			imageResID = WeatherResources.getRainSnowIcon60();
			break;

		// LIGHT SNOW
		case 600:
		case 620:
			imageResID = WeatherResources.getSnowIcon60();
			break;

		// SNOW
		case 601:
		case 621:
			imageResID = WeatherResources.getSnow2Icon60();
			break;

		// HEAVY SNOW
		case 602:
		case 622:
			imageResID = WeatherResources.getSnow3Icon60();
			break;

		case 701:
		case 721:
		case 741:
			imageResID = WeatherResources.getFogIcon60();
			break;

		case 800:
			if (sunset) {
				imageResID = WeatherResources.getSunNightIcon60();
			} else {
				imageResID = WeatherResources.getSunIcon60();
			}
			break;

		case 801:
			if (sunset) {
				imageResID = WeatherResources.getSunCloudNightIcon60();
			} else {
				imageResID = WeatherResources.getSunCloudIcon60();
			}
			break;
		case 802:
			if (sunset) {
				imageResID = WeatherResources.getSunCloud2NightIcon60();
			} else {
				imageResID = WeatherResources.getSunCloud2Icon60();
			}
			break;
		case 803:
			if (sunset) {
				imageResID = WeatherResources.getSunCloud3NightIcon60();
			} else {
				imageResID = WeatherResources.getSunCloud3Icon60();
			}
			break;

		case 804:
			imageResID = WeatherResources.getCloudIcon60();
			break;

		default:
			break;
		}
		return imageResID;
	}
}
