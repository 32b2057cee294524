/*
 * Supplies the text ClickToSelectEditText displays for each item in its dialog and writes into the
 * field.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers.spinner;

public interface LabeledItem {

    public String getLabel();
}
