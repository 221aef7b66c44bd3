package com.torrazo.unipaas.gui.low;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public abstract class ResourcesCache<KEY, VALUE> {

	private Hashtable<KEY, WeakReference> _dict;

	protected VALUE get(KEY key) {
		VALUE value = null;
		WeakReference weakRef = null;

		weakRef = _dict.get(key);
		// if there is no reference
		if (weakRef == null)
			value = null;
		else {
			// get the value stored on the reference
			value = (VALUE) weakRef.get();

			// weak reference is empty
			if (weakRef.isEnqueued())
				value = null;
		}

		// if can't get the value from weak reference
		if (value == null) {
			// create the value
			value = createInstance(key);

			// if the wekRef variable is NOT null it means that there is a
			// reference that already point into this key
			// but its value was collected by GC. so remove the reference
			if (weakRef != null) {
				// remove existing dictionary mapping
				_dict.remove(key);
				weakRef = new WeakReference(value);
			} else
				weakRef = new WeakReference(value);

			// put it into the dictionary
			_dict.put(key, weakRef);
		}

		return value;
	}

	protected void put(KEY key, VALUE value) {
		WeakReference weakRef = _dict.get(key);

		if (weakRef != null) {
			// remove exiesting dictionary mapping
			_dict.remove(key);
			weakRef = new WeakReference(value);
		} else
			weakRef = new WeakReference(value);

		_dict.put(key, weakRef);
	}

	protected int count() {
		return _dict.size();
	}

	protected void remove(KEY key) {
		_dict.remove(key);
	}

	protected abstract VALUE createInstance(KEY key);

	protected ResourcesCache() {
		// create the dictionary
		_dict = new Hashtable<KEY, WeakReference>();
	}

}
