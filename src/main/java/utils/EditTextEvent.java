/*
 * Callbacks a search field fires when text entry opens or closes.
 */
package utils;

public interface EditTextEvent {

	void onOpenEditText();

	void onCloseEditText();

}
