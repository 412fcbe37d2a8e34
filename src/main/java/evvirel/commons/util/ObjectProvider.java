/*
 * Turns a ContentProvider into a call channel for Serializable objects. The static execute wraps
 * the parameter in InterSign, serializes it, hex-encodes it into the first selection argument and
 * queries the uri. The provider's five-argument query checks the caller's signature, decodes and
 * unwraps the payload, and hands it to the subclass's execute(Uri, Serializable). The result is
 * rewrapped, serialized and returned as a blob in a one-row, one-column cursor. Insert, update and
 * delete throw, so query is the only working entry point.
 */
package evvirel.commons.util;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Process;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public abstract class ObjectProvider extends ContentProvider {
	/**
	 * Both sides wrap their payload in this class and reject any stream that deserializes to
	 * something else. The fixed serialVersionUID keeps the two sides compatible.
	 */
	static class InterSign implements Serializable{
		private static final long serialVersionUID = 1L;
		private Serializable data = null;
		
		public InterSign(Serializable data) {
			this.data = data;
		}

		public Serializable getData() {
			return data;
		}
	}
	
	/**
	 * One exception instance is shared by every rejection path and rethrown each time.
	 */
	private UnsupportedOperationException unsupported = new UnsupportedOperationException("current Provider can only be called by ObjectProvider API.");
	
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public final String getType(Uri uri) {
		// The MIME type is built from the authority: authority "a.b" gives
		// "vnd.android.cursor.item/vnd.a.b.item".
		return "vnd.android.cursor.item/vnd." + uri.getAuthority() + ".item";
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		throw unsupported;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		throw unsupported;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw unsupported;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public final Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
		// Marked final and delegating to the platform default, which routes to the five-argument
		// query, so a subclass cannot bypass its checks through this overload.
		return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// only this app and apps signed as it may hand over objects to be deserialized
		if(getContext().getPackageManager().checkSignatures(Binder.getCallingUid(), Process.myUid())
				!= PackageManager.SIGNATURE_MATCH) throw unsupported;
		// The hex-encoded request must sit in selectionArgs[0]. Any other selection arguments are
		// ignored.
		if(selectionArgs == null || selectionArgs.length <= 0
				|| null == selectionArgs[0]) throw unsupported;
		// Only uppercase hex digits pass. The static execute relies on bytesToHexString producing
		// characters from this set.
		for(int i = 0; i < selectionArgs[0].length(); i++){
			if("0123456789ABCDEF".indexOf(selectionArgs[0].charAt(i)) == -1)
				throw unsupported;
		}
		byte[] bs = StringUtilities.hexStringToBytes(selectionArgs[0]);
		ByteArrayInputStream bais = new ByteArrayInputStream(bs);
		Object tmp = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(bais);
			tmp = ois.readObject();
		} catch (OptionalDataException e) {
			throw unsupported;
		} catch (StreamCorruptedException e) {
			throw unsupported;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		if(!(tmp instanceof InterSign)) throw unsupported;
		Serializable res = execute(uri, ((InterSign)tmp).getData());
		// A single column holding a single blob row. The static execute reads it back with
		// getBlob(0).
		MatrixCursor cursor = new MatrixCursor(new String[]{"DEFAULT"});
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			new ObjectOutputStream(baos).writeObject(new InterSign(res));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		cursor.newRow().add(baos.toByteArray());
		return cursor;
	}

	public abstract Serializable execute(Uri uri, Serializable param);
	
	/**
	 * Client side of the channel. It blocks on the query and returns the data the provider's
	 * execute produced, unwrapped from InterSign.
	 */
	public static Serializable execute(Context context, Uri uri, Serializable param){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			new ObjectOutputStream(baos).writeObject(new InterSign(param));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		String args = StringUtilities.bytesToHexString(baos.toByteArray());
		// The serialized object travels as hex text because selection arguments can only carry
		// strings.
		Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{args}, null);
		try {
			IllegalArgumentException ex = new IllegalArgumentException("the uri should assign to a Provider which extends ObjectProvider.");
			// A null cursor, an empty cursor or a cursor with no columns means the uri did not
			// reach an ObjectProvider.
			if(cursor == null || !cursor.moveToFirst() || cursor.getColumnCount() <= 0) 
				throw ex;
			byte[] bs = cursor.getBlob(0);
			if(null == bs) 
				throw ex;
			ByteArrayInputStream bais = new ByteArrayInputStream(bs);
			Object tmp = null;
			try {
				ObjectInputStream ois = new ObjectInputStream(bais);
				tmp = ois.readObject();
			} catch (OptionalDataException e) {
				throw ex;
			} catch (StreamCorruptedException e) {
				throw ex;
			} catch (IOException e) {
				throw new RuntimeException(e);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			if(!(tmp instanceof InterSign))
				throw ex;
			return ((InterSign)tmp).getData();
		} finally {
			// The cursor is closed even when decoding throws.
			if(cursor != null) cursor.close();
		}
	}
}
