/*
 * Names the two slots an ActionDispatcher can register; their ordinals index its entries array.
 */
package app.wallpaper;

public enum ActionSlot {
    entry,
    callback
}
