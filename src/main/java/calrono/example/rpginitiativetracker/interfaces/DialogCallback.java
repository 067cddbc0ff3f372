/*
 * Defines a single callback method that takes no arguments and returns nothing.
 */
package calrono.example.rpginitiativetracker.interfaces;

public interface DialogCallback {
    void onDialogCallback();
}
