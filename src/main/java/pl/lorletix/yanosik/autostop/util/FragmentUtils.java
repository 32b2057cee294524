package pl.lorletix.yanosik.autostop.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import java.lang.reflect.Field;
import java.util.Locale;

import pl.lorletix.yanosik.autostop.R;

/**
 * Utility class for Fragments.
 *
 */
public final class FragmentUtils
{
	/**
	 * (private) Begin animated transaction on fragment manager.
	 *
	 * @param manager
	 *            - {@link FragmentManager}.
	 * @return the started {@link FragmentTransaction} with slide animations set.
	 */
	@SuppressLint("CommitTransaction")
	private static FragmentTransaction beginAnimatedTransaction(FragmentManager manager) {
		// The four animations cover enter, exit, pop-enter and pop-exit, so back navigation slides
		// in the opposite direction.
		return manager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Add a Fragment to {@code containerId}.
	 * This method only works with {@link Fragment} classes that
	 * declare a public static String field named TAG.
	 *
	 * @param manager					{@link FragmentManager} in which Activity this fragment belongs to.
	 * @param containerId				The viewId where the {@link Fragment} should reside in.
	 * @param fragmentToAdd				The {@link Fragment} class to add to activity.
	 */
	public static <T extends Fragment> void addFragment(FragmentManager manager, int containerId,
			Class<T> fragmentToAdd)
	{
		addFragmentWithArgs(manager, containerId, fragmentToAdd, null, false);
	}
	
	/**
	 * Add a Fragment to {@code containerId}.
	 * This method only works with {@link Fragment} classes that
	 * declare a public static String field named TAG.
	 * 
	 * @param manager					{@link FragmentManager} in which Activity this fragment belongs to.
	 * @param containerId				The viewId where the {@link Fragment} should reside in.
	 * @param fragmentToAdd				The {@link Fragment} class to add to activity.
	 * @param args						The arguments (if any) in form of a {@link Bundle} for the fragment.
	 * @param shouldAddToBackStack		If {@code true} the fragment transaction
	 * 									will be added to back stack, else it won't.
	 */
	public static <T extends Fragment> void addFragmentWithArgs(FragmentManager manager, int containerId, 
			Class<T> fragmentToAdd, Bundle args, boolean shouldAddToBackStack)
	{
		// Every reflection failure is passed to Logger, whose methods do nothing, so a bad
		// fragment class fails with no visible trace.
		try
		{
			// Fragments are created by reflection, so the class needs an accessible no-argument
			// constructor or the call fails into the catches below.
			Fragment newFragment = fragmentToAdd.newInstance();
			if(args != null)
			{
				newFragment.setArguments(args);
			}
			// getField finds only public fields; a non-String TAG silently skips the transaction
			// without any error.
			final Field field = fragmentToAdd.getField("TAG");
			if(field.getType() == String.class)
			{
				// Passing null as the instance works only for a static field; an instance TAG
				// raises NullPointerException, caught below.
				final String tag = (String) field.get(null);
				
				FragmentTransaction transaction = beginAnimatedTransaction(manager).add(containerId, newFragment, tag);
				if(shouldAddToBackStack)
				{
					transaction.addToBackStack(null);
				}
				// commit, not commitAllowingStateLoss, so calling this after the activity saved
				// its state throws IllegalStateException, which is not caught here.
				transaction.commit();
			}
			
		} catch (InstantiationException e) {
			Logger.logException(e);
		} catch (IllegalAccessException e) {
			Logger.logException(e);
		} catch (NoSuchFieldException e) {
			Logger.logException(e);
		} catch (NullPointerException e) {
			Logger.logException(e);
		} catch (IllegalArgumentException e) {
			Logger.logException(e);
		} 
	}

	/**
	 * Replace a fragment in containerId.
	 *
	 * @param manager					{@link FragmentManager} in which Activity this fragment belongs to.
	 * @param containerId				The viewId where the {@link Fragment} should reside in.
	 * @param fragmentToReplace 		the fragment that will replace.
	 */
	public static <T extends Fragment> void replaceFragment(FragmentManager manager, int containerId,
			Class<T> fragmentToReplace)
	{
		replaceFragmentWithArgs(manager, containerId, fragmentToReplace, null, false);
	}

	/**
	 * Replace a fragment in containerId.
	 * Fragment will be added to Back Stack if {@code shouldAddToBackStack}
	 * is set to {@code true}.
	 *
	 * @param manager					{@link FragmentManager} in which Activity this fragment belongs to.
	 * @param containerId				The viewId where the {@link Fragment} should reside in.
	 * @param fragmentToReplace			The {@link Fragment} class to replace.
	 * @param shouldAddToBackStack		If {@code true} the fragment transaction
	 * 									will be added to back stack, else it won't.
	 */
	public static <T extends Fragment> void replaceFragmentWithBackStack(FragmentManager manager, int containerId,
			Class<T> fragmentToReplace, boolean shouldAddToBackStack)
	{
		replaceFragmentWithArgs(manager, containerId, fragmentToReplace, null, shouldAddToBackStack);
	}

	/**
	 * Replace a fragment in containerId.
	 * Fragment will be added to Back Stack if {@code shouldAddToBackStack}
	 * is set to {@code  true}
	 *
	 * @param manager					{@link FragmentManager} in which Activity this fragment belongs to.
	 * @param containerId				The viewId where the {@link Fragment} should reside in.
	 * @param fragmentToReplace			The {@link Fragment} class to replace.
	 * @param args						The arguments (if any) in form of a {@link Bundle} for the fragment.
	 * @param shouldAddToBackStack		If {@code true} the fragment transaction
	 * 									will be added to back stack, else it won't.
	 */
	public static <T extends Fragment> void replaceFragmentWithArgs(FragmentManager manager, int containerId, 
			Class<T> fragmentToReplace, Bundle args, boolean shouldAddToBackStack)
	{
		try
		{
			// Same reflection rules as addFragmentWithArgs: public no-argument constructor and a
			// public static String TAG are required.
			Fragment newFragment = fragmentToReplace.newInstance();
			if(args != null)
			{
				newFragment.setArguments(args);
			}
			final Field field = fragmentToReplace.getField("TAG");
			if(field.getType() == String.class)
			{
				final String tag = (String) field.get(null);
				
				// replace removes whatever fragments sit in the container before adding the new
				// one under the given tag.
				FragmentTransaction transaction = beginAnimatedTransaction(manager).replace(containerId, newFragment, tag);
				if(shouldAddToBackStack)
				{
					transaction.addToBackStack(null);
				}
				transaction.commit();
			}	
		} catch (InstantiationException e) {
			Logger.logException(e);
		} catch (IllegalAccessException e) {
			Logger.logException(e);
		} catch (NoSuchFieldException e) {
			Logger.logException(e);
		} catch (NullPointerException e) {
			Logger.logException(e);
		} catch (IllegalArgumentException e) {
			Logger.logException(e);
		} 
	}

	/**
	 * If there are fragments in Back Stack
	 * it will pop the top of Back Stack.
	 *
	 * @param manager		the current {@link FragmentManager}.
	 * @param actionBar		the bar component that is told {@code false} afterwards.
	 * @return	True if there were Fragments in Back Stack, else false.
	 */
	public static boolean popBackStackWithDrawer(FragmentManager manager, ActionBar actionBar)
	{
		// The back stack is popped at most once, and popBackStack is asynchronous, so the pop has
		// not run when this returns.
		long backStackCount = manager.getBackStackEntryCount();
		boolean isPopped = backStackCount > 0;
		if(isPopped)
		{
			manager.popBackStack();
		}
		// This call runs whether or not anything was popped.
		actionBar.setDisplayHomeAsUpEnabled(false);
		return isPopped;
	}

	/**
	 * Find Fragment via supplied class and field TAG.
	 *
	 * @param manager		the current {@link FragmentManager}.
	 * @param fragment		the {@link Fragment} to find.
	 * @return the {@link Fragment} if found.
	 */
	public static <T extends Fragment> T findFragment(FragmentManager manager, Class<T> fragment)
	{
		// Returns null when TAG is not a String or no fragment holds that tag.
		T result = null;
		try
		{
			// Unlike the add and replace helpers, lookup failures here are rethrown as runtime
			// exceptions rather than logged.
			Field field = fragment.getField("TAG");
			if(field.getType() == String.class)
			{
				String tag = (String) field.get(null);
				result = (T) manager.findFragmentByTag(tag);
			}
		} 
		catch (NoSuchFieldException e)
		{
			// A missing public TAG field is reported as IllegalStateException carrying the
			// fragment's simple name.
			throw new IllegalStateException(
					String.format(
							Locale.getDefault(), 
							"Fragment %s cannot have unique TAG field", 
							fragment.getSimpleName()), 
					e);
		}
		catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		} catch (NullPointerException e) {
			// A NullPointerException from field.get(null) means TAG is an instance field, which
			// the message reports.
			throw new IllegalStateException(
					String.format(
							Locale.getDefault(), 
							"Field TAG in Fragment %s must be static", 
							fragment.getSimpleName()), 
					e);
		}
		return result;
	}
	
	/**
	 * Find Fragment via container id.
	 *
	 * @param manager					the current {@link FragmentManager}.
	 * @param containerId				the container in which the {@link Fragment} is contained.
	 * @return {@link Fragment} if found.
	 */
	public static Fragment findFragmentById(FragmentManager manager, int containerId)
	{
		return manager.findFragmentById(containerId);
	}



	/**
	 * Throws invalid container exception.
	 *
	 * @param activity				The {@link Activity} to show user.
	 * @param fragment				The desired {@link Fragment} to add.
	 * @param desiredContainer		The desired container's name.
	 */
	public static void throwInvalidContainer(Activity activity, Fragment fragment, String desiredContainer)
	{
		// Always throws; it never returns normally.
		throw new ClassCastException(
				String.format(
						Locale.getDefault(), 
						"Fragment: %s has invalid container %s: %s", 
						fragment.getClass().getSimpleName(),
						activity.getClass().getName(),
						desiredContainer)
				);
	}
}
