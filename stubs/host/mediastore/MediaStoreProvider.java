// Stand-in for the system's MediaStore (Robolectric has no media provider): a ContentProvider for
// authority "media" that indexes the image files under external storage each time it is asked.
// Rows have _id and _data; a "<column> like ?" selection is honoured; an item Uri can be opened
// and deleted. The tests and the start register it; the app never does.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    private static final Pattern LIKE = Pattern.compile("\\s*(\\w+)\\s+like\\s+\\?\\s*", Pattern.CASE_INSENSITIVE);
    /** path to id; ids stay the same for a file while the provider lives. */
    private final Map<String, Long> ids = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized Map<String, Long> index() {
        List<File> images = new ArrayList<>();
        // Robolectric keeps the public folders apart from the external storage root.
        collect(Environment.getExternalStorageDirectory(), images);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        Map<String, Long> current = new LinkedHashMap<>();
        for (File image : images) {
            String path = image.getAbsolutePath();
            if (!ids.containsKey(path)) {
                ids.put(path, (long) ids.size() + 1);
            }
            current.put(path, ids.get(path));
        }
        return current;
    }

    private static void collect(File folder, List<File> images) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, images);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                images.add(file);
            }
        }
    }

    private String pathOf(Uri uri) {
        long id = Long.parseLong(uri.getLastPathSegment());
        for (Map.Entry<String, Long> entry : index().entrySet()) {
            if (entry.getValue() == id) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        Pattern filter = null;
        if (selection != null) {
            Matcher like = LIKE.matcher(selection);
            if (!like.matches() || !like.group(1).equalsIgnoreCase(MediaStore.MediaColumns.DATA)) {
                throw new IllegalArgumentException("unsupported selection: " + selection);
            }
            String regex = ("\\Q" + selectionArgs[0] + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
            filter = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        }
        String item = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map.Entry<String, Long> entry : index().entrySet()) {
            if ((item != null && !item.equals(String.valueOf(entry.getValue())))
                    || (filter != null && !filter.matcher(entry.getKey()).matches())) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals(MediaStore.MediaColumns._ID) ? entry.getValue()
                        : columns[i].equals(MediaStore.MediaColumns.DATA) ? entry.getKey() : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(uri);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String path = pathOf(uri);
        return path != null && new File(path).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
