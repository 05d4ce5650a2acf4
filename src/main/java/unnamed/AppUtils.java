/*
 * Static helpers that read files through the file connection API as bytes, text or images, read
 * classpath resources and streams as text, shrink an image to a thumbnail, turn key/value pairs
 * into a table and derive a device identifier from the Bluetooth address. The byte and image
 * readers follow one pattern: open the file, check that it exists, read exactly the reported size,
 * close it, and on failure close whatever was opened and rethrow. The file and resource text
 * readers instead return null on failure and turn each byte into one char.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public final class AppUtils
{
    /**
     * The identifier is the decimal string of the Bluetooth address's hash code, so it is stable
     * for one device but not unique across devices; "0" means the local Bluetooth device could not
     * be reached.
     */
    public static String getDeviceId()
    {
        try {
            LocalDevice localDevice = LocalDevice.getLocalDevice();
            return String.valueOf(localDevice.getBluetoothAddress().hashCode());
        } catch (BluetoothStateException bluetoothStateException) {
            bluetoothStateException.printStackTrace();
            return "0";
        }
    }

    // Always produces a 150x150 image; the requested size is not used.
    public static Image createThumbnail(Image image, int requestedWidth, int requestedHeight) {
        try {
            final int width = image.getWidth();
            final int height = image.getHeight();
            // Output pixel (i, j) takes source pixel (i * width / 150, j * height / 150): a larger
            // picture is thinned out evenly, and one under 150 px wide or high is stretched.
            final int[] row = new int[width];
            final int[] pixels = new int[22500];
            final int[] columns = new int[150];
            for (int i = 0; i < 150; ++i) {
                columns[i] = i * width / 150;
            }
            int index = 0;
            for (int j = 0; j < 150; ++j) {
                image.getRGB(row, 0, width, 0, j * height / 150, width, 1);
                for (int k = 0; k < 150; ++k) {
                    pixels[index++] = row[columns[k]];
                }
            }
            return Image.createRGBImage(pixels, 150, 150, false);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes a file connection URL. A missing file becomes an IOException, and readFully fails if
     * the stream ends before fileSize bytes arrive. On any failure both handles are closed and the
     * original exception reaches the caller unchanged, even a checked one, although the method
     * declares no throws clause.
     */
    public static byte[] readFileBytes(String path)
    {
        FileConnection fileConnection = null;
        InputStream inputStream = null;

        try {
            fileConnection = (FileConnection)Connector.open(path, Connector.READ);

            if (!fileConnection.exists()) {
                throw new IOException("File doesn't exist!");
            }

            final int size = (int)fileConnection.fileSize();
            inputStream = fileConnection.openInputStream();
            final byte[] data = new byte[size];
            new DataInputStream(inputStream).readFully(data);
            fileConnection.close();
            inputStream.close();

            return data;
        } catch (IOException e) {
            if (fileConnection != null) {
                try {
                    fileConnection.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            // sneakyThrow never returns; writing throw lets this branch end without a return
            // value.
            throw sneakyThrow(e);
        }
        catch (IllegalArgumentException e) {
            if (fileConnection != null) {
                try {
                    fileConnection.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw e;
        }
        catch (Exception e) {
            if (fileConnection != null) {
                try {
                    fileConnection.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw sneakyThrow(e);
        }
    }

    public final String readResourceText(final String path) {
        final String resourceName = path.substring("file://".length());
        final InputStream resourceAsStream = this.getClass().getResourceAsStream("/" + resourceName);
        final StringBuffer sb = new StringBuffer();
        while (true) {
            int read = 0;
            try {
                // A missing resource leaves resourceAsStream null, so this read throws, the catch
                // below runs and the method returns null.
                read = resourceAsStream.read();
                if (read == -1) {
                    resourceAsStream.close();
                    return sb.toString();
                }
            }
            catch (Exception e) {
                if (resourceAsStream != null) {
                    try {
                        resourceAsStream.close();
                    }
                    catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                return null;
            }
            // Each byte becomes one char, so multi-byte characters come out split.
            sb.append((char)read);
        }
    }
    
    /**
     * Unlike readFileBytes, nothing is thrown: a missing or unreadable file yields null, and any
     * text read so far is dropped.
     */
    public static String readFileText(final String path) {
        String text = null;
        FileConnection fileConnection = null;
        InputStream inputStream = null;
        final StringBuffer sb = new StringBuffer();
        try {
            fileConnection = (FileConnection)Connector.open(path, Connector.READ);
            if (!fileConnection.exists()) {
                throw new IOException("File doesn't exist!");
            }
            fileConnection.fileSize();
            inputStream = fileConnection.openInputStream();
            while (true) {
                final int read = inputStream.read();
                if (read == -1) {
                    break;
                }
                sb.append((char)read);
            }
            fileConnection.close();
            inputStream.close();
            text = sb.toString();
        }
        catch (Exception e) {
            if (fileConnection != null) {
                try {
                    fileConnection.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * Decodes with the platform default encoding, one char at a time. Closing the reader also
     * closes the caller's stream, so the stream cannot be reused afterwards.
     */
    public static String readStream(final InputStream inputStream) throws IOException {
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final StringBuffer sb = new StringBuffer();
        for (int read = inputStreamReader.read(); read != -1; read = inputStreamReader.read()) {
            sb.append((char)read);
        }
        inputStreamReader.close();
        return sb.toString();
    }

    /**
     * Every element must be a String array whose first two entries are key and value; any other
     * element throws ClassCastException. A later pair with the same key replaces the earlier one,
     * and a null key or value makes Hashtable throw.
     */
    public static Hashtable toHashtable(final Vector vector) {
        final Hashtable<String, String> hashtable = new Hashtable<String, String>();
        for (int i = 0; i < vector.size(); ++i) {
            final String[] pair = (String[])vector.elementAt(i);
            hashtable.put(pair[0], pair[1]);
        }
        return hashtable;
    }

    /**
     * Reads the whole file as readFileBytes does and decodes it. Data that Image.createImage
     * cannot decode raises IllegalArgumentException, which is passed on as it is after both
     * handles are closed.
     */
    public static Image readImage(final String path) {
        FileConnection fileConnection = null;
        InputStream inputStream = null;
        try {
            fileConnection = (FileConnection)Connector.open(path, Connector.READ);
            if (!fileConnection.exists()) {
                throw new IOException("File doesn't exist!");
            }
            final int size = (int)fileConnection.fileSize();
            inputStream = fileConnection.openInputStream();
            final byte[] data = new byte[size];
            new DataInputStream(inputStream).readFully(data);
            inputStream.close();
            fileConnection.close();
            // Passing size as the length decodes the whole buffer, because readFully has filled it
            // completely.
            return Image.createImage(data, 0, size);
        }
        catch (IOException e) {
            if (fileConnection != null) {
                try {
                    fileConnection.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw sneakyThrow(e);
        }
        catch (IllegalArgumentException e) {
            if (fileConnection != null) {
                try {
                    fileConnection.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw e;
        }
        catch (Exception e) {
            if (fileConnection != null) {
                try {
                    fileConnection.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
