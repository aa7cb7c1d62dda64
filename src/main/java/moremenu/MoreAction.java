package moremenu;

/**
 * One row of the player's option sheets: its text and its icon (0 for none).
 */
public record MoreAction(int textId, int resId) {
}
