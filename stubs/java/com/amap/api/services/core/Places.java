// Part of the AMap SDK stand-in (search service not available here): the places of places.txt (beside this file, on
// the class path) that geocoding, input tips, POI search, location and routes answer from, and the route finder.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Places {
	public static class Place {
		public final String name, type, address, province, city, district;
		public final double lat, lon;

		Place(String name, String type, String address, String province, String city, String district, double lat, double lon) {
			this.name = name;
			this.type = type;
			this.address = address;
			this.province = province;
			this.city = city;
			this.district = district;
			this.lat = lat;
			this.lon = lon;
		}

		public boolean inCity(String c) {
			return c == null || c.isEmpty() || city.startsWith(c) || c.startsWith(city);
		}
	}

	private static List<Place> all;

	public static synchronized List<Place> all() {
		if (all == null) {
			all = new ArrayList<Place>();
			try {
				InputStream in = Places.class.getResourceAsStream("places.txt");
				BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				for (String line; (line = r.readLine()) != null;) {
					String[] f = line.split("\\|");
					if (f.length == 8 && !line.startsWith("#")) {
						all.add(new Place(f[0], f[1], f[2], f[3], f[4], f[5], Double.parseDouble(f[6]), Double.parseDouble(f[7])));
					}
				}
				r.close();
			} catch (Exception e) {
				throw new IllegalStateException("places.txt not readable", e);
			}
		}
		return all;
	}

	/** Haversine distance in metres. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** The nearest place within maxMetres, or null. */
	public static Place nearest(double lat, double lon, double maxMetres) {
		Place best = null;
		double bestD = maxMetres;
		for (Place p : all()) {
			double d = distance(lat, lon, p.lat, p.lon);
			if (d <= bestD) {
				best = p;
				bestD = d;
			}
		}
		return best;
	}

	/** Places whose name, type or address holds the keyword: those in the city first. */
	public static List<Place> search(String keyword, String city) {
		List<Place> in = new ArrayList<Place>(), out = new ArrayList<Place>();
		String k = keyword == null ? "" : keyword.trim();
		for (Place p : all()) {
			if (!k.isEmpty() && (p.name.contains(k) || p.type.contains(k) || p.address.contains(k))) {
				(p.inCity(city) ? in : out).add(p);
			}
		}
		in.addAll(out);
		return in;
	}

	/**
	 * The route from one point to another through the given stops: between two points, the shortest way over a road
	 * graph joining each place to its four nearest places (and each end to its three nearest), or the straight way
	 * when that is shorter than 1.3 times the graph's way. Returns the points as places ("起点"/"终点"/"途经点" for given
	 * ones; a place where a given point lies is left out).
	 */
	public static List<Place> route(double[] from, double[] to, List<double[]> stops) {
		List<Place> path = new ArrayList<Place>();
		List<double[]> ends = new ArrayList<double[]>();
		ends.add(from);
		if (stops != null) {
			ends.addAll(stops);
		}
		ends.add(to);
		for (int i = 0; i + 1 < ends.size(); i++) {
			List<Place> leg = leg(point(i == 0 ? "起点" : "途经点", ends.get(i)), point(i + 2 == ends.size() ? "终点" : "途经点", ends.get(i + 1)));
			path.addAll(i == 0 ? leg : leg.subList(1, leg.size()));
		}
		return path;
	}

	private static Place point(String name, double[] p) {
		Place near = nearest(p[0], p[1], 50000);
		return near == null ? new Place(name, "", "", "", "", "", p[0], p[1])
				: new Place(name, "", near.address, near.province, near.city, near.district, p[0], p[1]);
	}

	private static List<Place> leg(Place a, Place b) {
		List<Place> nodes = new ArrayList<Place>(all());
		nodes.add(0, a);
		nodes.add(b);
		int n = nodes.size();
		double[][] w = new double[n][n];
		for (double[] row : w) {
			Arrays.fill(row, Double.POSITIVE_INFINITY);
		}
		for (int i = 0; i < n; i++) {
			Integer[] order = new Integer[n];
			for (int j = 0; j < n; j++) {
				order[j] = j;
			}
			final Place p = nodes.get(i);
			final List<Place> ns = nodes;
			Arrays.sort(order, (x, y) -> Double.compare(d(p, ns.get(x)), d(p, ns.get(y))));
			int k = 0;
			for (int j = 1; j < n && k < (i == 0 || i == n - 1 ? 3 : 4); j++) {
				int o = order[j];
				if (o != 0 && o != n - 1 || i == 0 || i == n - 1) {
					w[i][o] = w[o][i] = d(p, nodes.get(o));
					k++;
				}
			}
		}
		w[0][n - 1] = w[n - 1][0] = d(a, b) * 1.3;
		double[] dist = new double[n];
		int[] prev = new int[n];
		boolean[] done = new boolean[n];
		Arrays.fill(dist, Double.POSITIVE_INFINITY);
		dist[0] = 0;
		for (int round = 0; round < n; round++) {
			int u = -1;
			for (int i = 0; i < n; i++) {
				if (!done[i] && (u < 0 || dist[i] < dist[u])) {
					u = i;
				}
			}
			done[u] = true;
			for (int v = 0; v < n; v++) {
				if (dist[u] + w[u][v] < dist[v]) {
					dist[v] = dist[u] + w[u][v];
					prev[v] = u;
				}
			}
		}
		List<Place> leg = new ArrayList<Place>();
		for (int v = n - 1; v != 0; v = prev[v]) {
			if (v == n - 1 || d(a, nodes.get(v)) >= 1 && d(b, nodes.get(v)) >= 1) {
				leg.add(0, nodes.get(v));
			}
		}
		leg.add(0, a);
		return leg;
	}

	public static double d(Place a, Place b) {
		return distance(a.lat, a.lon, b.lat, b.lon);
	}

	/** The compass direction from a to b, in words. */
	public static String direction(Place a, Place b) {
		double y = Math.sin(Math.toRadians(b.lon - a.lon)) * Math.cos(Math.toRadians(b.lat));
		double x = Math.cos(Math.toRadians(a.lat)) * Math.sin(Math.toRadians(b.lat))
				- Math.sin(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.cos(Math.toRadians(b.lon - a.lon));
		int i = (int) Math.round(((Math.toDegrees(Math.atan2(y, x)) + 360) % 360) / 45) % 8;
		return new String[] { "北", "东北", "东", "东南", "南", "西南", "西", "西北" }[i];
	}
}
