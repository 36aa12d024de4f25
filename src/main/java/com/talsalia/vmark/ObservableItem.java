package com.talsalia.vmark;

/**
 * An object that reports its property changes to its listeners.
 * <p>
 * The listeners are not serialized: a deserialized item starts without listeners.
 */
public class ObservableItem<T> extends ListenerSupport<T>
{
	/**
	 * Called when a property of the sender changed; tells the listeners.
	 */
	public void onPropertyChanged(T sender, String propertyName)
	{
		fire(sender, propertyName);
	}
}
