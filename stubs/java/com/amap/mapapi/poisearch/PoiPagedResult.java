/*
 * Stand-in for the old AMap SDK's PoiPagedResult: the pages of one POI search.
 */
package com.amap.mapapi.poisearch;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.PoiItem;

import java.util.List;

public class PoiPagedResult {

	private final List<List<PoiItem>> pages;

	PoiPagedResult(List<List<PoiItem>> pages) {
		this.pages = pages;
	}

	public int getPageCount() {
		return pages.size();
	}

	/** Page 1..getPageCount(). */
	public List<PoiItem> getPage(int page) throws AMapException {
		if (page < 1 || page > pages.size()) {
			throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
		}
		return pages.get(page - 1);
	}
}
