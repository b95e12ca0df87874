/*
 * Stand-in for the old AMap SDK's POI keyword search: asks the place search of the server stand-in
 * (http://restapi.amap.stub/place/text, reached through the HTTP proxy like every request) for the
 * places of a city, within the bounds of the shown map, one page at a time.
 */
package com.amap.mapapi.poisearch;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearch {

	private final Query query;
	private SearchBound bound;
	private int pageSize = 10;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	/** A keyword, a category ("" = any) and a city code. */
	public static class Query {
		final String keyword;
		final String category;
		final String city;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}
	}

	/** The area a search keeps to: the map's visible area. */
	public static class SearchBound {
		final GeoPoint lowerLeft;
		final GeoPoint upperRight;

		public SearchBound(MapView map) {
			lowerLeft = map.getProjection().fromPixels(0, map.getHeight());
			upperRight = map.getProjection().fromPixels(map.getWidth(), 0);
		}
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	/** Every page of the places that match (fetched here, off the UI thread); null when none matches. */
	public PoiPagedResult searchPOI() throws AMapException {
		int[] count = new int[1];
		List<List<PoiItem>> pages = new ArrayList<List<PoiItem>>();
		pages.add(page(1, count));
		for (int p = 2; p <= (count[0] + pageSize - 1) / pageSize; p++) {
			pages.add(page(p, new int[1]));
		}
		return count[0] == 0 ? null : new PoiPagedResult(pages);
	}

	private List<PoiItem> page(int page, int[] count) throws AMapException {
		try {
			StringBuilder url = new StringBuilder("http://restapi.amap.stub/place/text?keywords=").append(URLEncoder.encode(query.keyword, "UTF-8"))
					.append("&types=").append(URLEncoder.encode(query.category, "UTF-8")).append("&city=").append(query.city)
					.append("&offset=").append(pageSize).append("&page=").append(page);
			if (bound != null) {
				url.append("&polygon=").append(bound.lowerLeft.getLongitudeE6() / 1E6).append(',').append(bound.lowerLeft.getLatitudeE6() / 1E6)
						.append("%7C").append(bound.upperRight.getLongitudeE6() / 1E6).append(',').append(bound.upperRight.getLatitudeE6() / 1E6);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new AMapException(AMapException.ERROR_IO);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			}
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			count[0] = json.getInt("count");
			JSONArray pois = json.getJSONArray("pois");
			List<PoiItem> items = new ArrayList<PoiItem>();
			for (int i = 0; i < pois.length(); i++) {
				JSONObject p = pois.getJSONObject(i);
				String[] loc = p.getString("location").split(",");
				items.add(new PoiItem(p.getString("id"), new GeoPoint(Double.parseDouble(loc[1]), Double.parseDouble(loc[0]), true),
						p.getString("name"), p.getString("address")));
			}
			return items;
		} catch (AMapException e) {
			throw e;
		} catch (Exception e) {
			throw new AMapException(AMapException.ERROR_IO);
		}
	}
}
