package evvirel.commons.ui.dialog;

/**
 * The callback type of DialogCreator's show methods.
 */
public interface BeforeShowCallback {
}
