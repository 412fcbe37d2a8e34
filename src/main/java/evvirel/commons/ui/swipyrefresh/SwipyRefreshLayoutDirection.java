package evvirel.commons.ui.swipyrefresh;

/**
 * Where a SwipyRefreshLayout was pulled: TOP (refresh) or BOTTOM (more).
 */
public enum SwipyRefreshLayoutDirection {
	TOP, BOTTOM
}
