/*
 * Wraps an Android Bundle so that Java serialization can write it. The typed getters return
 * defaults for empty keys and absent entries, and writeObject and readObject stream the entries by
 * hand because the Bundle field is transient.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DataBundle implements Serializable {

	private static final long serialVersionUID = 328173821738921798L;

	/**
	 * Transient because Bundle is not Serializable; its contents travel through writeObject and
	 * readObject.
	 */
	private transient Bundle data = new Bundle();

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The entry count goes first, then key and value pairs, and readObject reads them in
		// exactly this order; a value that is not Serializable makes the write fail.
		out.writeInt(data.size());
		for (String key : data.keySet()) {
			out.writeObject(key);
			out.writeObject(data.get(key));
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Deserialization skips field initializers, so without this line the field would be null
		// here.
		data = new Bundle();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = (String) in.readObject();
			// Every value comes back as a serializable entry, whatever put method first stored it.
			data.putSerializable(key, (Serializable) in.readObject());
		}
	}

	public DataBundle() {

	}

	public DataBundle(Bundle bundle) {
		if (bundle != null && bundle.size() > 0) {
			data.putAll(bundle);
		}
	}

	public Bundle getData() {
		return data;
	}

	public Serializable getSerializableData(String key) {
		return !StringVerifyUtil.isEmpty(key) ? (data.containsKey(key) ? data
				.getSerializable(key)
				: null)
				: null;
	}

	public void setSerializableData(String key, Serializable value) {
		// An empty key or a null value is ignored, unlike the put methods below, which store
		// whatever they are given.
		if (!StringVerifyUtil.isEmpty(key) && value != null) {
			data.putSerializable(key, value);
		}
	}

	public String getStringData(String key) {
		return getStringData(key, "");
	}

	public String getStringData(String key, String defalutValue) {
		return !StringVerifyUtil.isEmpty(key) ? (data.containsKey(key) ? data
				.get(key) == null ? defalutValue : data.get(key).toString()
				: defalutValue) : defalutValue;
	}

	public void putStringData(String key, String value) {
		data.putString(key, value);
	}

	public void putBoolData(String key, boolean value) {
		data.putBoolean(key, value);
	}

	public boolean getBoolData(String key) {
		return getBoolData(key, false);
	}

	public boolean getBoolData(String key, boolean defalutValue) {
		// getBoolean also returns the default when the entry holds something other than a boolean.
		return !StringVerifyUtil.isEmpty(key) ? (data.containsKey(key) ? data
				.getBoolean(key, defalutValue) : defalutValue) : defalutValue;
	}

	public int getIntData(String key) {
		return getIntData(key, -1);
	}

	public int getIntData(String key, int defalutValue) {
		return !StringVerifyUtil.isEmpty(key) ? (data.containsKey(key) ? data
				.getInt(key, defalutValue) : defalutValue)
				: defalutValue;
	}

	public void putIntData(String key, int value) {
		data.putInt(key, value);
	}

	public void putBundle(Bundle bundle) {
		if (bundle != null && bundle.size() != 0) {
			// Merges the entries, and the given bundle's values replace those already under the
			// same keys.
			data.putAll(bundle);
		}
	}

	public void clear() {
		data.clear();
	}

	public int size() {
		return data.size();
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
