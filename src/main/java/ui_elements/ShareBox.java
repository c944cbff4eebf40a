/*
 * Declares an empty class with no fields or methods.
 */
package ui_elements;

public class ShareBox {

}
