/*
 * Wraps an int so it can be offered by ClickToSelectEditText, labelled with its decimal text, so 4
 * shows as "4".
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers.spinner;

public class IndexedItem implements LabeledItem {

    private int value;

    public IndexedItem(int value) {
        this.value = value;
    }

    @Override
    public String getLabel() {
        return String.valueOf(value);
    }
}
