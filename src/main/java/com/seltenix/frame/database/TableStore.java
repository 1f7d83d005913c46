package com.seltenix.frame.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltenix.frame.database.annotate.Id;
import com.seltenix.frame.database.annotate.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's row store: a class is a table named after it, each of its fields a column (named by
 * its @Property, else after the field; byte arrays and "Blob" columns are BLOBs, whole numbers
 * INTEGERs, the rest TEXT), keyed by the field marked @Id. A row is saved whole (it replaces the
 * row of the same id) and read back by its id.
 */
public class TableStore extends SQLiteOpenHelper {
	private static final String DB_NAME = "seltenix_frame.db";
	private static TableStore sInstance;

	private final Context mContext;
	private final Set<Class<?>> mTables = new HashSet<Class<?>>();

	private TableStore(Context context) {
		// The schema version is 1, and onUpgrade does nothing. Tables come from the stored classes
		// when first used.
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	/** The store of this application (a new application context, as in a new process, opens its own). */
	public static synchronized TableStore getInstance(Context context) {
		Context app = context.getApplicationContext();
		// The contexts are compared by identity. A different application context replaces the
		// store, and the old one is closed first.
		if (sInstance == null || sInstance.mContext != app) {
			if (sInstance != null) {
				sInstance.close();
			}
			sInstance = new TableStore(app);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables are made when a class is first stored or read.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Inserts the row, replacing the stored row with the same id. */
	public synchronized void save(Object row) {
		List<Field> fields = fields(row.getClass());
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] values = new Object[fields.size()];
		try {
			for (int i = 0; i < fields.size(); i++) {
				// Columns, marks and values share the index i, so they line up. For example, three
				// fields give "(a,b,c) VALUES (?,?,?)".
				columns.append(i == 0 ? "" : ",").append(column(fields.get(i)));
				marks.append(i == 0 ? "?" : ",?");
				// Values go in as bind arguments; a null field is stored as NULL.
				values[i] = fields.get(i).get(row);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// The replace relies on the PRIMARY KEY of the @Id column. Replacing deletes the old row,
		// so its columns do not carry over.
		table(row.getClass()).execSQL("INSERT OR REPLACE INTO " + row.getClass().getSimpleName()
				+ " (" + columns + ") VALUES (" + marks + ")", values);
	}

	/** The stored row of that class with that id, or null when there is none. */
	public synchronized <T> T findById(Class<T> type, Object id) {
		// This is the column of the @Id field; if there are several, the last one is used.
		String idColumn = null;
		for (Field field : fields(type)) {
			if (field.isAnnotationPresent(Id.class)) {
				idColumn = column(field);
			}
		}
		Cursor cursor = table(type).rawQuery("SELECT * FROM " + type.getSimpleName() + " WHERE "
				+ idColumn + "=?", new String[] { String.valueOf(id) });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// The row class needs a no-argument constructor; otherwise this throws
			// IllegalStateException.
			T row = type.getDeclaredConstructor().newInstance();
			for (Field field : fields(type)) {
				// This throws for a field that has no column. CREATE TABLE IF NOT EXISTS never
				// adds columns to a table already made.
				int index = cursor.getColumnIndexOrThrow(column(field));
				Class<?> kind = field.getType();
				// A NULL column leaves the field at whatever the constructor set.
				if (cursor.isNull(index)) {
					continue;
				} else if (kind == byte[].class) {
					field.set(row, cursor.getBlob(index));
				} else if (kind == long.class || kind == Long.class) {
					field.set(row, cursor.getLong(index));
				} else if (kind == int.class || kind == Integer.class) {
					field.set(row, cursor.getInt(index));
				} else {
					field.set(row, cursor.getString(index));
				}
			}
			return row;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
	}

	/** The database, with the table of that class made if it is not there yet. */
	private SQLiteDatabase table(Class<?> type) {
		SQLiteDatabase db = getWritableDatabase();
		// The CREATE runs once per class per store instance. A new instance repeats it, and IF NOT
		// EXISTS makes the repeat a no-op.
		if (mTables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
			List<Field> fields = fields(type);
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				Class<?> kind = field.getType();
				Property property = field.getAnnotation(Property.class);
				// A "Blob" storageType gives BLOB even when the field is not a byte array.
				String sqlType = kind == byte[].class || (property != null && "Blob".equalsIgnoreCase(property.storageType())) ? "BLOB"
						: kind == long.class || kind == Long.class || kind == int.class || kind == Integer.class ? "INTEGER" : "TEXT";
				sql.append(i == 0 ? "" : ", ").append(column(field)).append(' ').append(sqlType)
						.append(field.isAnnotationPresent(Id.class) ? " PRIMARY KEY" : "");
			}
			db.execSQL(sql.append(')').toString());
		}
		return db;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			// Static and synthetic fields never become columns.
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String column(Field field) {
		Property property = field.getAnnotation(Property.class);
		// The @Property column replaces the field's name in every statement.
		return property != null ? property.column() : field.getName();
	}
}
