/*
 * Base for objects tied to a screen's lifecycle. Each holds a non-null Context and, when that
 * Context is a BaseActivity, also that activity's support FragmentManager and ActionBar.
 * Subclasses override the onPause, onResume and onDestroy hooks, which here only log. They reach
 * the Context through protected helpers for service binding and progress display.
 */
package pl.lorletix.yanosik.autostop.ui.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import pl.lorletix.yanosik.autostop.ui.activities.BaseActivity;
import pl.lorletix.yanosik.autostop.util.Logger;

public abstract class LifecycleComponent {

	private ActionBar actionBar;
	private FragmentManager fragmentManager;
	private Context context;
	
	/**
	 * A null Context throws at once. When the Context is a BaseActivity that has no support action
	 * bar or fragment manager, the setters below throw NullPointerException, so construction
	 * fails.
	 */
	public LifecycleComponent(Context context) {
		if (context == null) {
			throw new NullPointerException("Pass correct Context object");
		}
		this.context = context;
		if (this.context instanceof BaseActivity) {
			setFragmentManager(((BaseActivity) this.context).getSupportFragmentManager());
			setActionBar(((BaseActivity) this.context).getSupportActionBar());
		}
	}
	
	public void onDestroy() {
		Logger.logDebug("Lifecycle " + getClass().getSimpleName() + " destroyed in context " + getContext());
	}

	public void onPause() {
		Logger.logDebug("Lifecycle " + getClass().getSimpleName() + " paused in context " + getContext());
	}

	public void onResume() {
		Logger.logDebug("Lifecycle " + getClass().getSimpleName() + " resumed in context " + getContext());
	}
	
	public final void setFragmentManager(FragmentManager fragmentManager) {
		if (fragmentManager == null) {
			throw new NullPointerException("Pass correct FragmentManager object");
		}
		this.fragmentManager = fragmentManager;
	}
	
	public final void setActionBar(ActionBar actionBar) {
		if (actionBar == null) {
			throw new NullPointerException("Pass correct ActionBar object");
		}
		this.actionBar = actionBar;
	}
	
	/**
	 * Delegates to Context.bindService and returns its result, or returns false when there is no
	 * Context.
	 */
	protected final boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
		if (context != null) {
			return context.bindService(intent, serviceConnection, flags);
		}
		return false;
	}
	
	protected final void unbindService(ServiceConnection serviceConnection) {
		if (context != null) {
			context.unbindService(serviceConnection);
		}
	}
	
	protected final Context getContext() {
		return context;
	}
	
	protected final FragmentManager getFragmentManager() {
		return fragmentManager;
	}
	
	/**
	 * Does nothing unless the Context is a BaseActivity.
	 */
	protected final void showProgress(boolean show) {
		if (context != null && context instanceof BaseActivity) {
			((BaseActivity) context).showProgress(show);
		}
	}
	
}
