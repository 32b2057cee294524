/*
 * Keeps LifecycleComponent objects in registration order and hands back those matching a given
 * type; instances come from create() because the constructor is private.
 */
package pl.lorletix.yanosik.autostop.ui.lifecycle;

import java.util.LinkedList;
import java.util.List;

public final class ComponentRegistry {

	private List<LifecycleComponent> components;
	
	private ComponentRegistry() {
		this.components = new LinkedList<LifecycleComponent>();
	}
	
	public static ComponentRegistry create() {
		return new ComponentRegistry();
	}
	
	public void register(LifecycleComponent lifecycleComponent) {
		components.add(lifecycleComponent);
	}
	
	public void unregister(LifecycleComponent lifecycleComponent) {
		components.remove(lifecycleComponent);
	}
	
	public final void clear() {
		components.clear();
	}
	
	/**
	 * Builds a new list in registration order, so changing the result leaves the registry
	 * untouched, and a component registered twice appears twice.
	 */
	public final List<LifecycleComponent> getInstancesOf(Class<?> clazz) {
		List<LifecycleComponent> matching = new LinkedList<LifecycleComponent>();
		for (LifecycleComponent component: components) {
			if (clazz.isInstance(component)) {
				matching.add(component);
			}
		}
		return matching;
	}
	
}
