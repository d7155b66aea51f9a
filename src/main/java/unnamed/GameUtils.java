/*
 * Static helpers shared by the game: image and binary-resource loading, text splitting, a shape of
 * five four-point groups drawn in black onto Game.graphics, and small math and drawing utilities.
 * The binary readers decode big-endian data through DataInputStream. Three of them report a
 * trailing status byte through the shared readStatus field, which a caller must read right after
 * the call, before another reader overwrites it. Shape drawing runs drawShape → drawTriangle, and
 * mode 1 first rotates the points with the two 36-entry lookup tables. Loaded images are cached in
 * Game.images, so loadFrames fills only empty slots.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtils {

    /**
     * Lookup table of 36 values scaled by 100. drawShape indexes it with value % 36, so any
     * non-negative value wraps around the table.
     */
    private static int[] COS_TABLE = {
        0, 17, 34, 49, 64, 76, 86, 93, 98, 100, 98, 93, 86, 76, 64, 49, 34, 17, 0, -17, -34, -50, -64, -76, -86, -93, -98, -100, -98, -93, -86, -76, -64, -50, -34, -17
    };
    /**
     * Companion table with the same length and indexing. The two lengths must stay equal, or one
     * value would pick entries from different positions in each table.
     */
    private static int[] SIN_TABLE = {
        100, 98, 93, 86, 76, 64, 50, 34, 17, 0, -17, -34, -49, -64, -76, -86, -93, -98, -100, -98, -93, -86, -76, -64, -50, -34, -17, 0, 17, 34, 50, 64, 76, 86, 93, 98
    };
    /**
     * Eleven x,y pairs stored flat: point k sits at [2k] and [2k+1]. The last pair (70,72) is the
     * pivot for mode 1 and equals the offsets drawTriangle subtracts, so it always lands on the
     * screen anchor (120,160).
     */
    private static short[] SHAPE_POINTS = {
        70, 0, 86, 50, 138, 50, 96, 81, 113, 131, 70, 101, 27, 131, 44, 81, 1, 50, 53, 50, 70, 72
    };
    /**
     * Five groups of four point indices; every group contains point 10, the pivot.
     */
    private static short[] SHAPE_INDICES = {
        0, 9, 10, 1, 2, 1, 10, 3, 4, 3, 10, 5, 6, 5, 10, 7, 8, 7, 10, 9
    };
    /**
     * Set from the trailing byte by readByteArray, readIntArray and readShortArray, and to -1 when
     * they hit an IOException; the other readers leave it unchanged.
     */
    static byte readStatus = 0;
    static Random random = new Random();

    /**
     * Image.createImage throws IOException when the resource cannot be read; this returns null
     * instead, so callers must expect a null Image.
     */
    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Each vertex is shifted so (70,72) becomes the origin, multiplied by scale, halved with
     * integer division, then moved to (120,160). Example: point 0 (70,0) with scale 2 gives x =
     * 0*2/2+120 = 120 and y = (0-72)*2/2+160 = 88. Scale 0 collapses every vertex onto (120,160).
     */
    private static void drawTriangle(short[] points, int vertexA, int vertexB, int vertexC, int scale) {
        int x1 = (points[vertexA << 1] - 70) * scale / 2 + 120;
        int y1 = (points[(vertexA << 1) + 1] - 72) * scale / 2 + 160;
        int x2 = (points[vertexB << 1] - 70) * scale / 2 + 120;
        int y2 = (points[(vertexB << 1) + 1] - 72) * scale / 2 + 160;
        int x3 = (points[vertexC << 1] - 70) * scale / 2 + 120;
        int y3 = (points[(vertexC << 1) + 1] - 72) * scale / 2 + 160;
        Game.graphics.setColor(0);
        Game.graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Mode 0 draws the shape unrotated, using value as the scale. Mode 1 uses value both as the
     * rotation table index and as the scale. Any other mode draws nothing.
     */
    public static void drawShape(int mode, int value) {
        switch (mode) {
            case 0:
                // 20 indices / 4 gives 5 groups. Each group (a,b,c,d) is filled as the two
                // triangles (a,b,d) and (b,c,d), which share the edge b–d.
                for (int i = 0; i < SHAPE_INDICES.length / 4; i++) {
                    drawTriangle(SHAPE_POINTS, SHAPE_INDICES[i << 2], SHAPE_INDICES[(i << 2) + 1], SHAPE_INDICES[(i << 2) + 3], value);
                    drawTriangle(SHAPE_POINTS, SHAPE_INDICES[(i << 2) + 1], SHAPE_INDICES[(i << 2) + 2], SHAPE_INDICES[(i << 2) + 3], value);
                }
                return;
            case 1:
                // rotate the shape around its last point (table values are scaled by 100)
                short[] shape = SHAPE_POINTS;
                // value must be non-negative, because a negative remainder would be an invalid
                // array index.
                int cos = COS_TABLE[value % COS_TABLE.length];
                int sin = SIN_TABLE[value % SIN_TABLE.length];
                short[] rotated = new short[shape.length];
                // Shift binds looser than minus, so the index is (11 - 1) << 1 = 20, the x of the
                // last point (70). The next line reads its y (72).
                short centerX = shape[shape.length / 2 - 1 << 1];
                short centerY = shape[(shape.length / 2 - 1 << 1) + 1];
                for (int k = 0; k < shape.length / 2; k++) {
                    int dx = shape[k << 1] - centerX;
                    int dy = shape[(k << 1) + 1] - centerY;
                    // Uses the tables' scaled-by-100 factors; the division by 100 below undoes the
                    // scaling. With value 0, cos is 0 and sin is 100, so rx = dx*100 and ry =
                    // dy*100, and each point comes back unchanged.
                    int rx = dx * sin + dy * cos;
                    int ry = dy * sin - dx * cos;
                    // The pivot has dx = dy = 0, so it stays at (70,72) and still maps to the
                    // screen anchor in drawTriangle.
                    rotated[k << 1] = (short) (centerX + rx / 100);
                    rotated[(k << 1) + 1] = (short) (centerY + ry / 100);
                }
                // rotated.length / 4 is 22 / 4 = 5. This matches the five index groups only
                // while the point array holds 22 entries.
                for (int k = 0; k < rotated.length / 4; k++) {
                    drawTriangle(rotated, SHAPE_INDICES[k << 2], SHAPE_INDICES[(k << 2) + 1], SHAPE_INDICES[(k << 2) + 3], value);
                    drawTriangle(rotated, SHAPE_INDICES[(k << 2) + 1], SHAPE_INDICES[(k << 2) + 2], SHAPE_INDICES[(k << 2) + 3], value);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Allocates the frame array for this index on first use, sized by Game.imageCounts. Only null
     * slots are loaded, so repeated calls reuse cached images, and a frame whose load returned
     * null is tried again on the next call.
     */
    static void loadFrames(int index) {
        if (null == Game.images[index]) {
            Game.images[index] = new Image[Game.imageCounts[index]];
        }
        // Several frames load from a folder, e.g. index 3, frame 2 → "/img/3/2.png". A single
        // frame loads from "/img/3.png" into slot 0.
        if (Game.imageCounts[index] > 1) {
            for (int frame = 0; frame < Game.imageCounts[index]; frame++) {
                if (Game.images[index][frame] == null) {
                    Game.images[index][frame] = loadImage(new StringBuffer().append("/img/").append(index).append("/").append(frame).append(".png").toString());
                }
            }
            return;
        }
        if (Game.images[index][0] == null) {
            Game.images[index][0] = loadImage(new StringBuffer().append("/img/").append(index).append(".png").toString());
        }
    }

    /**
     * Reads the stream to its end. available() and a single read may give less than the file
     * holds, e.g. for a resource inside a jar.
     */
    static byte[] readBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        // read returns -1 only at end of stream. Each chunk is appended with its actual count n,
        // so short reads still keep the bytes in order.
        for (int n = stream.read(chunk); n != -1; n = stream.read(chunk)) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Reads the whole stream. Returns null on any failure, including input shorter than 3 bytes.
     */
    static String readText(InputStream stream) {
        String text = null;
        try {
            byte[] bytes = readBytes(stream);
            // skip the 3-byte UTF-8 byte order mark
            text = new String(bytes, 3, bytes.length - 3, "UTF-8");
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("readTxtS error ").append(e.toString()).toString());
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Splits the input on CR LF in two passes: the first counts lines, the second decodes each one
     * as UTF-8. No leading bytes are skipped, unlike readText. On an exception, returns whatever
     * lines holds at that point.
     */
    static String[] readLines(InputStream stream) {
        String[] lines = null;
        int lineIndex = 0;
        try {
            int lineCount = 0;
            byte[] bytes = readBytes(stream);
            for (int i = 0; i < bytes.length; i++) {
                // Each CR LF pair ends a line. A final byte other than LF also ends one, for text
                // without a trailing line break. Example: "ab\r\ncd" (6 bytes) counts 2.
                if (bytes[i] == 13 && bytes[i + 1] == 10) {
                    lineCount++;
                } else if (i == bytes.length - 1 && bytes[i] != 10) {
                    lineCount++;
                }
            }
            lines = new String[lineCount];
            char[][] chars = new char[lineCount][];
            int start = 0;
            for (int pos = 0; pos < bytes.length; pos++) {
                // For "ab\r\ncd", the pair at pos 2 produces "ab" from bytes 0..1.
                if (bytes[pos] == 13 && bytes[pos + 1] == 10) {
                    if (lineIndex == 0) {
                        lines[lineIndex] = new String(bytes, 0, pos - start, "UTF-8");
                    } else {
                        lines[lineIndex] = new String(bytes, start, pos - start, "UTF-8");
                    }
                    chars[lineIndex] = lines[lineIndex].toCharArray();
                    // start moves past both CR and LF, and pos++ skips the LF so it is not
                    // examined again.
                    start = pos + 2;
                    pos++;
                    lineIndex++;
                }
                // The last line runs from start through the final byte, so its length is pos -
                // start + 1. In the example, start 4 and pos 5 give "cd".
                if (pos == bytes.length - 1) {
                    lines[lineIndex] = new String(bytes, start, pos - start + 1, "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(new StringBuffer().append("readTxtSS error ").append(e.toString()).toString());
        }
        return lines;
    }

    // big-endian int from the first four bytes
    private static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 255) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
    }

    /**
     * Expects a 4-byte big-endian total length that counts the header itself, then a body holding
     * an int count n, n bytes and one status byte. Example: header 0,0,0,13 gives a 9-byte body =
     * 4 + 4 + 1, so n is 4. Closes the stream on success.
     */
    public static byte[] readByteArray(InputStream stream) {
        byte[] header = new byte[4];
        try {
            // Several DataInputStream wrappers can share one stream because DataInputStream reads
            // straight through without buffering ahead. readFully throws EOFException, an
            // IOException, when data runs short.
            new DataInputStream(stream).readFully(header);
            byte[] body = new byte[bytesToInt(header) - 4];
            new DataInputStream(stream).readFully(body);
            stream.close();
            DataInputStream data;
            byte[] values = new byte[(data = new DataInputStream(new ByteArrayInputStream(body))).readInt()];
            for (int i = 0; i < values.length; i++) {
                values[i] = data.readByte();
            }
            // Stored for the caller in readStatus. On an IOException, readStatus becomes -1 and
            // null is returned.
            readStatus = data.readByte();
            data.close();
            return values;
        } catch (IOException e) {
            e.printStackTrace();
            readStatus = -1;
            return null;
        }
    }

    /**
     * Same header and count as readByteArray, but each entry is a length byte followed by that
     * many bytes. There is no trailing status, and readStatus is not touched.
     */
    public static byte[][] readByteArrays(InputStream stream) {
        byte[] header = new byte[4];
        try {
            new DataInputStream(stream).readFully(header);
            byte[] body = new byte[bytesToInt(header) - 4];
            new DataInputStream(stream).readFully(body);
            stream.close();
            DataInputStream data;
            byte[][] values = new byte[(data = new DataInputStream(new ByteArrayInputStream(body))).readInt()][];
            for (int i = 0; i < values.length; i++) {
                // The length byte is signed, so an entry holds at most 127 bytes.
                values[i] = new byte[data.readByte()];
                for (int j = 0; j < values[i].length; j++) {
                    values[i][j] = data.readByte();
                }
            }
            data.close();
            return values;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Layout as in readByteArray, but with 4-byte ints. Example: count 2 gives a body of 4 + 8 + 1
     * = 13 bytes and a header value of 17.
     */
    public static int[] readIntArray(InputStream stream) {
        byte[] header = new byte[4];
        try {
            new DataInputStream(stream).readFully(header);
            byte[] body = new byte[bytesToInt(header) - 4];
            new DataInputStream(stream).readFully(body);
            stream.close();
            DataInputStream data;
            int[] values = new int[(data = new DataInputStream(new ByteArrayInputStream(body))).readInt()];
            for (int i = 0; i < values.length; i++) {
                values[i] = data.readInt();
            }
            readStatus = data.readByte();
            return values;
        } catch (IOException e) {
            e.printStackTrace();
            readStatus = -1;
            return null;
        }
    }

    /**
     * Layout as in readByteArray, with 2-byte shorts and a trailing status byte.
     */
    public static short[] readShortArray(InputStream stream) {
        byte[] header = new byte[4];
        try {
            new DataInputStream(stream).readFully(header);
            byte[] body = new byte[bytesToInt(header) - 4];
            new DataInputStream(stream).readFully(body);
            stream.close();
            DataInputStream data;
            short[] values = new short[(data = new DataInputStream(new ByteArrayInputStream(body))).readInt()];
            for (int i = 0; i < values.length; i++) {
                values[i] = data.readShort();
            }
            readStatus = data.readByte();
            return values;
        } catch (IOException e) {
            e.printStackTrace();
            readStatus = -1;
            return null;
        }
    }

    /**
     * Per entry, a signed length byte is followed by that many shorts, with no status byte.
     * readStatus is not touched, and null is returned on an IOException.
     */
    public static short[][] readShortArrays(InputStream stream) {
        byte[] header = new byte[4];
        try {
            new DataInputStream(stream).readFully(header);
            byte[] body = new byte[bytesToInt(header) - 4];
            new DataInputStream(stream).readFully(body);
            stream.close();
            DataInputStream data;
            short[][] values = new short[(data = new DataInputStream(new ByteArrayInputStream(body))).readInt()][];
            for (int i = 0; i < values.length; i++) {
                values[i] = new short[data.readByte()];
                for (int j = 0; j < values[i].length; j++) {
                    values[i][j] = data.readShort();
                }
            }
            return values;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Has no length header: a short row count is followed, for each row, by a short length and
     * that many shorts. The stream stays open for the caller to close.
     */
    public static short[][] readShortMatrix(InputStream stream) {
        try {
            DataInputStream data;
            short rowCount;
            short[][] matrix = new short[rowCount = (data = new DataInputStream(stream)).readShort()][];
            for (int i = 0; i < rowCount; i++) {
                short length = data.readShort();
                matrix[i] = new short[length];
                for (int j = 0; j < length; j++) {
                    matrix[i][j] = data.readShort();
                }
            }
            return matrix;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("readshort2(InputStream in)");
            return null;
        }
    }

    /**
     * Reads a short count, then count records of 5 shorts each, stored flat so record i starts at
     * i*5. The path is resolved relative to ownerClass.
     */
    public static final short[] loadRectData(Class ownerClass, String path) {
        short[] rects = null;
        try {
            InputStream resource = ownerClass.getResourceAsStream(path);
            DataInputStream stream;
            short count;
            rects = new short[(count = (stream = new DataInputStream(resource)).readShort()) * 5];
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < 5; j++) {
                    rects[(i * 5) + j] = stream.readShort();
                }
            }
            stream.close();
            resource.close();
            return rects;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null if the failure came before allocation, for example a missing resource,
            // where getResourceAsStream yields null. Otherwise it returns the array filled up to
            // the failure point.
            return rects;
        }
    }

    /**
     * Per record, 8 shorts go into offsets at stride Constants.HEADER_SIZE; a short n and n groups
     * of 4 shorts follow. Only offsets is returned.
     */
    public static final short[] loadFrameData(Class ownerClass, String path) {
        short[] offsets = null;
        try {
            InputStream resource = ownerClass.getResourceAsStream(path);
            DataInputStream stream;
            short count;
            offsets = new short[(count = (stream = new DataInputStream(resource)).readShort()) * Constants.HEADER_SIZE];
            short[][][] frames = new short[count][][];
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < 8; j++) {
                    offsets[(i * Constants.HEADER_SIZE) + j] = stream.readShort();
                }
                // These groups go into a local array that is discarded, so reading them only moves
                // the stream on to the next record.
                frames[i] = new short[stream.readShort()][4];
                for (int j = 0; j < frames[i].length; j++) {
                    for (int k = 0; k < 4; k++) {
                        frames[i][j][k] = stream.readShort();
                    }
                }
            }
            stream.close();
            resource.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offsets;
    }

    /**
     * Each entry has 8 header shorts kept only locally, then a short n and n groups of 4 shorts
     * placed at stride FRAME_STRIDE.
     */
    public static final short[][] readFrameTable(InputStream stream) {
        short[][] table = null;
        try {
            DataInputStream data;
            short count;
            short[][] headers = new short[count = (data = new DataInputStream(stream)).readShort()][8];
            table = new short[count][];
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < 8; j++) {
                    headers[i][j] = data.readShort();
                }
                table[i] = new short[data.readShort() * Constants.FRAME_STRIDE];
                for (int j = 0; j < table[i].length / 4; j++) {
                    for (int k = 0; k < 4; k++) {
                        table[i][(j * Constants.FRAME_STRIDE) + k] = data.readShort();
                    }
                }
            }
            data.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return table;
    }

    /**
     * Each entry is a short vertex count, then 4 shorts per vertex placed at stride FRAME_STRIDE.
     */
    public static final short[][] readActTable(InputStream stream) {
        short[][] table = null;
        try {
            DataInputStream data;
            short count;
            // On failure, returns null if the count was not yet read; otherwise it returns a table
            // with later rows still null.
            table = new short[count = (data = new DataInputStream(stream)).readShort()][];
            for (int i = 0; i < count; i++) {
                short stepCount = data.readShort();
                table[i] = new short[stepCount * Constants.FRAME_STRIDE];
                for (int j = 0; j < stepCount; j++) {
                    for (int k = 0; k < 4; k++) {
                        table[i][(j * Constants.FRAME_STRIDE) + k] = data.readShort();
                    }
                }
            }
            data.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return table;
    }

    /**
     * nextInt() % bound lies in -(bound-1)..bound-1, and negatives are flipped, so the result is
     * 0..|bound|-1. Example: -7 % 5 = -2 → 2. A bound of 0 throws ArithmeticException.
     */
    static int randomInt(int bound) {
        int value;
        if ((value = random.nextInt() % bound) < 0) {
            return -value;
        }
        return value;
    }

    /**
     * Counts the decimal digits of |number| by raising limit tenfold per step. Example: 345 fails
     * 10 and 100 and passes 1000 at i = 2, returning 3. Zero returns 1.
     */
    static int digitCount(int number) {
        int limit = 10;
        int abs = Math.abs(number);
        for (int i = 0; i < 10; i++) {
            if (abs < limit) {
                return i + 1;
            }
            limit *= 10;
        }
        return 0;
    }

    /**
     * Every edge is exclusive, so a point on the border counts as outside. For rect (0,0,10,10):
     * (5,5) is inside, while (0,5) and (10,5) are not.
     */
    static boolean isPointInRect(int px, int py, int rx, int ry, int rw, int rh) {
        if (px <= rx || py <= ry || px >= rx + rw || py >= ry + rh) {
            return false;
        }
        return true;
    }

    /**
     * Direction 0 puts the tip 4 pixels above y over a base 1 pixel below it; direction 1 mirrors
     * this downward. Any other direction leaves all six coordinates at 0, so the fill collapses to
     * the origin.
     */
    static void drawArrow(Graphics graphics, int x, int y, int direction, int size) {
        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;
        int x3 = 0;
        int y3 = 0;
        switch (direction) {
            case 0:
                x1 = 115;
                y1 = y + 1;
                x2 = 122;
                y2 = y1;
                x3 = 119;
                y3 = y - 4;
                break;
            case 1:
                x1 = 116;
                y1 = y - 1;
                x2 = 123;
                y2 = y1;
                x3 = 119;
                y3 = y + 4;
                break;
        }
        graphics.setColor(TextRenderer.colorYellow);
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
}
