/*
 * Holds one Listener that subclasses call on their events. setListener replaces any earlier one,
 * and the listener is null until set.
 */
package pl.lorletix.yanosik.autostop.ui.validation.trigger;

public abstract class ValidationTrigger {

	private Listener listener;
	
	public interface Listener {
		
		boolean validate();
		
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public Listener getListener() {
		return listener;
	}
	
}
