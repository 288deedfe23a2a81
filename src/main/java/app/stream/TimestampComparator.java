/*
 * Orders two objects by timestamp: each is converted with Preconditions.asItem, and their
 * getTimestamp values are compared through CatalogUtils.compareNullable.
 */
package app.stream;

import app.catalog.util.CatalogUtils;

import core.Preconditions;

import java.util.Comparator;

public final class TimestampComparator implements Comparator {

	@Override public int compare(Object streamA, Object streamB) {
		return CatalogUtils.compareNullable(Preconditions.asItem(streamA).getTimestamp(), Preconditions.asItem(streamB).getTimestamp());
	}
}
