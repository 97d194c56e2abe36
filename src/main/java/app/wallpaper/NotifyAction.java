/*
 * Enum of action names, from peek and mark operations to queries; the constants carry no data.
 */
package app.wallpaper;

public enum NotifyAction {
	peek, markReaded, markNotReaded, markFinish, markInPanel, markNotInPanel, 
	getAllExist, 
	peekAllNotReaded,
	getAllInPanel,
	getAllExistNotRead,
	queryById,
	markExist, markNotExist,
	queryNotExists, getAllDisabled, markNotEnable, markEnabled, 
}
