/*
 * Keeps a fragment subclass's state across recreation by reflection. On save, each public field
 * typed Integer or List is read through its get accessor and stored in the Bundle under the field
 * name; on create, each Bundle key is matched to a public field of the same name and the value is
 * passed to its set accessor. Null Integers, empty lists, lists that are not ArrayList, and lists
 * whose first element is not Parcelable are not saved.
 */
package com.tordalia.oxygen.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Saves and restores public Integer and List fields through their getters and setters.
 */
public class StatusFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			restoreFromSavedInstanceState(savedInstanceState);
		}

	}
	@SuppressWarnings("unchecked")
	protected void restoreFromSavedInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.keySet() != null) {
			Set<String> fields = savedInstanceState.keySet();
			for (String key : fields) {
				try {
					// getField only finds public fields, inherited ones included; keys with no
					// matching field, such as ones written by the superclass, throw
					// NoSuchFieldException and are skipped.
					Field field = this.getClass().getField(key);
					// Exact type match: a field declared int or ArrayList does not match and is
					// left untouched.
					if (field.getType().equals(Integer.class)) {
						setValue(field, savedInstanceState.get(key));
					} else if (field.getType().equals(List.class)) {
						setValue(field, savedInstanceState.get(key));
					}
				} catch (NoSuchFieldException e) {
				}
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Field[] fields = this.getClass().getFields();
		for (Field field : fields) {
			if (field.getType().equals(Integer.class)) {
				// The value comes from the getter, not the field itself, so a field without a
				// public getter yields null and is not saved.
				Integer value = (Integer) getFieldGetMethod(field);
				if (value != null) {
					outState.putInt(field.getName(), value);
				}
			} else if (field.getType().equals(List.class)) {
				@SuppressWarnings("unchecked")
				List<? extends Parcelable> list = (List<? extends Parcelable>) getFieldGetMethod(field);
				// Only the first element is checked for Parcelable; the cast below relies on the
				// list being an ArrayList.
				if (list != null && list instanceof ArrayList && !list.isEmpty() && list.get(0) instanceof Parcelable) {
					outState.putParcelableArrayList(field.getName(), (ArrayList<? extends Parcelable>) list);
				}
			}

		}
	}
	
	
	
	/**
	 * Builds the accessor name by upper-casing the first letter, so a field count gives getCount.
	 * Any reflection failure, including an exception thrown by the getter, returns null.
	 */
	private Object getFieldGetMethod(Field field) {
		StringBuffer methodName = new StringBuffer("get");
		methodName.append(Character.toUpperCase(field.getName().charAt(0))).append(field.getName().substring(1));
		Object result = null;
		try {
			Method getMethod = this.getClass().getMethod(methodName.toString());
			result = getMethod.invoke(this);
		} catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException
				| InvocationTargetException e) {
		}
		return result;
	}
	
	private void setValue(Field field, Object value) {
		StringBuffer methodName = new StringBuffer("set");
		methodName.append(Character.toUpperCase(field.getName().charAt(0))).append(field.getName().substring(1));
		try {
			// The setter must take exactly the field's declared type, Integer or List; when invoke
			// throws, the exception is ignored and the field keeps its current value.
			Method method = this.getClass().getMethod(methodName.toString(), field.getType());
			method.invoke(this, value);
		} catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException
				| InvocationTargetException e) {
		}
	}

}
